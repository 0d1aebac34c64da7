package T

/** A caller's function of a nullable Long. */
interface LongFunction {
    /**
     * value may be null, and so may the result.
     */
    fun o(value: Long?): Any?
}
