package v

import com.google.common.util.concurrent.ListenableFuture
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

/** A tag bundle: each tag to its value. */
class TagBundle {
    @JvmField
    val tags = HashMap<String, Any?>()
}

/** A session's configuration: its tags, and the callbacks that see its captures. */
class SessionConfig {
    @JvmField
    val tagBundle: Any = TagBundle()

    /**
     * Copy-on-write, so a callback may remove itself while the list is being iterated.
     */
    @JvmField
    val callbacks = CopyOnWriteArrayList<M.StreamUpdateCallback>()

    fun addCallback(callback: M.StreamUpdateCallback) = callbacks.add(callback)

    fun remove(callback: M.StreamUpdateCallback) = callbacks.remove(callback)
}

/** The video capture use case and its session. */
class VideoCapture {
    @JvmField
    val sessionConfig = SessionConfig()
}

/** A camera; release closes it on its executor. */
class Camera(private val executor: Executor) {
    @JvmField
    var closed = false

    fun release(): ListenableFuture<*> = z.ResolvableFuture().also {
        executor.execute {
            // closed is set on the executor, not on the caller's thread, and the future completes
            // after it.
            closed = true
            it.complete(null)
        }
    }
}

/**
 * The camera repository: the cameras by id, those being released under lock, and the de-init
 * future and its completer.
 */
class CameraRepository {
    @JvmField
    val lock = Any()

    /**
     * Keeps the cameras in insertion order.
     */
    @JvmField
    val cameras = LinkedHashMap<String, Camera>()

    /**
     * Read and changed under lock, as TwoValueTask kind 22 does.
     */
    @JvmField
    val releasing = HashSet<Camera>()

    @JvmField
    var deinitFuture: ListenableFuture<*>? = null

    @JvmField
    var deinitCompleter: Y.Completer? = null
}
