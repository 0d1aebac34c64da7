package B1

/** A caller's function that answers a future for its input. */
interface FutureFunction {
    /**
     * Input and result may both be null; no future type is enforced here.
     */
    fun f(input: Any?): Any?
}
