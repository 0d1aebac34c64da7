package u

import java.util.concurrent.Executor

/** A pending request: its id and the request with its callbacks. */
class PendingRequest(@JvmField val id: Int, @JvmField val request: RequestInFlight)

/** A request in flight: its data, where a retry goes, its capture completer and whether it is done. */
class RequestInFlight(
    @JvmField val takePictureRequest: TakePictureRequest,
    @JvmField val retryQueue: RequestQueue,
    @JvmField val completer: Y.Completer
) {
    @JvmField
    var done = false

    fun markDone() {
        // Only sets the flag; nothing else is completed.
        done = true
    }
}

/** A capture request: the retries left, its executor and the error handed to it. */
class TakePictureRequest(@JvmField var retriesLeft: Int, @JvmField val executor: Executor) {
    /**
     * Set by TwoValueTask kind 18.
     */
    @JvmField
    var error: p.CaptureException? = null
}

/** The requests waiting to be taken; a retried one goes first. */
class RequestQueue {
    @JvmField
    val requests = ArrayDeque<TakePictureRequest>()

    /**
     * A retried request goes ahead of those already waiting.
     */
    fun putFirst(request: TakePictureRequest) = requests.addFirst(request)
}
