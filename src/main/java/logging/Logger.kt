/*
 * Hands out one shared LoggerKey. Every key() call returns the same instance, which TaskRegistry
 * can use as a key.
 */
package logging

class LoggerKey

object Logger {
    private val KEY = LoggerKey()

    @JvmStatic
    fun key(): LoggerKey = KEY
}
