package M

import java.util.concurrent.atomic.AtomicBoolean

/** Completes the stream-update completer, once, when a capture carries its tag. */
class StreamUpdateCallback(
    private val done: AtomicBoolean,
    private val completer: Y.Completer,
    private val owner: v.VideoCapture
) {
    fun onCapture(tags: Map<String, Any?>) {
        // The tag must equal this completer's hashCode; other captures and repeats are ignored.
        if (tags["androidx.camera.video.VideoCapture.streamUpdate"] == completer.hashCode() &&
            done.compareAndSet(false, true)
        ) {
            // Removed before completing, so no later capture reaches it.
            owner.sessionConfig.remove(this)
            completer.set(null)
        }
    }
}
