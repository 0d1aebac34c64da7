/*
 * Exercises RecordingListener under Robolectric; the listener is built from a kind number and a
 * target, and its behaviour depends on that pair. Each test wraps small fakes or real helpers,
 * drives the listener through the entry point its target needs (apply, apply_2, task listeners, b,
 * v or g), and checks the values, log lines and future states that result. The shared fixtures are
 * a direct executor, a CameraDevice whose captures feed a CameraControl, and the calls list that
 * fake callbacks append to. Work posted to the main looper stays queued until idle() runs it.
 */
package app.notifications

import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.os.Looper
import android.util.Log
import i.CameraDevice
import i.CaptureNode
import i.CameraControl
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCaptureResult
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTotalCaptureResult
import p.CaptureException
import p.ImageProxy
import u.RequestQueue
import u.TakePictureRequest
import u.PendingRequest
import u.RequestInFlight
import v.ImageReader

@RunWith(RobolectricTestRunner::class)
class RecordingListenerTest {
    /**
     * Tasks handed to this executor run at once on the calling thread.
     */
    private val direct = y.ExecutorUtils.directExecutor()
    private val device = CameraDevice()
    /**
     * CameraControl gets the direct executor wrapped in a StoppableExecutor, which passes tasks on
     * until stop() is called.
     */
    private val control = CameraControl(y.StoppableExecutor(direct), device)
    /**
     * Values reach this list in the order the callbacks fire; JUnit 4 makes a new test instance
     * per test, so no test sees another's entries.
     */
    private val calls = ArrayList<Any?>()

    /**
     * Builds a TotalCaptureResult whose only field set through the Robolectric shadow is
     * CONTROL_AE_STATE.
     */
    private fun result(aeState: Int): TotalCaptureResult = ShadowTotalCaptureResult.newTotalCaptureResult()
        .also { Shadow.extract<ShadowCaptureResult>(it).set(CaptureResult.CONTROL_AE_STATE, aeState) }

    /**
     * Hands out the given images in turn, one per acquireLatestImage call; a null entry stands for
     * a read that found no image.
     */
    private fun reader(vararg images: ImageProxy?) = object : ImageReader {
        var next = 0
        override fun acquireLatestImage() = images[next++]
    }

    private fun failingReader() = object : ImageReader {
        override fun acquireLatestImage(): ImageProxy? = throw IllegalStateException("closed")
    }

