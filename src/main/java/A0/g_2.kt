package A0

/** Told the error code when a location call fails. */
interface g_2 {
    fun onError(code: Int)
}

/** The camera state; a is its current value. */
class e_2 {
    @JvmField
    var a: Any? = null
}
