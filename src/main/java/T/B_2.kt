package T

/** A caller's function of a nullable Long. */
interface B_2 {
    fun o(value: Long?): Any?
}
