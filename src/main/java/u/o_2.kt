package u

import java.util.concurrent.Executor

/** A pending request: a is its id, h the request with its callbacks. */
class o_2(@JvmField val a: Int, @JvmField val h: q_2)

/** A request in flight: a its data, b where a retry goes, e its capture completer, g whether it is done. */
class q_2(@JvmField val a: f_2, @JvmField val b: RequestQueue, @JvmField val e: Y.i_2) {
    @JvmField
    var g = false

    fun a() {
        g = true
    }
}

/** A capture request: a retries left, c its executor, error the error handed to it. */
class f_2(@JvmField var a: Int, @JvmField val c: Executor) {
    @JvmField
    var error: p.a0? = null
}

/** The requests waiting to be taken; d puts a retried one first. */
class RequestQueue {
    @JvmField
    val requests = ArrayDeque<f_2>()

    fun d(request: f_2) = requests.addFirst(request)
}
