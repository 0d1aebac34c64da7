package app.notifications

import F.u_2

import K0.D_2

import M.N_2

import T.B_2

import android.os.SystemClock
import android.util.Log

import i.M0_2
import i.M_2
import i.O_2
import i.T_2
import i.U_2
import i.W_2
import i.b0_2
import i.f0_2
import i.g1_2

import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

import p.a0
import p.g0_2
import p.w

import v.D0_2
import v.E_2
import v.K_2
import v.j0_2
import v.k0_2
import v.s0_2

/**
 * One listener type serving several callback interfaces; `kind` picks the behaviour and the type
 * `target` is cast to, so a `kind` that does not match the target fails with ClassCastException.
 */
class RecordingListener(@JvmField val kind: Int, @JvmField val target: Any?) : Z0.a_2, Z0.b_2, Y.j_2, z.a_2, f.a_2, j0_2, s1.c_2 {

    // The middle argument is ignored
    constructor(kind: Int, unused: Any?, target: Any?) : this(kind, target)

    /**
     * Any `kind` other than 7 needs a U_2 target; a null or false input returns z.l_2.d at once
     * instead of waiting.
     */
    override fun apply(input: Any?): b1.b_2 {
        return when (kind) {
            7 -> (target as B1.a_2).f(input) as b1.b_2
            else -> {
                val channel = target as U_2
                val shouldWait = input as Boolean?
                if (shouldWait == true) {
                    val timeoutNs: Long = channel.g
                    val executor: ScheduledExecutorService = channel.c
                    val completer = channel.d
                    val tag: A.e_2 = A.e_2(6)
                    // toMillis truncates, so 2_500_000 ns becomes 2 ms and anything under
                    // 1_000_000 ns becomes 0.
                    val timeoutMs: Long = TimeUnit.NANOSECONDS.toMillis(timeoutNs)

                    val innerCompleter: W_2 = W_2(tag)
                    // The inner completer is registered with the outer one before the timeout
                    // listener is attached to its future.
                    completer.r(innerCompleter)
                    val onTimeout = e1.a_2(5, completer, innerCompleter)
                    val timeoutExecutor: y.i_2 = completer.c
                    innerCompleter.b.c.a(onTimeout, timeoutExecutor)

                    x.o_2.m(z.e_2(innerCompleter.b, executor, timeoutMs, 1))
                } else {
                    z.l_2.d
                }
            }
        }
    }

    /**
     * A null Long is passed through to o unchanged.
     */
    override fun apply_2(input: Any?): Any? {
        return (target as B_2).o(input as Long?)
    }

    override fun e(result: Z0.i_2) {
        val controller: ResultCallback = target as ResultCallback
        // An unsuccessful result and a null result are reported with the same error.
        if (!result.b()) {
            (controller.target as r1.i_2).a(B0.b_2.e(3), B0.b_2.d(3), null)
            return
        }

        val mediaController: W0.d_2? = result.a() as W0.d_2?
        if (mediaController != null) {
            val playerError = mediaController.a
            val videoError: W0.f_2? = playerError.c
            var play = false
            var pause = false
            if (videoError != null) {
                play = videoError.b
                pause = videoError.c
            }
            // Both flags stay false when there is no video error, so the callback then receives
            // false.
            val enabled: Boolean = play || pause
            (controller.target as r1.i_2).d(enabled)
        } else {
            (controller.target as r1.i_2).a(B0.b_2.e(3), B0.b_2.d(3), null)
        }
    }

