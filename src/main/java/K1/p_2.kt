package K1

/** A function of two arguments. */
interface p_2<in P1, in P2, out R> {
    fun e(first: P1, second: P2): R
}
