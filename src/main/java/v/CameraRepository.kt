package v

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/** Told when images are available in a reader. */
interface OnImageAvailableListener {
    fun b(reader: ImageReader)
}

/** An image reader. */
interface ImageReader {
    fun acquireLatestImage(): p.ImageProxy?
}

/** A tag bundle: a maps each tag to its value. */
class TagBundle {
    @JvmField
    val a = HashMap<String, Any?>()
}

/** A session's configuration: its tags g, and the callbacks that see its captures. */
class SessionConfig {
    @JvmField
    val g: Any = TagBundle()

    @JvmField
    val callbacks = CopyOnWriteArrayList<M.StreamUpdateCallback>()

    fun b(callback: M.StreamUpdateCallback) = callbacks.add(callback)

    fun remove(callback: M.StreamUpdateCallback) = callbacks.remove(callback)
}

/** The video capture use case; b is its session. */
class VideoCapture {
    @JvmField
    val b = SessionConfig()
}

/** A camera; release closes it on its executor. */
class Camera(private val executor: Executor) {
    @JvmField
    var closed = false

    fun release(): b1.ListenableFuture = z.ResolvableFuture().also {
        executor.execute {
            closed = true
            it.complete(null)
        }
    }
}

/** The camera repository: b the cameras by id, c those being released under lock a, d and e the de-init future and its completer. */
class CameraRepository {
    @JvmField
    val a = Any()

    @JvmField
    val b = LinkedHashMap<String, Camera>()

    @JvmField
    val c = HashSet<Camera>()

    @JvmField
    var d: b1.ListenableFuture? = null

    @JvmField
    var e: Y.Completer? = null
}
