package core

import java.util.concurrent.ConcurrentHashMap
import logging.LoggerKey

/** The tasks that start-up code registers, each under the key of the part that runs it. */
object TaskRegistry {
    @JvmField
    val handlers = Handlers()

    class Handlers {
        private val tasks = ConcurrentHashMap<LoggerKey, Runnable>()

        fun register(key: LoggerKey, task: Runnable) {
            tasks[key] = task
        }

        operator fun get(key: LoggerKey): Runnable? = tasks[key]
    }
}

/** Accepts a value. */
fun interface Consumer<T> {
    fun accept(value: T)
}

class DebugFlag

class SpecsCalculator
