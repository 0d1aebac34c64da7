package F

import java.util.concurrent.atomic.AtomicBoolean

/** Kind 6: removes the receiver from the owner's session once, unless the shared flag says it is done. */
class RemoveCallbackTask(
    private val done: AtomicBoolean,
    private val owner: v.VideoCapture,
    private val receiver: M.StreamUpdateCallback,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        if (done.compareAndSet(false, true)) owner.b.remove(receiver)
    }
}

/** A surface output; m completes its close future. */
class SurfaceOutput {
    @JvmField
    var m: Y.Completer? = null
}

/** A settable future's holder; p is its completer. */
class SettableFutureHolder {
    @JvmField
    var p: Y.Completer? = null
}
