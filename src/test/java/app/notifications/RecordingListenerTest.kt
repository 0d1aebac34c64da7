package app.notifications

import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.os.Looper
import android.util.Log
import i.CameraDevice
import i.M0_2
import i.b0_2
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
import p.a0
import p.g0_2
import u.RequestQueue
import u.f_2
import u.o_2
import u.q_2
import v.k0_2

@RunWith(RobolectricTestRunner::class)
class RecordingListenerTest {
    private val direct = y.h_2.l()
    private val device = CameraDevice()
    private val control = b0_2(y.i_2(direct), device)
    private val calls = ArrayList<Any?>()

    private fun result(aeState: Int): TotalCaptureResult = ShadowTotalCaptureResult.newTotalCaptureResult()
        .also { Shadow.extract<ShadowCaptureResult>(it).set(CaptureResult.CONTROL_AE_STATE, aeState) }

    private fun reader(vararg images: g0_2?) = object : k0_2 {
        var next = 0
        override fun acquireLatestImage() = images[next++]
    }

    private fun failingReader() = object : k0_2 {
        override fun acquireLatestImage(): g0_2? = throw IllegalStateException("closed")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun applyKind7HandsInputToCallersFunction() {
        val future = z.l_2()
        val function = object : B1.a_2 {
            override fun f(input: Any?) = future.also { calls.add(input) }
        }
        assertSame(future, RecordingListener(7, function).apply("in"))
        assertEquals(listOf("in"), calls)
    }

    @Test
    fun applyWaitsForAcceptedResultOrTimesOut() {
        val scheduler = Executors.newSingleThreadScheduledExecutor()
        val waiting = RecordingListener(0, i.U_2(scheduler, control, 5_000_000_000)).apply(true)
        device.capture(result(CaptureResult.CONTROL_AE_STATE_SEARCHING))
        assertFalse(waiting.isDone)
        val converged = result(CaptureResult.CONTROL_AE_STATE_CONVERGED)
        device.capture(converged)
        assertSame(converged, waiting.get())
        assertTrue(device.listeners.isEmpty())

        val timedOut = RecordingListener(0, i.U_2(scheduler, control, 2_500_000)).apply(true)
        scheduler.shutdown()
        scheduler.awaitTermination(5, TimeUnit.SECONDS)
        assertNull(timedOut.get(5, TimeUnit.SECONDS))
        assertTrue(device.listeners.isEmpty())

        assertSame(z.l_2.d, RecordingListener(0, i.U_2(scheduler, control, 1)).apply(false))
        assertSame(z.l_2.d, RecordingListener(0, i.U_2(scheduler, control, 1)).apply(null))
    }

    @Test
    fun apply2PassesLongOn() {
        val function = object : T.B_2 {
            override fun o(value: Long?) = value?.plus(1)
        }
        assertEquals(42L, RecordingListener(0, function).apply_2(41L))
        assertNull(RecordingListener(0, function).apply_2(null))
    }

    @Test
    fun locationSettingsResultReachesCallback() {
        val callback = ResultCallback(object : r1.i_2 {
            override fun a(code: String, message: String, details: Any?) {
                calls.add(code)
            }

            override fun d(value: Boolean) {
                calls.add(value)
            }
        })
        val listener = RecordingListener(0, callback)
        fun states(states: W0.f_2?) = Z0.i_2(W0.d_2(W0.LocationSettingsResult(states)), null)
        states(W0.f_2(false, true)).addOnCompleteListener(listener)
        states(W0.f_2(false, false)).addOnCompleteListener(listener)
        states(null).addOnCompleteListener(listener)
        Z0.i_2(null, null).addOnCompleteListener(listener)
        Z0.i_2(null, Exception("offline")).addOnCompleteListener(listener)
        val error = B0.b_2.e(3)
        assertEquals(listOf(true, false, false, error, error), calls)
    }

    @Test
    fun failedLastLocationReportsError2() {
        val callback = object : A0.g_2 {
            override fun onError(code: Int) {
                calls.add(code)
            }
        }
        Z0.i_2(null, Exception("no fix")).addOnFailureListener(RecordingListener(0, callback))
        assertEquals(listOf(2), calls)
    }

    @Test
    fun keyEventReplyReachesResponder() {
        val listener = RecordingListener(24, RecordingListener(0, object : K0.D_2 {
            override fun d(handled: Boolean) {
                calls.add(handled)
            }
        }))
        listener.v(JSONObject("{\"handled\":true}"))
        listener.v(JSONObject("{}"))
        listener.v(null)
        assertEquals(listOf(true, false, false), calls)
        assertEquals(1, ShadowLog.getLogsForTag("KeyEventChannel").size)
    }

    @Test
    fun removeReferenceReplyLogsErrors() {
        val listener = RecordingListener(0, x1.w(7))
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
        val zsl = i.g1_2(2)
        val images = List(3) { object : g0_2 {} }
        val listener = RecordingListener(20, zsl)
        val source = reader(images[0], null, images[1], images[2])
        repeat(4) { listener.b(source) }
        assertEquals(images.drop(1), zsl.c.images.toList())
        listener.b(failingReader())
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("ZslControlImpl").single().type)
    }

    @Test
    fun imageCallbackCountsReaders() {
        val callback = p.j0_2()
        val image = object : g0_2 {}
        RecordingListener(23, callback).b(reader(image))
        assertEquals(1, callback.h)
        assertEquals(listOf(image), callback.images)
    }

