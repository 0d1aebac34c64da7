/*
 * Checks CombinedContext, a chain of coroutine context elements built newest first, against key
 * lookup, key removal, adding, order-free equality and printing. The tests share one chain, abc,
 * of three elements with distinct keys; it prints from the innermost element a out to the newest
 * element c.
 */
package D1

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class CombinedContextTest {
    /**
     * Key has no equals of its own, so each instance is a distinct key: ka, kb, kc and a fresh
     * Key() never match one another.
     */
    class Key : CoroutineContext.Key<El>

    /**
     * As a data class, El compares by key and name; toString gives only the name, so chains can be
     * checked by their printed form.
     */
    data class El(override val key: CoroutineContext.Key<*>, val name: String) : CoroutineContext.Element {
        override fun toString() = name
    }

    private val ka = Key()
    private val kb = Key()
    private val kc = Key()
    private val a = El(ka, "a")
    private val b = El(kb, "b")
    private val c = El(kc, "c")
    /**
     * c is the outermost and newest element and a the innermost, which is why abc prints as [a, b,
     * c].
     */
    private val abc = CombinedContext(c, CombinedContext(b, a))

    @Test
    fun chainLooksUpFoldsAddsAndPrints() {
        assertEquals(abc, CombinedContext(b, a) + c)
        assertSame(b, abc[kb])
        val newer = El(ka, "newer")
        assertSame(newer, CombinedContext(newer, a)[ka])
        assertEquals("[a, b, c]", abc.toString())
        assertNull(CombinedContext(b, a)[kc])
    }

    @Test
    fun dropsNewestMiddleAndLast() {
        assertEquals("[a, b]", abc.minusKey(kc).toString())
        assertEquals("[a, c]", abc.minusKey(kb).toString())
        assertEquals("[b, c]", abc.minusKey(ka).toString())
        assertSame(a, CombinedContext(b, a).minusKey(kb))
        assertSame(b, CombinedContext(b, a).minusKey(ka))
        // Removing a key the chain does not hold must return the very same instance, not a rebuilt
        // chain.
        assertSame(abc, abc.minusKey(Key()))
    }

    @Test
    fun equalityAndHashIgnoreOrder() {
        val cba = CombinedContext(a, CombinedContext(b, c))
        assertEquals(abc, cba)
        assertEquals(abc.hashCode(), cba.hashCode())
        assertNotEquals(abc, CombinedContext(b, a))
        // The same three keys with a different element under kc must still differ, so equality
        // compares elements, not just keys.
        assertNotEquals(abc, CombinedContext(El(kc, "other"), CombinedContext(b, a)))
    }

    @Test
    fun addingReplacesSameKeyAndSkipsEmpty() {
        val replaced = abc + El(kb, "B")
        // The replacement for kb prints last: replacing drops the old b and adds B at the newest
        // end instead of keeping b's place.
        assertEquals("[a, c, B]", replaced.toString())
        assertEquals("B", (replaced[kb] as El).name)
        assertSame(abc, abc + EmptyCoroutineContext)
    }
}