    /**
     * Runs every task posted to the main looper so far, which releases work sent through
     * mainThreadExecutor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun applyKind7HandsInputToCallersFunction() {
        val future = z.ResolvableFuture()
        val function = object : B1.FutureFunction {
            override fun f(input: Any?) = future.also { calls.add(input) }
        }
        // Kind 7 must return exactly the function's future and pass it the input unchanged.
        assertSame(future, RecordingListener(7, function).apply("in"))
        assertEquals(listOf("in"), calls)
    }

    @Test
    fun applyWaitsForAcceptedResultOrTimesOut() {
        val scheduler = Executors.newSingleThreadScheduledExecutor()
        // The larger limit lets the converged result arrive before the wait ends; the smaller one
        // at 289 is expected to expire within the 5-second get.
        val waiting = RecordingListener(0, i.CaptureStep(scheduler, control, 5_000_000_000)).apply(true)
        // A searching AE state does not end the wait; the converged result does, and it becomes
        // the future's value as the same object.
        device.capture(result(CaptureResult.CONTROL_AE_STATE_SEARCHING))
        assertFalse(waiting.isDone)
        val converged = result(CaptureResult.CONTROL_AE_STATE_CONVERGED)
        device.capture(converged)
        assertSame(converged, waiting.get())
        assertTrue(device.listeners.isEmpty())

        val timedOut = RecordingListener(0, i.CaptureStep(scheduler, control, 2_500_000)).apply(true)
        // By default a shut-down ScheduledExecutorService still runs its already-scheduled delayed
        // tasks, so awaitTermination waits for the timeout to fire; the wait must then end with
        // null and leave no listener on the device.
        scheduler.shutdown()
        scheduler.awaitTermination(5, TimeUnit.SECONDS)
        assertNull(timedOut.get(5, TimeUnit.SECONDS))
        assertTrue(device.listeners.isEmpty())

        // The scheduler is already shut down, and scheduling on it would be rejected, so false and
        // null must skip the wait and return the shared DONE future without scheduling anything.
        assertSame(z.ResolvableFuture.DONE, RecordingListener(0, i.CaptureStep(scheduler, control, 1)).apply(false))
        assertSame(z.ResolvableFuture.DONE, RecordingListener(0, i.CaptureStep(scheduler, control, 1)).apply(null))
    }

    @Test
    fun apply2PassesLongOn() {
        val function = object : T.LongFunction {
            override fun o(value: Long?) = value?.plus(1)
        }
        // apply_2 passes the value to o and returns o's answer: 41 gives 42 and null stays null.
        assertEquals(42L, RecordingListener(0, function).apply_2(41L))
        assertNull(RecordingListener(0, function).apply_2(null))
    }

    @Test
    fun locationSettingsResultReachesCallback() {
        val callback = ResultCallback(object : r1.CallResult {
            override fun a(code: String, message: String, details: Any?) {
                calls.add(code)
            }

            override fun d(value: Boolean) {
                calls.add(value)
            }
        })
        val listener = RecordingListener(0, callback)
        // Wraps the given states in a response and result inside a Task that completes without an
        // exception.
        fun states(states: W0.LocationSettingsStates?) = Z0.Task(W0.LocationSettingsResponse(W0.LocationSettingsResult(states)), null)
        states(W0.LocationSettingsStates(false, true)).addOnCompleteListener(listener)
        states(W0.LocationSettingsStates(false, false)).addOnCompleteListener(listener)
        states(null).addOnCompleteListener(listener)
        Z0.Task(null, null).addOnCompleteListener(listener)
        Z0.Task(null, Exception("offline")).addOnCompleteListener(listener)
        val error = B0.ErrorCodes.code(3)
        // Of the two flags, the second decides the reply: (false, true) gives true and (false,
        // false) gives false; null states give false, while a task with no result or with an
        // exception reports ErrorCodes.code(3).
        assertEquals(listOf(true, false, false, error, error), calls)
    }

    @Test
    fun failedLastLocationReportsError2() {
        val callback = object : A0.LocationErrorCallback {
            override fun onError(code: Int) {
                calls.add(code)
            }
        }
        Z0.Task(null, Exception("no fix")).addOnFailureListener(RecordingListener(0, callback))
        // A failed location task must reach onError once, with code 2.
        assertEquals(listOf(2), calls)
    }

    @Test
    fun keyEventReplyReachesResponder() {
        // Kind 24 wraps a kind 0 listener that holds the key event callback; replies passed to v
        // reach d as a handled flag.
        val listener = RecordingListener(24, RecordingListener(0, object : K0.KeyEventCallback {
            override fun d(handled: Boolean) {
                calls.add(handled)
            }
        }))
        listener.v(JSONObject("{\"handled\":true}"))
        listener.v(JSONObject("{}"))
        listener.v(null)
        // handled true gives true, while a reply without the key and a null reply both give false;
        // exactly one of the three also writes a KeyEventChannel log line.
        assertEquals(listOf(true, false, false), calls)
        assertEquals(1, ShadowLog.getLogsForTag("KeyEventChannel").size)
    }

    @Test
    fun removeReferenceReplyLogsErrors() {
        val listener = RecordingListener(0, x1.Identifier(7))
        // An empty list counts as success and logs nothing; the error list and the non-list reply
        // that follow each log one line naming the identifier 7.
        listener.v(listOf<Any>())
        assertTrue(ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").isEmpty())
        listener.v(listOf("code", "status", null))
        listener.v("not a list")
        val logs = ShadowLog.getLogsForTag("PigeonProxyApiRegistrar")
        assertEquals(2, logs.size)
        assertEquals("Failed to remove Dart strong reference with identifier: 7", logs[0].msg)
    }

    @Test
    fun zslImagesGoToRingBuffer() {
        val zsl = i.ZslControl(2)
        val images = List(3) { object : ImageProxy {} }
        val listener = RecordingListener(20, zsl)
        val source = reader(images[0], null, images[1], images[2])
        // Four reads hand out image 0, nothing, image 1 and image 2; the buffer built with 2 keeps
        // only the two newest, so image 0 is dropped and the empty read adds nothing.
        repeat(4) { listener.b(source) }
        assertEquals(images.drop(1), zsl.imageBuffer.images.toList())
        // A reader that throws must not break the listener: it yields one WARN line under
        // ZslControlImpl.
        listener.b(failingReader())
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("ZslControlImpl").single().type)
    }

    @Test
    fun imageCallbackCountsReaders() {
        val callback = p.ImageCollector()
        val image = object : ImageProxy {}
        // Kind 23 must record one reader and the image taken from it.
        RecordingListener(23, callback).b(reader(image))
        assertEquals(1, callback.readerCount)
        assertEquals(listOf(image), callback.images)
    }

    /**
     * Builds an in-flight request with its own retry queue and completer, and sets it as the
     * node's pending request so that b acts on it.
     */
    private fun pending(node: CaptureNode, data: TakePictureRequest) = RequestInFlight(data, RequestQueue(), Y.Completer()).also { node.pendingRequest = PendingRequest(1, it) }

