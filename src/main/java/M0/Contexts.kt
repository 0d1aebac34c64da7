package M0

import D1.CombinedContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object Contexts {
    /** Adds right's elements to left; an element of the same key is replaced, empty sides are dropped. */
    @JvmStatic
    fun plus(left: CoroutineContext, right: CoroutineContext): CoroutineContext =
        if (right === EmptyCoroutineContext) left else right.fold(left) { first, second ->
            val rest = first.minusKey(second.key)
            // Each right element goes to the newest end, and when the rest becomes empty the
            // element stands alone.
            if (rest === EmptyCoroutineContext) second else CombinedContext(second, rest)
        }
}
