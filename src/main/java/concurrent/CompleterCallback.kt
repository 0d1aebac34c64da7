/*
 * Completes a future with a value or an exception. Y.Completer implements it over its
 * ResolvableFuture.
 */
package concurrent

interface CompleterCallback {
    fun set(value: Any?)

    fun setException(exception: Throwable)
}