    override fun v(message: Any?) {
        when (kind) {
            24 -> {
                val keyEvent: RecordingListener = target as RecordingListener
                var isHandled = false
                if (message != null) {
                    try {
                        // getBoolean throws when "handled" is absent or not a boolean; that is
                        // logged and the event counts as unhandled.
                        isHandled = (message as JSONObject).getBoolean("handled")
                    } catch (exception: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $exception")
                    }
                }
                (keyEvent.target as D_2).d(isHandled)
            }
            else -> {
                val identifier = target as x1.w
                val reference: Long = identifier.b

                if (message is List<*>) {
                    // A list of zero or one element counts as success and reports nothing.
                    if (message.size > 1) {
                        var channelErrOccur: String = message[0] as String
                        var channelStatus: String = message[1] as String
                        var channelMessage: String? = message[2] as String?

                        a.a_2.c(x1.l_2(channelErrOccur, channelStatus, channelMessage))
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: $reference"
                        )
                    }
                } else {
                    // Any reply that is not a list, null included, is treated as a failed channel
                    // connection.
                    a.a_2.c(
                        x1.l_2(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.",
                            ""
                        )
                    )
                    Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: $reference"
                    )
                }
            }
        }
    }

    /**
     * The exception is neither logged nor passed on; every failure reports the same error code.
     */
    override fun c(exception: Exception) {
        val callback: A0.g_2 = target as A0.g_2
        Log.e("Geolocator", "Error trying to get last the last known GPS location")
        val gpsError: Int = 2
        callback.onError(gpsError)
    }

    override fun b(reader: k0_2) {
        if (kind == 20) {
            val zslControl: g1_2 = target as g1_2
            try {
                // A null image is skipped. IllegalStateException is logged and swallowed, so the
                // callback never rethrows.
                val image: g0_2? = reader.acquireLatestImage()
                if (image != null) {
                    zslControl.c.d(image)
                }
            } catch (badState: IllegalStateException) {
                y.h_2.m(
                    "ZslControlImpl",
                    "Failed to acquire latest image IllegalStateException = " + badState.message
                )
            }
            return
        }
        if (kind == 23) {
            val imageCallback: p.j0_2 = target as p.j0_2
            // The counter is bumped under lock f before the reader is handed on.
            synchronized(imageCallback.f) {
                imageCallback.h++
            }
            imageCallback.d(reader)
            return
        }
        val imageReader: M0_2 = target as M0_2
        val image: g0_2?
        try {
            image = reader.acquireLatestImage()
            if (image != null) {
                // A delivered image ends the call; only a missing image or a failure fails the
                // pending request.
                imageReader.f(image)
                return
            }

            val callback: u.o_2? = imageReader.a as u.o_2?
            if (callback != null) {
                // The request id is taken first so the re-read below fails only the same pending
                // request, not one that replaced it.
                val procedure: Int = callback.a

                // Wrap the acquisition failure in a capture error
                val exception: a0 = a0(
                    2,
                    "Failed to acquire latest image",
                    null
                )

                // Fail the request only if it is still the pending one
                x.o_2.b()
                val holders: u.o_2? = imageReader.a as u.o_2?
                if (holders != null && holders.a == procedure) {
                    val full: u.q_2 = holders.h
                    val data: u.f_2 = full.a

                    x.o_2.b()
                    // A request already marked done is left untouched.
                    if (full.g) {
                        return
                    }
                    x.o_2.b()
                    val used: Int = data.a
                    val success: Boolean

                    // The counter is decremented only while positive, so it never goes below zero.
                    if (used > 0) {
                        data.a = used - 1
                        success = true
                    } else {
                        success = false
                    }

                    // With none left, the error is delivered on data's own executor.
                    if (!success) {
                        x.o_2.b()
                        val executor: Executor = data.c
                        val task: Runnable = e1.a_2(18, data, exception)
                        executor.execute(task)
                    }
                    full.a()
                    full.e.c(exception)
                    // data goes to b.d only when the decrement succeeded.
                    if (success) {
                        full.b.d(data)
                    }
                }
            }
        } catch (badState: IllegalStateException) {
            // Same handling as a null image, but the thrown exception is kept as the cause.
            val callback: u.o_2? = imageReader.a as u.o_2?
            if (callback != null) {
                val procedure: Int = callback.a

                // Wrap the acquisition failure in a capture error
                val exception: a0 = a0(
                    2,
                    "Failed to acquire latest image",
                    badState
                )

                // Fail the request only if it is still the pending one
                x.o_2.b()
                val holders: u.o_2? = imageReader.a as u.o_2?
                if (holders != null && holders.a == procedure) {
                    val full: u.q_2 = holders.h
                    val data: u.f_2 = full.a

                    x.o_2.b()
                    if (full.g) {
                        return
                    }
                    x.o_2.b()
                    val used: Int = data.a
                    val success: Boolean

                    if (used > 0) {
                        data.a = used - 1
                        success = true
                    } else {
                        success = false
                    }

                    if (!success) {
                        x.o_2.b()
                        val executor: Executor = data.c
                        val task: Runnable = e1.a_2(18, data, exception)
                        executor.execute(task)
                    }
                    full.a()
                    full.e.c(exception)
                    if (success) {
                        full.b.d(data)
                    }
                }
            }
        }
    }

    /**
     * Each branch stores or hands off the completer and returns a label naming the operation.
     */
    override fun g(callback: Y.i_2): Any? {
        when (kind) {
            9 -> {
                val audioCallback: P.d_2 = target as P.d_2
                audioCallback.a.execute(B.b_2(15, audioCallback, callback))
                return "AudioSource-release"
            }
            16 -> {
                val imageCaptureCallback: b0_2 = target as b0_2
                val command = T_2(0, callback)
                imageCaptureCallback.b(command)
                return "submitStillCapture"
            }
            26 -> {
                val cameraRepository: K_2 = target as K_2
                val request: Any = cameraRepository.a
                // The completer is stored under lock a.
                synchronized(request) {
                    cameraRepository.e = callback
                }
                return "CameraRepository-deinit"
            }
            21 -> {
                val requestHandler: i.p_2 = target as i.p_2
                requestHandler.c = callback
                return "RequestCompleteListener[${requestHandler.toString()}]"
            }
            19 -> {
                val imageRequestHandler: f0_2 = target as f0_2
                val completer: Executor = imageRequestHandler.f as Executor
                val syncRequestHandler = e1.a_2(6, imageRequestHandler, callback)
                completer.execute(syncRequestHandler)
                return "FetchData for CameraAvailability"
            }
            15 -> {
                val handler: O_2 = target as O_2
                handler.b.i.c()
                // The completer finishes with null right after c() runs, without waiting.
                callback.b(null)
                return "invokePostCaptureFuture"
            }
            18 -> {
                val handler: W_2 = target as W_2
                handler.a = callback
                return "waitFor3AResult"
            }
            14 -> {
                val handler: M_2 = target as M_2
                val captureSessionCallback = handler.a
                val captureKeeper = captureSessionCallback.h_3
                captureKeeper.e(callback)
                handler.b.b = true
                return "AePreCapture"
            }
            22 -> {
                val handler: w = target as w
                val thread: w = handler
                thread.n.e()
                val center: K_2 = thread.a_3

                // Release every registered camera and clear the registry
                val cameraLifecycle: b1.b_2
                // If no cameras are registered, the cached future is reused, or z.l_2.d when none
                // exists. Otherwise one future is created and cached in center.d, so repeated
                // calls share it.
                synchronized(center.a) {
                    if (center.b.isEmpty()) {
                        cameraLifecycle = center.d ?: z.l_2.d
                    } else {
                        cameraLifecycle =
                            (center.d ?: x.o_2.m(RecordingListener(26, center)).also {
                                center.d = it
                            })
                        val cameraCalls_ = center.b.values
                        // Cameras are copied to c before release so they stay tracked after b is
                        // cleared.
                        center.c.addAll(cameraCalls_)

                        val cameras: Collection<E_2> = center.b.values as Collection<E_2>
                        for (sandboxCamera in cameras) {
                            sandboxCamera.release()
                                .a(e1.a_2(22, center, sandboxCamera), y.h_2.l())
                        }
                        // Cleared only after the loop, so the map is not changed while its values
                        // are iterated.
                        center.b.clear()
                    }
                }
                // The completion is attached outside the lock, on thread.d.
                cameraLifecycle.a(
                    e1.a_2(9, thread, callback),
                    thread.d
                )
                return "CameraX shutdownInternal"
            }
            5 -> {
                val handler: u_2 = target as u_2
                handler.m = callback
                return "SurfaceOutputImpl close future complete"
            }
            8 -> {
                val owner: D0_2 = target as D0_2
                val hashCode = callback.hashCode()
                val streamState = owner.b
                (streamState.g as s0_2).a.put("androidx.camera.video.VideoCapture.streamUpdate", hashCode)

                // One flag is shared by the removal listener and the receiver so both see the same
                // state.
                val streamMutator = AtomicBoolean(false)
                val streamMutatorReceiver = N_2(streamMutator, callback, owner)
                callback.a(
                    F.g_2(streamMutator, owner, streamMutatorReceiver, 6),
                    y.h_2.l()
                )
                streamState.b(streamMutatorReceiver)
                // A hash of 255 gives "androidx.camera.video.VideoCapture.streamUpdate[0xff]".
                return String.format(
                    "%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", callback.hashCode()
                )
            }
            4 -> {
                val pigeonInternalInstanceManager: F.s_2 = target as F.s_2
                pigeonInternalInstanceManager.p = callback
                return "SettableFuture hashCode: " + pigeonInternalInstanceManager.hashCode()
            }
            else -> {
                val cameraState: A0.e_2 = target as A0.e_2
                val executor = y.h_2.x()
                val makeTask = e1.a_2(25, cameraState, callback)
                executor.execute(makeTask)
                // The label adds uptime in milliseconds, e.g. "…[fetch@12345]".
                return cameraState.toString() + " [fetch@" + SystemClock.uptimeMillis() + "]"
            }
        }
    }
}
