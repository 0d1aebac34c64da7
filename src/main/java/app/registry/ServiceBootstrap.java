package app.registry;

import core.TaskRegistry;

import logging.Logger;
import logging.LoggerKey;

import tasks.IndexedTask;

public abstract class ServiceBootstrap {

    /**
     * Volatile so that a registration written by one thread is visible to readers on other threads
     * without extra locking.
     */
    public static volatile service.ServiceRegistration registration;

    // Registers the bootstrap task under the logger key when the class is loaded.
    static {
        TaskRegistry taskRegistry = TaskRegistry.INSTANCE;
        LoggerKey loggerKey = Logger.key();
        BootstrapAction bootstrapAction = new BootstrapAction(0);
        taskRegistry.handlers.register(loggerKey, new IndexedTask(3, bootstrapAction));
    }
}
