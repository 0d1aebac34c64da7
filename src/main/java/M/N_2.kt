package M

import java.util.concurrent.atomic.AtomicBoolean

/** Completes the stream-update completer, once, when a capture carries its tag. */
class N_2(private val done: AtomicBoolean, private val completer: Y.i_2, private val owner: v.D0_2) {
    fun a(tags: Map<String, Any?>) {
        if (tags["androidx.camera.video.VideoCapture.streamUpdate"] == completer.hashCode() &&
            done.compareAndSet(false, true)
        ) {
            owner.b.remove(this)
            completer.b(null)
        }
    }
}
