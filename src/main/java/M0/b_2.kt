package M0

import D1.c_2
import D1.g_2
import D1.i_2
import D1.j_2
import K1.p_2

object b_2 {
    /** Adds right's elements to left; an element of the same key is replaced, empty sides are dropped. */
    @JvmStatic
    fun o(left: i_2, right: i_2): i_2 =
        if (right === j_2.b) left else right.m(left, object : p_2<i_2, g_2, i_2> {
            override fun e(first: i_2, second: g_2): i_2 {
                val rest = first.c(second.key)
                return if (rest === j_2.b) second else c_2(second, rest)
            }
        })
}