    private fun pending(node: M0_2, data: f_2) = q_2(data, RequestQueue(), Y.i_2()).also { node.a = o_2(1, it) }

    @Test
    fun captureNodeTakesImageOrFailsRequest() {
        val node = M0_2()
        val image = object : g0_2 {}
        val delivered = pending(node, f_2(1, direct))
        RecordingListener(0, node).b(reader(image))
        assertSame(image, delivered.e.future.get())

        val data = f_2(1, y.h_2.x())
        val retried = pending(node, data)
        RecordingListener(0, node).b(reader(null))
        assertEquals(0, data.a)
        assertTrue(retried.g)
        assertEquals(listOf(data), retried.b.requests.toList())
        val failure = runCatching { retried.e.future.get() }.exceptionOrNull()!!.cause as a0
        assertEquals(2, failure.imageCaptureError)
        assertEquals("Failed to acquire latest image", failure.message)

        val last = pending(node, data)
        RecordingListener(0, node).b(failingReader())
        assertNull(data.error)
        idle()
        assertTrue(data.error!!.cause is IllegalStateException)
        assertTrue(last.b.requests.isEmpty())

        val done = pending(node, f_2(1, direct)).apply { g = true }
        RecordingListener(0, node).b(reader(null))
        assertEquals(1, done.a.a)
        assertFalse(done.e.future.isDone)
    }

    private fun g(kind: Int, target: Any?, completer: Y.i_2 = Y.i_2()) = RecordingListener(kind, target).g(completer)

    @Test
    fun resolversHandCompleterOnAndLabel() {
        val completers = List(12) { Y.i_2() }
        val futures = completers.map { it.future }
        val released = P.d_2(direct, null)
        assertEquals("AudioSource-release", g(9, released, completers[0]))
        val latest = result(CaptureResult.CONTROL_AE_STATE_CONVERGED)
        device.capture(latest)
        assertEquals("submitStillCapture", g(16, control, completers[1]))
        assertEquals("FetchData for CameraAvailability", g(19, i.f0_2(direct).apply { a = "free" }, completers[2]))
        control.i.b = true
        assertEquals("invokePostCaptureFuture", g(15, i.O_2(control), completers[3]))
        assertFalse(control.i.b)
        val precapture = i.M_2(control)
        assertEquals("AePreCapture", g(14, precapture, completers[4]))
        assertTrue(precapture.b.b)
        assertEquals(listOf(null, latest, "free", null, latest), futures.take(5).map { it.get() })

        val state = A0.e_2().apply { a = "OPEN" }
        assertTrue((g(0, state, completers[5]) as String).startsWith("$state [fetch@"))
        assertFalse(futures[5].isDone)
        idle()
        assertEquals("OPEN", futures[5].get())

        val listener = i.W_2(A.e_2(6))
        assertEquals("waitFor3AResult", g(18, listener, completers[6]))
        assertSame(completers[6], listener.a)
        val requestListener = i.p_2()
        assertEquals("RequestCompleteListener[$requestListener]", g(21, requestListener, completers[7]))
        assertSame(completers[7], requestListener.c)
        val surface = F.u_2()
        assertEquals("SurfaceOutputImpl close future complete", g(5, surface, completers[8]))
        assertSame(completers[8], surface.m)
        val settable = F.s_2()
        assertEquals("SettableFuture hashCode: ${settable.hashCode()}", g(4, settable, completers[9]))
        assertSame(completers[9], settable.p)
        assertTrue(futures.drop(6).none { it.isDone })
    }

    @Test
    fun shutdownReleasesEveryCameraOnce() {
        val repository = v.K_2()
        val system = p.w(y.i_2(direct), repository, direct)
        val alone = Y.i_2()
        assertEquals("CameraX shutdownInternal", g(22, system, alone))
        assertTrue(alone.future.isDone)

        val cameras = List(2) { v.E_2(y.h_2.x()) }
        cameras.forEachIndexed { index, camera -> repository.b["$index"] = camera }
        val first = Y.i_2()
        val second = Y.i_2()
        g(22, system, first)
        val shared = repository.d
        g(22, system, second)
        assertSame(shared, repository.d)
        assertFalse(first.future.isDone || second.future.isDone)
        idle()
        assertTrue(cameras.all { it.closed } && first.future.isDone && second.future.isDone)
        assertNull(repository.d)
        assertTrue(repository.b.isEmpty() && repository.c.isEmpty())
    }

    @Test
    fun streamUpdateCompletesOnTaggedCaptureOrIsRemovedOnCancel() {
        val owner = v.D0_2()
        val completer = Y.i_2()
        val label = g(8, owner, completer)
        assertEquals(String.format("androidx.camera.video.VideoCapture.streamUpdate[0x%x]", completer.hashCode()), label)
        val tags = (owner.b.g as v.s0_2).a
        owner.b.callbacks.toList().forEach { it.a(emptyMap()) }
        assertFalse(completer.future.isDone)
        owner.b.callbacks.toList().forEach { it.a(tags) }
        assertTrue(completer.future.isDone && owner.b.callbacks.isEmpty())

        val cancelled = Y.i_2()
        g(8, owner, cancelled)
        cancelled.future.cancel(true)
        assertTrue(owner.b.callbacks.isEmpty())
    }
}
