package app.registry

import core.TaskRegistry
import logging.Logger
import org.junit.Assert.assertNotNull
import org.junit.Test

class ServiceBootstrapTest {
    @Test
    fun loadingRegistersTaskThatWritesRegistration() {
        // Loading the class runs its static setup, which registers the handler run next.
        Class.forName("app.registry.ServiceBootstrap")
        TaskRegistry.handlers[Logger.key()]!!.run()
        assertNotNull(ServiceBootstrap.registration)
    }
}
