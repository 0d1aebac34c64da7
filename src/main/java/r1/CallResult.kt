package r1

/** A call's result: d a value, a an error. */
interface CallResult {
    fun a(code: String, message: String, details: Any?)

    /**
     * Only a Boolean can be answered as a value.
     */
    fun d(value: Boolean)
}
