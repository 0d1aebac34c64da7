package D1

import kotlin.coroutines.CoroutineContext

/** An operation on a text and an element; kind 0 joins the element texts with ", ". */
class JoinOperation(@JvmField val kind: Int) : (String, CoroutineContext.Element) -> String {
    /**
     * An empty first means nothing is joined yet, so no leading separator is added.
     */
    override fun invoke(first: String, second: CoroutineContext.Element): String =
        if (first.isEmpty()) second.toString() else "$first, $second"
}
