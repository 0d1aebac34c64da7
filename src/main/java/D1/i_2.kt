package D1

import K1.p_2

/** A context: a set of elements, each under its own key. */
interface i_2 {
    fun <E : g_2> j(key: h_2<E>): E?

    fun <R> m(initial: R, operation: p_2<R, g_2, R>): R

    fun e(context: i_2): i_2

    fun c(key: h_2<*>): i_2
}

/** The key of an element of type E. */
interface h_2<E : g_2>

/** An element: a context that holds only itself. */
interface g_2 : i_2 {
    val key: h_2<*>

    @Suppress("UNCHECKED_CAST")
    override fun <E : g_2> j(key: h_2<E>): E? = if (this.key == key) this as E else null

    override fun <R> m(initial: R, operation: p_2<R, g_2, R>): R = operation.e(initial, this)

    override fun e(context: i_2): i_2 = M0.b_2.o(this, context)

    override fun c(key: h_2<*>): i_2 = if (this.key == key) j_2.b else this
}

/** The empty context. */
object j_2 : i_2 {
    @JvmField
    val b: i_2 = this

    override fun <E : g_2> j(key: h_2<E>): E? = null

    override fun <R> m(initial: R, operation: p_2<R, g_2, R>): R = initial

    override fun e(context: i_2): i_2 = context

    override fun c(key: h_2<*>): i_2 = this
}

/** An operation on a text and an element; kind 0 joins the element texts with ", ". */
class b_2(@JvmField val kind: Int) : p_2<String, g_2, String> {
    override fun e(first: String, second: g_2): String =
        if (first.isEmpty()) second.toString() else "$first, $second"
}
