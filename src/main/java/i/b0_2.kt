package i

import android.hardware.camera2.TotalCaptureResult
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService

/** The camera control: result listeners and captures go to the camera device; c is its executor. */
class b0_2(@JvmField val c: y.i_2, private val device: CameraDevice) {
    @JvmField
    val i = PrecaptureControl(this)

    @JvmField
    val h_3 = i

    fun r(listener: W_2) = device.add(listener)

    fun remove(listener: W_2) = device.remove(listener)

    fun b(command: T_2) = device.submit(command)
}

/** AE pre-capture (e, which sets flag b through its caller) and the post-capture reset (c). */
class PrecaptureControl(private val control: b0_2) {
    @JvmField
    var b = false

    fun e(completer: Y.i_2) = control.b(T_2(0, completer))

    fun c() {
        b = false
    }
}

/** A capture callback; kind 0 completes the completer with the result of the finished capture. */
class T_2(@JvmField val kind: Int, private val completer: Y.i_2) {
    fun a(result: TotalCaptureResult?) = completer.b(result)
}

/** A capture step: waits up to g nanoseconds on executor c for a result from camera control d. */
class U_2(@JvmField val c: ScheduledExecutorService, @JvmField val d: b0_2, @JvmField val g: Long)

/** A result listener: completes a with the first result that the checker accepts; b is a's future. */
class W_2(private val checker: A.e_2) {
    @JvmField
    var a: Y.i_2? = null

    @JvmField
    val b = x.o_2.m(app.notifications.RecordingListener(18, this))

    fun onCaptureResult(result: TotalCaptureResult) {
        if (checker.a(result)) a?.b(result)
    }
}

/** The AE pre-capture step of camera control a; b is its pre-capture control. */
class M_2(@JvmField val a: b0_2) {
    @JvmField
    val b = a.h_3
}

/** The post-capture step of camera control b. */
class O_2(@JvmField val b: b0_2)

/** The capture node: a is the pending request, which f hands the next image. */
class M0_2 {
    @JvmField
    var a: u.o_2? = null

    fun f(image: p.g0_2) {
        (a ?: return).h.e.b(image)
    }
}

/** The camera availability: a is its current value, fetched on executor f. */
class f0_2(@JvmField val f: Executor) {
    @JvmField
    var a: Any? = null
}

/** The zero-shutter-lag control: c keeps the latest images. */
class g1_2(capacity: Int) {
    @JvmField
    val c = ImageRingBuffer(capacity)
}

/** Keeps the newest images up to the capacity; d adds one and drops the oldest past it. */
class ImageRingBuffer(private val capacity: Int) {
    @JvmField
    val images = ArrayDeque<p.g0_2>()

    fun d(image: p.g0_2) {
        if (images.size == capacity) images.removeFirst()
        images.addLast(image)
    }
}

/** A request-complete listener; c completes it. */
class p_2 {
    @JvmField
    var c: Y.i_2? = null
}
