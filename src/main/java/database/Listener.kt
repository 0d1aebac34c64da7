/*
 * Receives an operation's outcome: success with a result, or error with its details first and its
 * message second.
 */
package database

interface Listener {
    fun error(details: Any?, message: String?)

    fun success(result: Any?)
}
