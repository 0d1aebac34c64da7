package f

/** A function. */
interface ValueFunction {
    /**
     * Input and result may both be null.
     */
    fun apply_2(input: Any?): Any?
}
