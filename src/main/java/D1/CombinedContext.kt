package D1

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A left-nested chain: element is the newest element and left holds the rest, which may itself be
 * a CombinedContext.
 */
class CombinedContext(element: Element, left: CoroutineContext) : CoroutineContext, Serializable {
    @JvmField
    val left: CoroutineContext = left

    @JvmField
    val element: Element = element

    /**
     * Walks from the newest element leftward and returns the first match. The loop avoids
     * recursion depth on long chains.
     */
    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            // A match on the newest element shadows any same-key element further left.
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // The last left is a single element or an empty context, and either answers get
                // directly.
                return next[key]
            }
        }
    }

    // Folds the left part first, then this element
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    /**
     * Same-key elements in context replace those here, as Contexts.plus does.
     */
    override fun plus(context: CoroutineContext): CoroutineContext = M0.Contexts.plus(this, context)

    // Drops the element with the given key from this context
    override fun minusKey(key: Key<*>): CoroutineContext {
        // When this element has the key, the left part is the result as is.
        element[key]?.let { return left }
        // Recurses down the left chain, so the depth grows with the chain length.
        val newLeft = left.minusKey(key)
        return when {
            // The same instance is returned when nothing was removed.
            newLeft === left -> this
            // If the left part became empty, only the element remains.
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    /**
     * Starts at 2 because element and the final non-chain left each count once;
     * CombinedContext(x, CombinedContext(y, z)) gives 3.
     */
    private fun size(): Int {
        var cur = left
        var size = 2
        while (true) {
            // A non-chain left ends the count, since the starting 2 already includes it.
            cur = cur as? CombinedContext ?: return size
            size++
            cur = cur.left
        }
    }

    // Equal when both hold the same number of elements and every element of this one is found in the other
    override fun equals(other: Any?): Boolean {
        // Order-independent: sizes must match and every element must be found by key.
        return this === other || other is CombinedContext && other.size() == size()
                && other.containsAll(this)
    }

    /**
     * Checks every element of context, including its last non-chain left, against this chain by
     * key.
     */
    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // The last left part is a single element.
                return contains(next as Element)
            }
        }
    }

    /**
     * Looks the element up by its key and compares with equals.
     */
    private operator fun contains(element: Element): Boolean = get(element.key) == element

    /**
     * A sum, so chains holding the same elements in another order hash alike.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    /**
     * fold visits the oldest element first, so CombinedContext(b, a) prints as "[a, b]".
     */
    override fun toString(): String = "[" + fold("", JoinOperation(0)) + "]"

}
