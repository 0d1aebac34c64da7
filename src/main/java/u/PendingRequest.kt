package u

import java.util.concurrent.Executor

/** A pending request: a is its id, h the request with its callbacks. */
class PendingRequest(@JvmField val a: Int, @JvmField val h: RequestInFlight)

/** A request in flight: a its data, b where a retry goes, e its capture completer, g whether it is done. */
class RequestInFlight(@JvmField val a: TakePictureRequest, @JvmField val b: RequestQueue, @JvmField val e: Y.Completer) {
    @JvmField
    var g = false

    fun a() {
        g = true
    }
}

/** A capture request: a retries left, c its executor, error the error handed to it. */
class TakePictureRequest(@JvmField var a: Int, @JvmField val c: Executor) {
    @JvmField
    var error: p.CaptureException? = null
}

/** The requests waiting to be taken; d puts a retried one first. */
class RequestQueue {
    @JvmField
    val requests = ArrayDeque<TakePictureRequest>()

    fun d(request: TakePictureRequest) = requests.addFirst(request)
}
