package i

import android.hardware.camera2.TotalCaptureResult
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService

/** The camera control: result listeners and captures go to the camera device. */
class CameraControl(@JvmField val executor: y.StoppableExecutor, private val device: CameraDevice) {
    /**
     * Built with this control, so its captures go through submitStillCapture.
     */
    @JvmField
    val precaptureControl = PrecaptureControl(this)

    fun addResultListener(listener: ResultListener) = device.add(listener)

    fun removeResultListener(listener: ResultListener) = device.remove(listener)

    fun submitStillCapture(command: CaptureCallback) = device.submit(command)
}

/** AE pre-capture (its caller sets aeTriggered) and the reset after the capture. */
class PrecaptureControl(private val control: CameraControl) {
    @JvmField
    var aeTriggered = false

    /**
     * The completer gets the finished capture's result through CaptureCallback kind 0, and
     * aeTriggered is left to the caller.
     */
    fun triggerAePrecapture(completer: Y.Completer) = control.submitStillCapture(CaptureCallback(0, completer))

    fun resetAfterCapture() {
        // Only clears the flag; nothing is sent to the camera.
        aeTriggered = false
    }
}

/** A capture callback; kind 0 completes the completer with the result of the finished capture. */
class CaptureCallback(@JvmField val kind: Int, private val completer: Y.Completer) {
    /**
     * result may be null and is passed on as is.
     */
    fun onCaptureCompleted(result: TotalCaptureResult?) = completer.set(result)
}

/** A capture step: waits up to timeoutNs on the executor for a result from the camera control. */
class CaptureStep(
    @JvmField val executor: ScheduledExecutorService,
    @JvmField val cameraControl: CameraControl,
    @JvmField val timeoutNs: Long
)

/** A result listener: completes the completer with the first result that the checker accepts. */
class ResultListener(private val checker: A.ResultChecker) {
    @JvmField
    var completer: Y.Completer? = null

    @JvmField
    val future = x.Concurrency.getFuture(app.notifications.RecordingListener(18, this))

    fun onCaptureResult(result: TotalCaptureResult) {
        // Results that arrive while completer is null are dropped, and a rejected result leaves
        // the future pending.
        if (checker.accepts(result)) completer?.set(result)
    }
}

/** The AE pre-capture step of a camera control. */
class AePreCaptureStep(@JvmField val cameraControl: CameraControl) {
    /**
     * Shares the control's PrecaptureControl, so both see the same aeTriggered flag.
     */
    @JvmField
    val precaptureControl = cameraControl.precaptureControl
}

/** The post-capture step of a camera control. */
class PostCaptureStep(@JvmField val cameraControl: CameraControl)

/** The capture node: onImage hands the next image to the pending request. */
class CaptureNode {
    @JvmField
    var pendingRequest: u.PendingRequest? = null

    /**
     * Without a pending request the image is dropped.
     */
    fun onImage(image: p.ImageProxy) {
        (pendingRequest ?: return).request.completer.set(image)
    }
}

/** The camera availability: its current value, fetched on the executor. */
class CameraAvailability(@JvmField val executor: Executor) {
    @JvmField
    var value: Any? = null
}

/** The zero-shutter-lag control: its buffer keeps the latest images. */
class ZslControl(capacity: Int) {
    /**
     * capacity sets how many images are kept.
     */
    @JvmField
    val imageBuffer = ImageRingBuffer(capacity)
}

/** Keeps the newest images up to the capacity; add drops the oldest past it. */
class ImageRingBuffer(private val capacity: Int) {
    @JvmField
    val images = ArrayDeque<p.ImageProxy>()

    fun add(image: p.ImageProxy) {
        // Once full, the oldest is dropped before adding, so capacity 3 holding a, b, c keeps b,
        // c, d after d is added.
        if (images.size == capacity) images.removeFirst()
        images.addLast(image)
    }
}

/** A request-complete listener and its completer. */
class RequestCompleteListener {
    @JvmField
    var completer: Y.Completer? = null
}
