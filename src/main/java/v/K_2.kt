package v

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/** Told when images are available in a reader. */
interface j0_2 {
    fun b(reader: k0_2)
}

/** An image reader. */
interface k0_2 {
    fun acquireLatestImage(): p.g0_2?
}

/** A tag bundle: a maps each tag to its value. */
class s0_2 {
    @JvmField
    val a = HashMap<String, Any?>()
}

/** A session's configuration: its tags g, and the callbacks that see its captures. */
class SessionConfig {
    @JvmField
    val g: Any = s0_2()

    @JvmField
    val callbacks = CopyOnWriteArrayList<M.N_2>()

    fun b(callback: M.N_2) = callbacks.add(callback)

    fun remove(callback: M.N_2) = callbacks.remove(callback)
}

/** The video capture use case; b is its session. */
class D0_2 {
    @JvmField
    val b = SessionConfig()
}

/** A camera; release closes it on its executor. */
class E_2(private val executor: Executor) {
    @JvmField
    var closed = false

    fun release(): b1.b_2 = z.l_2().also {
        executor.execute {
            closed = true
            it.complete(null)
        }
    }
}

/** The camera repository: b the cameras by id, c those being released under lock a, d and e the de-init future and its completer. */
class K_2 {
    @JvmField
    val a = Any()

    @JvmField
    val b = LinkedHashMap<String, E_2>()

    @JvmField
    val c = HashSet<E_2>()

    @JvmField
    var d: b1.b_2? = null

    @JvmField
    var e: Y.i_2? = null
}