    @Test
    fun captureNodeTakesImageOrFailsRequest() {
        val node = CaptureNode()
        val image = object : ImageProxy {}
        val delivered = pending(node, TakePictureRequest(1, direct))
        RecordingListener(0, node).b(reader(image))
        // The image must reach the request's future as the same object.
        assertSame(image, delivered.completer.future.get())

        val data = TakePictureRequest(1, y.ExecutorUtils.mainThreadExecutor())
        val retried = pending(node, data)
        // With one retry left and no image, the request uses up its retry, is marked done, is
        // queued again, and its future fails with CaptureException error 2.
        RecordingListener(0, node).b(reader(null))
        assertEquals(0, data.retriesLeft)
        assertTrue(retried.done)
        assertEquals(listOf(data), retried.retryQueue.requests.toList())
        // Future.get wraps the failure in an ExecutionException, so the CaptureException is found
        // as its cause.
        val failure = runCatching { retried.completer.future.get() }.exceptionOrNull()!!.cause as CaptureException
        assertEquals(2, failure.imageCaptureError)
        assertEquals("Failed to acquire latest image", failure.message)

        val last = pending(node, data)
        // retriesLeft is already 0 here; the failure is stored on the request only after the main
        // looper runs, its cause is the reader's exception, and nothing is queued again.
        RecordingListener(0, node).b(failingReader())
        assertNull(data.error)
        idle()
        assertTrue(data.error!!.cause is IllegalStateException)
        assertTrue(last.retryQueue.requests.isEmpty())

        val done = pending(node, TakePictureRequest(1, direct)).apply { done = true }
        // A request already marked done is left alone: an empty read neither uses its retry nor
        // completes its future.
        RecordingListener(0, node).b(reader(null))
        assertEquals(1, done.takePictureRequest.retriesLeft)
        assertFalse(done.completer.future.isDone)
    }

    /**
     * Builds a listener from the kind and target, calls g with the given completer or a fresh one,
     * and returns g's label.
     */
    private fun g(kind: Int, target: Any?, completer: Y.Completer = Y.Completer()) = RecordingListener(kind, target).g(completer)

