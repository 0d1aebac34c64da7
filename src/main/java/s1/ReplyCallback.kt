package s1

/** Told the reply to a message. */
interface ReplyCallback {
    /**
     * message may be null.
     */
    fun v(message: Any?)
}
