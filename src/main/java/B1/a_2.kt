package B1

/** A caller's function that answers a future for its input. */
interface a_2 {
    fun f(input: Any?): Any?
}
