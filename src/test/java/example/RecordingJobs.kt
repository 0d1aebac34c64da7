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
    val direct = y.ExecutorUtils.directExecutor()
    val device = i.CameraDevice()
    val control = i.CameraControl(y.StoppableExecutor(direct), device)
    val image = object : p.ImageProxy {
        override fun toString() = "image#1"
    }
    val reader = object : v.ImageReader {
        override fun acquireLatestImage() = image
    }
    val noImage = object : v.ImageReader {
        override fun acquireLatestImage(): p.ImageProxy? = null
    }

    val doubled = object : B1.FutureFunction {
        // Completes with the input written twice: "ab" gives "abab".
        override fun f(input: Any?) = z.ResolvableFuture().apply { complete("$input$input") }
    }
    println("apply(\"ab\") through the caller's function: ${RecordingListener(7, doubled).apply("ab").get()}")

    val scheduler = Executors.newSingleThreadScheduledExecutor()
    val waiting = RecordingListener(0, i.CaptureStep(scheduler, control, 1_000_000_000)).apply(true)
    val converged = ShadowTotalCaptureResult.newTotalCaptureResult().also {
        Shadow.extract<ShadowCaptureResult>(it).set(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_CONVERGED)
    }
    // Sent after apply(true) registered its listener; it also stays the device's latest result,
    // which the still capture below is compared against.
    device.capture(converged)
    println("apply(true), AE converged result: ${waiting.get() === converged}; apply(false): ${RecordingListener(0, i.CaptureStep(scheduler, control, 1)).apply(false).get()}")
    val timedOut = RecordingListener(0, i.CaptureStep(scheduler, control, 2_000_000)).apply(true)
    // Delayed tasks already scheduled still run after shutdown by default, so the wait lets the 2
    // ms timeout fire before timedOut is read.
    scheduler.shutdown()
    scheduler.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS)
    println("apply(true), no result in 2 ms: ${timedOut.get()}, listeners left ${device.listeners.size}")

    val minutes = object : T.LongFunction {
        // Whole minutes, rounded down: 180000 ms gives 3; null stays null.
        override fun o(value: Long?) = value?.let { it / 60_000 }
    }
    println("apply_2(180000) to minutes: ${RecordingListener(0, minutes).apply_2(180_000L)}")

    val result = object : r1.CallResult {
        override fun a(code: String, message: String, details: Any?) = println("error $code: $message")
        override fun d(value: Boolean) = println("location usable: $value")
    }
    // A null failure makes the stub task succeed; the next task fails with "offline".
    Z0.Task(W0.LocationSettingsResponse(W0.LocationSettingsResult(W0.LocationSettingsStates(false, true))), null)
        .addOnCompleteListener(RecordingListener(0, ResultCallback(result)))
    Z0.Task(null, Exception("offline")).addOnCompleteListener(RecordingListener(0, ResultCallback(result)))

    val gps = object : A0.LocationErrorCallback {
        override fun onError(code: Int) = println("failed lookup, error code $code")
    }
    // Failure listeners are called only because this task has a failure.
    Z0.Task(null, SecurityException("no permission")).addOnFailureListener(RecordingListener(0, gps))

    val responder = object : K0.KeyEventCallback {
        override fun d(handled: Boolean) = println("key event handled: $handled")
    }
    RecordingListener(24, RecordingListener(0, responder)).v(JSONObject("{\"handled\":true}"))
    RecordingListener(0, x1.Identifier(42)).v(listOf("channel-error", "unreachable", null))
    // last() throws if nothing was logged under this tag.
    println("error reply logged: ${org.robolectric.shadows.ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").last().msg}")

    val zsl = i.ZslControl(2)
    RecordingListener(20, zsl).b(reader)
    println("zero-shutter-lag buffer: ${zsl.imageBuffer.images}")
    val counter = p.ImageCollector()
    RecordingListener(23, counter).b(reader)
    println("readers counted ${counter.readerCount}, images ${counter.images}")

    val node = i.CaptureNode()
    val data = u.TakePictureRequest(0, direct)
    val request = u.RequestInFlight(data, u.RequestQueue(), Y.Completer())
    node.pendingRequest = u.PendingRequest(1, request)
    // noImage returns null, so the request gets no image.
    RecordingListener(0, node).b(noImage)
    println("no image, no retries left: request done ${request.done}, error '${data.error?.message}' code ${data.error?.imageCaptureError}")
    node.pendingRequest = u.PendingRequest(2, u.RequestInFlight(u.TakePictureRequest(1, direct), u.RequestQueue(), Y.Completer()))
    RecordingListener(0, node).b(reader)
    println("image to the pending request: ${node.pendingRequest!!.request.completer.future.get()}")

    // The list is taken before shutdown so the closed flags can be read after it.
    val repository = v.CameraRepository().apply { cameras["0"] = v.Camera(direct); cameras["1"] = v.Camera(direct) }
    val cameras = repository.cameras.values.toList()
    val shutdown = Y.Completer()
    val label = RecordingListener(22, p.CameraSystem(y.StoppableExecutor(direct), repository, direct)).g(shutdown)
    println("$label: cameras closed ${cameras.map { it.closed }}, done ${shutdown.future.isDone}")
    val still = Y.Completer()
    println("${RecordingListener(16, control).g(still)} ended with the latest result: ${still.future.get() === converged}")
    val state = A0.CameraState().apply { value = "OPEN" }
    val fetch = Y.Completer()
    val fetchLabel = RecordingListener(0, state).g(fetch)
    // Runs what is queued on the main looper, which the test itself runs on, before get() is
    // called.
    shadowOf(Looper.getMainLooper()).idle()
    println("$fetchLabel fetched ${fetch.future.get()}")
}
