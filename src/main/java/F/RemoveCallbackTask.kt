package F

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Kind 6: removes the receiver from the owner's session once, unless the shared flag says it is
 * done.
 */
class RemoveCallbackTask(
    private val done: AtomicBoolean,
    private val owner: v.VideoCapture,
    private val receiver: M.StreamUpdateCallback,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        // When StreamUpdateCallback holds the same flag, whichever call wins compareAndSet removes
        // the receiver, and the other does nothing.
        if (done.compareAndSet(false, true)) owner.sessionConfig.remove(receiver)
    }
}

/** A surface output and the completer of its close future. */
class SurfaceOutput {
    @JvmField
    var closeCompleter: Y.Completer? = null
}

/** A settable future's holder and its completer. */
class SettableFutureHolder {
    @JvmField
    var completer: Y.Completer? = null
}
