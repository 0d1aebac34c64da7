/*
 * Receives a call's outcome. MethodCall's handler answers through it, and each answer is sent back
 * as an encoded reply envelope.
 */
package channel

interface Reply {
    fun success(result: Any?)

    fun error(code: String, message: String?, details: Any?)
}
