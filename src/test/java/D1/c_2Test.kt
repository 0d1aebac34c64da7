package D1

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class c_2Test {
    class Key : h_2<El>

    data class El(override val key: h_2<*>, val name: String) : g_2 {
        override fun toString() = name
    }

    private val ka = Key()
    private val kb = Key()
    private val kc = Key()
    private val a = El(ka, "a")
    private val b = El(kb, "b")
    private val c = El(kc, "c")
    private val abc = a.e(b).e(c)

    @Test
    fun chainLooksUpFoldsAddsAndPrints() {
        assertEquals(c_2(c, c_2(b, a)), abc)
        assertSame(b, abc.j(kb))
        val newer = El(ka, "newer")
        assertSame(newer, c_2(newer, a).j(ka))
        assertEquals("[a, b, c]", abc.toString())
        assertNull(c_2(b, a).j(kc))
    }

    @Test
    fun dropsNewestMiddleAndLast() {
        assertEquals("[a, b]", abc.c(kc).toString())
        assertEquals("[a, c]", abc.c(kb).toString())
        assertEquals("[b, c]", abc.c(ka).toString())
        assertSame(a, c_2(b, a).c(kb))
        assertSame(abc, abc.c(Key()))
    }

    @Test
    fun equalityAndHashIgnoreOrder() {
        val cba = c.e(b).e(a)
        assertEquals(abc, cba)
        assertEquals(abc.hashCode(), cba.hashCode())
        assertNotEquals(abc, a.e(b))
        assertNotEquals(abc, a.e(b).e(El(kc, "other")))
    }

    @Test
    fun addingReplacesSameKeyAndDropsEmptySides() {
        val replaced = abc.e(El(kb, "B"))
        assertEquals("[a, c, B]", replaced.toString())
        assertEquals("B", (replaced.j(kb) as El).name)
        assertSame(abc, abc.e(j_2.b))
        assertSame(abc, j_2.b.e(abc))
        assertSame(a, c_2(b, a).c(kb).e(j_2.b))
    }
}
