package K0

/** Told whether the framework handled a key event. */
interface D_2 {
    fun d(handled: Boolean)
}
