package a

/**
 * The Result is returned as Any, so callers unwrap it themselves.
 */
object Results {
    /** Wraps the exception as a failed result. */
    @JvmStatic
    fun failure(exception: Throwable): Any = Result.failure<Any?>(exception)
}
