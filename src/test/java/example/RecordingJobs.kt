package example

import android.hardware.camera2.CaptureResult
import android.os.Looper
import app.notifications.RecordingListener
import app.notifications.ResultCallback
import java.util.concurrent.Executors
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCaptureResult
import org.robolectric.shadows.ShadowTotalCaptureResult

/** RecordingListener's kinds, with the callers' and the camera device's parts played here. */
internal fun runRecordingJobs() {
    val direct = y.h_2.l()
    val device = i.CameraDevice()
    val control = i.b0_2(y.i_2(direct), device)
    val image = object : p.g0_2 {
        override fun toString() = "image#1"
    }
    val reader = object : v.k0_2 {
        override fun acquireLatestImage() = image
    }
    val noImage = object : v.k0_2 {
        override fun acquireLatestImage(): p.g0_2? = null
    }

    val doubled = object : B1.a_2 {
        override fun f(input: Any?) = z.l_2().apply { complete("$input$input") }
    }
    println("apply(\"ab\") through the caller's function: ${RecordingListener(7, doubled).apply("ab").get()}")

    val scheduler = Executors.newSingleThreadScheduledExecutor()
    val waiting = RecordingListener(0, i.U_2(scheduler, control, 1_000_000_000)).apply(true)
    val converged = ShadowTotalCaptureResult.newTotalCaptureResult().also {
        Shadow.extract<ShadowCaptureResult>(it).set(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_CONVERGED)
    }
    device.capture(converged)
    println("apply(true), AE converged result: ${waiting.get() === converged}; apply(false): ${RecordingListener(0, i.U_2(scheduler, control, 1)).apply(false).get()}")
    val timedOut = RecordingListener(0, i.U_2(scheduler, control, 2_000_000)).apply(true)
    scheduler.shutdown()
    scheduler.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS)
    println("apply(true), no result in 2 ms: ${timedOut.get()}, listeners left ${device.listeners.size}")

    val minutes = object : T.B_2 {
        override fun o(value: Long?) = value?.let { it / 60_000 }
    }
    println("apply_2(180000) to minutes: ${RecordingListener(0, minutes).apply_2(180_000L)}")

    val result = object : r1.i_2 {
        override fun a(code: String, message: String, details: Any?) = println("error $code: $message")
        override fun d(value: Boolean) = println("location usable: $value")
    }
    Z0.i_2(W0.d_2(W0.LocationSettingsResult(W0.f_2(false, true))), null)
        .addOnCompleteListener(RecordingListener(0, ResultCallback(result)))
    Z0.i_2(null, Exception("offline")).addOnCompleteListener(RecordingListener(0, ResultCallback(result)))

    val gps = object : A0.g_2 {
        override fun onError(code: Int) = println("failed lookup, error code $code")
    }
    Z0.i_2(null, SecurityException("no permission")).addOnFailureListener(RecordingListener(0, gps))

    val responder = object : K0.D_2 {
        override fun d(handled: Boolean) = println("key event handled: $handled")
    }
    RecordingListener(24, RecordingListener(0, responder)).v(JSONObject("{\"handled\":true}"))
    RecordingListener(0, x1.w(42)).v(listOf("channel-error", "unreachable", null))
    println("error reply logged: ${org.robolectric.shadows.ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").last().msg}")

    val zsl = i.g1_2(2)
    RecordingListener(20, zsl).b(reader)
    println("zero-shutter-lag buffer: ${zsl.c.images}")
    val counter = p.j0_2()
    RecordingListener(23, counter).b(reader)
    println("readers counted ${counter.h}, images ${counter.images}")

    val node = i.M0_2()
    val data = u.f_2(0, direct)
    val request = u.q_2(data, u.RequestQueue(), Y.i_2())
    node.a = u.o_2(1, request)
    RecordingListener(0, node).b(noImage)
    println("no image, no retries left: request done ${request.g}, error '${data.error?.message}' code ${data.error?.imageCaptureError}")
    node.a = u.o_2(2, u.q_2(u.f_2(1, direct), u.RequestQueue(), Y.i_2()))
    RecordingListener(0, node).b(reader)
    println("image to the pending request: ${node.a!!.h.e.future.get()}")

    val repository = v.K_2().apply { b["0"] = v.E_2(direct); b["1"] = v.E_2(direct) }
    val cameras = repository.b.values.toList()
    val shutdown = Y.i_2()
    val label = RecordingListener(22, p.w(y.i_2(direct), repository, direct)).g(shutdown)
    println("$label: cameras closed ${cameras.map { it.closed }}, done ${shutdown.future.isDone}")
    val still = Y.i_2()
    println("${RecordingListener(16, control).g(still)} ended with the latest result: ${still.future.get() === converged}")
    val state = A0.e_2().apply { a = "OPEN" }
    val fetch = Y.i_2()
    val fetchLabel = RecordingListener(0, state).g(fetch)
    shadowOf(Looper.getMainLooper()).idle()
    println("$fetchLabel fetched ${fetch.future.get()}")
}
