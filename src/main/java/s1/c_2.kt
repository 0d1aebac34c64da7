package s1

/** Told the reply to a message. */
interface c_2 {
    fun v(message: Any?)
}