    @Test
    fun resolversHandCompleterOnAndLabel() {
        val completers = List(12) { Y.Completer() }
        val futures = completers.map { it.future }
        val released = P.AudioSource(direct, null)
        // Kind 9 must complete with null at once, as the first value at 439 shows.
        assertEquals("AudioSource-release", g(9, released, completers[0]))
        val latest = result(CaptureResult.CONTROL_AE_STATE_CONVERGED)
        // The converged result is captured before kinds 16 and 14 run, and both are expected to
        // complete with this same result.
        device.capture(latest)
        assertEquals("submitStillCapture", g(16, control, completers[1]))
        assertEquals("FetchData for CameraAvailability", g(19, i.CameraAvailability(direct).apply { value = "free" }, completers[2]))
        control.precaptureControl.aeTriggered = true
        // Kind 15 must complete with null and clear aeTriggered; kind 14 below sets it again and
        // completes with the latest result.
        assertEquals("invokePostCaptureFuture", g(15, i.PostCaptureStep(control), completers[3]))
        assertFalse(control.precaptureControl.aeTriggered)
        val precapture = i.AePreCaptureStep(control)
        assertEquals("AePreCapture", g(14, precapture, completers[4]))
        assertTrue(precapture.precaptureControl.aeTriggered)
        assertEquals(listOf(null, latest, "free", null, latest), futures.take(5).map { it.get() })

        val state = A0.CameraState().apply { value = "OPEN" }
        // The label begins with the state's own text followed by " [fetch@"; the value arrives
        // only after the main looper runs.
        assertTrue((g(0, state, completers[5]) as String).startsWith("$state [fetch@"))
        assertFalse(futures[5].isDone)
        idle()
        assertEquals("OPEN", futures[5].get())

        val listener = i.ResultListener(A.ResultChecker(6))
        // Kinds 18, 21, 5 and 4 only hand the completer to their target, so every future from
        // index 6 on is still pending.
        assertEquals("waitFor3AResult", g(18, listener, completers[6]))
        assertSame(completers[6], listener.completer)
        val requestListener = i.RequestCompleteListener()
        assertEquals("RequestCompleteListener[$requestListener]", g(21, requestListener, completers[7]))
        assertSame(completers[7], requestListener.completer)
        val surface = F.SurfaceOutput()
        assertEquals("SurfaceOutputImpl close future complete", g(5, surface, completers[8]))
        assertSame(completers[8], surface.closeCompleter)
        val settable = F.SettableFutureHolder()
        assertEquals("SettableFuture hashCode: ${settable.hashCode()}", g(4, settable, completers[9]))
        assertSame(completers[9], settable.completer)
        assertTrue(futures.drop(6).none { it.isDone })
    }

    @Test
    fun shutdownReleasesEveryCameraOnce() {
        val repository = v.CameraRepository()
        val system = p.CameraSystem(y.StoppableExecutor(direct), repository, direct)
        val alone = Y.Completer()
        // With no cameras in the repository, shutdown must complete at once.
        assertEquals("CameraX shutdownInternal", g(22, system, alone))
        assertTrue(alone.future.isDone)

        val cameras = List(2) { v.Camera(y.ExecutorUtils.mainThreadExecutor()) }
        cameras.forEachIndexed { index, camera -> repository.cameras["$index"] = camera }
        val first = Y.Completer()
        val second = Y.Completer()
        g(22, system, first)
        val shared = repository.deinitFuture
        // A second shutdown while one is still running reuses the same deinitFuture instead of
        // starting another.
        g(22, system, second)
        assertSame(shared, repository.deinitFuture)
        assertFalse(first.future.isDone || second.future.isDone)
        // The cameras close on the main thread, so both shutdowns finish only after idle; the
        // shared future is then cleared and both repository maps are empty.
        idle()
        assertTrue(cameras.all { it.closed } && first.future.isDone && second.future.isDone)
        assertNull(repository.deinitFuture)
        assertTrue(repository.cameras.isEmpty() && repository.releasing.isEmpty())
    }

    @Test
    fun streamUpdateCompletesOnTaggedCaptureOrIsRemovedOnCancel() {
        val owner = v.VideoCapture()
        val completer = Y.Completer()
        val label = g(8, owner, completer)
        // The label holds the completer's hash code in lowercase hex without leading zeros, after
        // the fixed prefix.
        assertEquals(String.format("androidx.camera.video.VideoCapture.streamUpdate[0x%x]", completer.hashCode()), label)
        val tags = (owner.sessionConfig.tagBundle as v.TagBundle).tags
        // Callbacks are copied first because a matching capture removes its callback from the
        // list; a capture without the stream's tags must leave the future pending.
        owner.sessionConfig.callbacks.toList().forEach { it.onCapture(emptyMap()) }
        assertFalse(completer.future.isDone)
        owner.sessionConfig.callbacks.toList().forEach { it.onCapture(tags) }
        assertTrue(completer.future.isDone && owner.sessionConfig.callbacks.isEmpty())

        val cancelled = Y.Completer()
        g(8, owner, cancelled)
        // Cancelling the future must remove the callback that g added, even though no capture
        // arrived.
        cancelled.future.cancel(true)
        assertTrue(owner.sessionConfig.callbacks.isEmpty())
    }
}
