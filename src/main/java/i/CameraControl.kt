package i

import android.hardware.camera2.TotalCaptureResult
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService

/** The camera control: result listeners and captures go to the camera device; c is its executor. */
class CameraControl(@JvmField val c: y.StoppableExecutor, private val device: CameraDevice) {
    @JvmField
    val i = PrecaptureControl(this)

    @JvmField
    val h_3 = i

    fun r(listener: ResultListener) = device.add(listener)

    fun remove(listener: ResultListener) = device.remove(listener)

    fun b(command: CaptureCallback) = device.submit(command)
}

/** AE pre-capture (e, which sets flag b through its caller) and the post-capture reset (c). */
class PrecaptureControl(private val control: CameraControl) {
    @JvmField
    var b = false

    fun e(completer: Y.Completer) = control.b(CaptureCallback(0, completer))

    fun c() {
        b = false
    }
}

/** A capture callback; kind 0 completes the completer with the result of the finished capture. */
class CaptureCallback(@JvmField val kind: Int, private val completer: Y.Completer) {
    fun a(result: TotalCaptureResult?) = completer.b(result)
}

/** A capture step: waits up to g nanoseconds on executor c for a result from camera control d. */
class CaptureStep(@JvmField val c: ScheduledExecutorService, @JvmField val d: CameraControl, @JvmField val g: Long)

/** A result listener: completes a with the first result that the checker accepts; b is a's future. */
class ResultListener(private val checker: A.ResultChecker) {
    @JvmField
    var a: Y.Completer? = null

    @JvmField
    val b = x.Concurrency.m(app.notifications.RecordingListener(18, this))

    fun onCaptureResult(result: TotalCaptureResult) {
        if (checker.a(result)) a?.b(result)
    }
}

/** The AE pre-capture step of camera control a; b is its pre-capture control. */
class AePreCaptureStep(@JvmField val a: CameraControl) {
    @JvmField
    val b = a.h_3
}

/** The post-capture step of camera control b. */
class PostCaptureStep(@JvmField val b: CameraControl)

/** The capture node: a is the pending request, which f hands the next image. */
class CaptureNode {
    @JvmField
    var a: u.PendingRequest? = null

    fun f(image: p.ImageProxy) {
        (a ?: return).h.e.b(image)
    }
}

/** The camera availability: a is its current value, fetched on executor f. */
class CameraAvailability(@JvmField val f: Executor) {
    @JvmField
    var a: Any? = null
}

/** The zero-shutter-lag control: c keeps the latest images. */
class ZslControl(capacity: Int) {
    @JvmField
    val c = ImageRingBuffer(capacity)
}

/** Keeps the newest images up to the capacity; d adds one and drops the oldest past it. */
class ImageRingBuffer(private val capacity: Int) {
    @JvmField
    val images = ArrayDeque<p.ImageProxy>()

    fun d(image: p.ImageProxy) {
        if (images.size == capacity) images.removeFirst()
        images.addLast(image)
    }
}

/** A request-complete listener; c completes it. */
class RequestCompleteListener {
    @JvmField
    var c: Y.Completer? = null
}
