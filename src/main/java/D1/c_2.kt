package D1

import K1.p_2

import java.io.Serializable

/**
 * A left-nested chain: c is the newest element and b holds the rest, which may itself be a c_2.
 */
class c_2(element: g_2, left: i_2) : i_2, Serializable {
    @JvmField
    val b: i_2 = left

    @JvmField
    val c: g_2 = element

    /**
     * Walks from the newest element leftward and returns the first match. The loop avoids
     * recursion depth on long chains.
     */
    override fun <E : g_2> j(key: h_2<E>): E? {
        var cur = this
        while (true) {
            cur.c.j(key)?.let { return it }
            val next = cur.b
            if (next is c_2) {
                cur = next
            } else {
                return next.j(key)
            }
        }
    }

    // Folds the left part first, then this element
    override fun <R> m(initial: R, operation: p_2<R, g_2, R>): R =
        operation.e(b.m(initial, operation), c)

    override fun e(context: i_2): i_2 = M0.b_2.o(this, context)

    // Drops the element with the given key from this context
    override fun c(key: h_2<*>): i_2 {
        // When this element has the key, the left part is the result as is.
        c.j(key)?.let { return b }
        val newLeft = b.c(key)
        return when {
            // The same instance is returned when nothing was removed.
            newLeft === b -> this
            // If the left part became empty, only the element remains.
            newLeft === j_2.b -> c
            else -> c_2(c, newLeft)
        }
    }

    /**
     * Starts at 2 because c and the final non-chain left each count once; c_2(x, c_2(y, z)) gives
     * 3.
     */
    private fun size(): Int {
        var cur = b
        var size = 2
        while (true) {
            cur = cur as? c_2 ?: return size
            size++
            cur = cur.b
        }
    }

    // Equal when both hold the same number of elements and every element of this one is found in the other
    override fun equals(other: Any?): Boolean {
        // Order-independent: sizes must match and every element must be found by key.
        return this === other || other is c_2 && other.size() == size()
                && other.containsAll(this)
    }

    private fun containsAll(context: c_2): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.c)) return false
            val next = cur.b
            if (next is c_2) {
                cur = next
            } else {
                // The last left part is a single element.
                return contains(next as g_2)
            }
        }
    }

    /**
     * Looks the element up by its key and compares with equals.
     */
    private operator fun contains(element: g_2): Boolean = j(element.key) == element

    /**
     * A sum, so chains holding the same elements in another order hash alike.
     */
    override fun hashCode(): Int = b.hashCode() + c.hashCode()

    override fun toString(): String = "[" + m("", b_2(0)) + "]"

}
