package F

import java.util.concurrent.atomic.AtomicBoolean

/** Kind 6: removes the receiver from the owner's session once, unless the shared flag says it is done. */
class g_2(
    private val done: AtomicBoolean,
    private val owner: v.D0_2,
    private val receiver: M.N_2,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        if (done.compareAndSet(false, true)) owner.b.remove(receiver)
    }
}

/** A surface output; m completes its close future. */
class u_2 {
    @JvmField
    var m: Y.i_2? = null
}

/** A settable future's holder; p is its completer. */
class s_2 {
    @JvmField
    var p: Y.i_2? = null
}
