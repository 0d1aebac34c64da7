/*
 * Dispatches on a constant `kind` so that one class can act as many callback types: a future
 * transform, a task failure and completion listener, a completer resolver, an image-available
 * listener and a channel reply handler. Each entry point casts the stored `target` to the type its
 * kind expects, so a kind paired with the wrong target fails with ClassCastException when the
 * callback fires. The resolver method `g` hands a Y.Completer to camera, audio, video, surface or
 * repository objects and returns a label string for it. The image method `b` feeds frames to a
 * ZslControl buffer, a p.ImageCollector or a CaptureNode. When no frame can be acquired, it fails
 * the pending capture request and may put that request back in its retry queue. The only state is
 * the two constructor values.
 */
package app.notifications

import F.SurfaceOutput

import K0.KeyEventCallback

import M.StreamUpdateCallback

import T.LongFunction

import android.os.SystemClock
import android.util.Log

import com.google.common.util.concurrent.ListenableFuture

import i.AePreCaptureStep
import i.CameraAvailability
import i.CameraControl
import i.CaptureCallback
import i.CaptureNode
import i.CaptureStep
import i.PostCaptureStep
import i.ResultListener
import i.ZslControl

import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

import p.CameraSystem
import p.CaptureException
import p.ImageProxy

import v.Camera
import v.CameraRepository
import v.ImageReader
import v.OnImageAvailableListener
import v.TagBundle
import v.VideoCapture

/**
 * `kind` selects the branch inside each override, and `target` is the object that branch casts and
 * acts on. Both are fixed at construction, so one instance serves exactly one role.
 */
class RecordingListener(@JvmField val kind: Int, @JvmField val target: Any?) : Z0.OnFailureListener, Z0.OnCompleteListener, Y.Resolver, z.AsyncFunction, f.ValueFunction, OnImageAvailableListener, s1.ReplyCallback {

    // The middle argument is ignored
    constructor(kind: Int, unused: Any?, target: Any?) : this(kind, target)

    /**
     * Any `kind` other than 7 needs a CaptureStep target; a null or false input returns
     * z.ResolvableFuture.DONE at once instead of waiting.
     */
    override fun apply(input: Any?): ListenableFuture<*> {
        // Kind 7 passes the input straight to the target's `f` and returns that future. Every
        // other kind waits on a 3A result from the CaptureStep.
        return when (kind) {
            7 -> (target as B1.FutureFunction).f(input) as ListenableFuture<*>
            else -> {
                val step = target as CaptureStep
                val shouldWait = input as Boolean?
                if (shouldWait == true) {
                    val timeoutNs: Long = step.timeoutNs
                    val executor: ScheduledExecutorService = step.executor
                    val cameraControl = step.cameraControl
                    val checker: A.ResultChecker = A.ResultChecker(6)
                    // The conversion truncates toward zero. For example, 1_500_000_000 ns gives
                    // 1500 ms and 1_999_999 ns gives 1 ms.
                    val timeoutMs: Long = TimeUnit.NANOSECONDS.toMillis(timeoutNs)

                    val resultListener: ResultListener = ResultListener(checker)
                    // The result listener is registered with the camera control before the removal
                    // task is attached to its future.
                    cameraControl.addResultListener(resultListener)
                    // The task is attached to the listener's own future, so it runs once that
                    // future completes in any way. It runs on the camera control's executor and
                    // receives both the control and the listener.
                    val removeListener = e1.TwoValueTask(5, cameraControl, resultListener)
                    val controlExecutor: y.StoppableExecutor = cameraControl.executor
                    resultListener.future.delegate.addListener(removeListener, controlExecutor)

                    // The listener's future is wrapped with the millisecond timeout and the step's
                    // scheduled executor. The caller gets the wrapper rather than the raw listener
                    // future.
                    x.Concurrency.getFuture(z.TimeoutResolver(resultListener.future, executor, timeoutMs, 1))
                } else {
                    z.ResolvableFuture.DONE
                }
            }
        }
    }

    /**
     * Casts the input to Long? and returns whatever the target's `o` gives back for it.
     */
    override fun apply_2(input: Any?): Any? {
        return (target as LongFunction).o(input as Long?)
    }

    /**
     * When `result.b()` is false, the error built from code 3 goes to the caller's result object,
     * and the method returns before reading the response.
     */
    override fun e(result: Z0.Task) {
        val controller: ResultCallback = target as ResultCallback
        if (!result.b()) {
            (controller.target as r1.CallResult).a(B0.ErrorCodes.code(3), B0.ErrorCodes.description(3), null)
            return
        }

        // A null response is reported with the same code-3 error as a failed task.
        val response: W0.LocationSettingsResponse? = result.a() as W0.LocationSettingsResponse?
        if (response != null) {
            val settingsResult = response.result
            val states: W0.LocationSettingsStates? = settingsResult.states
            var gpsUsable = false
            var networkUsable = false
            // Either flag is enough. gpsUsable = true with networkUsable = false still reports
            // true.
            if (states != null) {
                gpsUsable = states.gpsUsable
                networkUsable = states.networkLocationUsable
            }
            // Both flags stay false when there are no states, so the callback then receives false.
            val usable: Boolean = gpsUsable || networkUsable
            (controller.target as r1.CallResult).d(usable)
        } else {
            (controller.target as r1.CallResult).a(B0.ErrorCodes.code(3), B0.ErrorCodes.description(3), null)
        }
    }

    /**
     * Kind 24 reads a JSON reply for a key event. Any other kind treats the reply as the answer to
     * a strong-reference removal for the target's identifier.
     */
    override fun v(message: Any?) {
        when (kind) {
            24 -> {
                val keyEventListener: RecordingListener = target as RecordingListener
                var isHandled = false
                // isHandled stays false for a null message. It also stays false when the "handled"
                // key is missing or not a boolean, because getBoolean throws JSONException and the
                // catch only logs it.
                if (message != null) {
                    try {
                        isHandled = (message as JSONObject).getBoolean("handled")
                    } catch (exception: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $exception")
                    }
                }
                (keyEventListener.target as KeyEventCallback).d(isHandled)
            }
            else -> {
                val identifier = target as x1.Identifier
                val reference: Long = identifier.value

                // A list reply is read as error code, message and details only when it has more
                // than one element. Lists of zero or one element fall through with no log at all.
                if (message is List<*>) {
                    if (message.size > 1) {
                        val errorCode: String = message[0] as String
                        val errorMessage: String = message[1] as String
                        val errorDetails: String? = message[2] as String?

                        a.Results.failure(x1.ChannelError(errorCode, errorMessage, errorDetails))
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: $reference"
                        )
                    }
                } else {
                    // Any reply that is not a list, including null, is turned into a
                    // "channel-error" failure and logged with the identifier.
                    a.Results.failure(
                        x1.ChannelError(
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
     * The exception itself is not inspected. Every failure is logged the same way and reported to
     * the callback as error code 2.
     */
    override fun c(exception: Exception) {
        val callback: A0.LocationErrorCallback = target as A0.LocationErrorCallback
        Log.e("Geolocator", "Error trying to get last the last known GPS location")
        val gpsError: Int = 2
        callback.onError(gpsError)
    }

    /**
     * Kind 20 buffers the latest frame, and kind 23 passes the whole reader on. Any other kind
     * treats the target as a CaptureNode.
     */
    override fun b(reader: ImageReader) {
        if (kind == 20) {
            val zslControl: ZslControl = target as ZslControl
            try {
                val image: ImageProxy? = reader.acquireLatestImage()
                if (image != null) {
                    // A null image means no frame was ready, and nothing is added. An
                    // IllegalStateException from the reader is only logged as a warning, so this
                    // callback never throws it.
                    zslControl.imageBuffer.add(image)
                }
            } catch (badState: IllegalStateException) {
                y.ExecutorUtils.warn(
                    "ZslControlImpl",
                    "Failed to acquire latest image IllegalStateException = " + badState.message
                )
            }
            return
        }
        if (kind == 23) {
            val imageCallback: p.ImageCollector = target as p.ImageCollector
            // The counter is bumped under the lock before the reader is handed on.
            synchronized(imageCallback.lock) {
                // The count is raised inside the collector's lock, but `take` runs after the lock
                // is released.
                imageCallback.readerCount++
            }
            imageCallback.take(reader)
            return
        }
        // A frame that is acquired goes to the node and ends the call. The code below handles a
        // null frame or a failed acquisition.
        val captureNode: CaptureNode = target as CaptureNode
        val image: ImageProxy?
        try {
            image = reader.acquireLatestImage()
            if (image != null) {
                captureNode.onImage(image)
                return
            }

            // With no pending request, a missing frame is ignored.
            val pending: u.PendingRequest? = captureNode.pendingRequest
            if (pending != null) {
                // The id is captured first, so the later check can tell whether the pending
                // request was replaced while the exception was built.
                val requestId: Int = pending.id

                // Wrap the acquisition failure in a capture error
                val exception: CaptureException = CaptureException(
                    2,
                    "Failed to acquire latest image",
                    null
                )

                // Fail the request only if it is still the pending one
                x.Concurrency.checkMainThread()
                val current: u.PendingRequest? = captureNode.pendingRequest
                if (current != null && current.id == requestId) {
                    val request: u.RequestInFlight = current.request
                    val takePictureRequest: u.TakePictureRequest = request.takePictureRequest

                    x.Concurrency.checkMainThread()
                    // A request already marked done is left alone, so a second missing frame
                    // cannot complete its completer twice.
                    if (request.done) {
                        return
                    }
                    x.Concurrency.checkMainThread()
                    // With retriesLeft = 2, the count drops to 1 and the request is failed and
                    // then put at the front of the retry queue. With retriesLeft = 0, the error
                    // also goes to the request's executor and the request is not queued again.
                    val retriesLeft: Int = takePictureRequest.retriesLeft
                    val success: Boolean

                    if (retriesLeft > 0) {
                        takePictureRequest.retriesLeft = retriesLeft - 1
                        success = true
                    } else {
                        success = false
                    }

                    // With none left, the error is delivered on the request's own executor.
                    if (!success) {
                        x.Concurrency.checkMainThread()
                        val executor: Executor = takePictureRequest.executor
                        val task: Runnable = e1.TwoValueTask(18, takePictureRequest, exception)
                        executor.execute(task)
                    }
                    // The request is marked done before its completer gets the exception. That is
                    // the flag the check above reads.
                    request.markDone()
                    request.completer.setException(exception)
                    // The request goes back to the retry queue only when the decrement succeeded.
                    if (success) {
                        request.retryQueue.putFirst(takePictureRequest)
                    }
                }
            }
        } catch (badState: IllegalStateException) {
            // This path matches the null-frame path, except that the reader's
            // IllegalStateException becomes the cause of the CaptureException.
            val pending: u.PendingRequest? = captureNode.pendingRequest
            if (pending != null) {
                val requestId: Int = pending.id

                // Wrap the acquisition failure in a capture error
                val exception: CaptureException = CaptureException(
                    2,
                    "Failed to acquire latest image",
                    badState
                )

                // Fail the request only if it is still the pending one
                x.Concurrency.checkMainThread()
                val current: u.PendingRequest? = captureNode.pendingRequest
                if (current != null && current.id == requestId) {
                    val request: u.RequestInFlight = current.request
                    val takePictureRequest: u.TakePictureRequest = request.takePictureRequest

                    x.Concurrency.checkMainThread()
                    if (request.done) {
                        return
                    }
                    x.Concurrency.checkMainThread()
                    val retriesLeft: Int = takePictureRequest.retriesLeft
                    val success: Boolean

                    if (retriesLeft > 0) {
                        takePictureRequest.retriesLeft = retriesLeft - 1
                        success = true
                    } else {
                        success = false
                    }

                    if (!success) {
                        x.Concurrency.checkMainThread()
                        val executor: Executor = takePictureRequest.executor
                        val task: Runnable = e1.TwoValueTask(18, takePictureRequest, exception)
                        executor.execute(task)
                    }
                    request.markDone()
                    request.completer.setException(exception)
                    if (success) {
                        request.retryQueue.putFirst(takePictureRequest)
                    }
                }
            }
        }
    }

    /**
     * Each kind either stores the completer where its target will complete it later, or schedules
     * work that receives it. The returned string only labels the resolver.
     */
    override fun g(callback: Y.Completer): Any? {
        when (kind) {
            9 -> {
                val audioSource: P.AudioSource = target as P.AudioSource
                // The completer travels with the audio source into a release task on the source's
                // own executor.
                audioSource.executor.execute(B.AudioReleaseTask(15, audioSource, callback))
                return "AudioSource-release"
            }
            16 -> {
                val cameraControl: CameraControl = target as CameraControl
                // The completer is wrapped in a CaptureCallback and submitted as a still-capture
                // command.
                val command = CaptureCallback(0, callback)
                cameraControl.submitStillCapture(command)
                return "submitStillCapture"
            }
            26 -> {
                val cameraRepository: CameraRepository = target as CameraRepository
                val lock: Any = cameraRepository.lock
                // The completer is stored under the repository lock.
                synchronized(lock) {
                    cameraRepository.deinitCompleter = callback
                }
                return "CameraRepository-deinit"
            }
            21 -> {
                val listener: i.RequestCompleteListener = target as i.RequestCompleteListener
                // The listener keeps the completer and completes it later from its own code.
                listener.completer = callback
                return "RequestCompleteListener[$listener]"
            }
            19 -> {
                val availability: CameraAvailability = target as CameraAvailability
                val executor: Executor = availability.executor
                // The fetch runs on the availability object's executor, with the completer passed
                // in.
                val fetchTask = e1.TwoValueTask(6, availability, callback)
                executor.execute(fetchTask)
                return "FetchData for CameraAvailability"
            }
            15 -> {
                val handler: PostCaptureStep = target as PostCaptureStep
                handler.cameraControl.precaptureControl.resetAfterCapture()
                // The completer finishes with null right after the reset runs, without waiting.
                callback.set(null)
                return "invokePostCaptureFuture"
            }
            18 -> {
                // Storing the completer lets the ResultListener built in `apply` resolve its
                // future when its check passes.
                val handler: ResultListener = target as ResultListener
                handler.completer = callback
                return "waitFor3AResult"
            }
            14 -> {
                val handler: AePreCaptureStep = target as AePreCaptureStep
                val cameraControl = handler.cameraControl
                val precaptureControl = cameraControl.precaptureControl
                // The precapture is triggered with the completer first, and only then is the
                // handler's aeTriggered flag set.
                precaptureControl.triggerAePrecapture(callback)
                handler.precaptureControl.aeTriggered = true
                return "AePreCapture"
            }
            22 -> {
                val cameraSystem: CameraSystem = target as CameraSystem
                // The camera executor is stopped before any camera is released.
                cameraSystem.cameraExecutor.stop()
                val repository: CameraRepository = cameraSystem.repository

                // Release every registered camera and clear the registry
                val deinitFuture: ListenableFuture<*>
                // If no cameras are registered, the cached future is reused, or
                // z.ResolvableFuture.DONE when none exists. Otherwise one future is created and
                // cached in repository.deinitFuture, so repeated calls share it.
                synchronized(repository.lock) {
                    if (repository.cameras.isEmpty()) {
                        deinitFuture = repository.deinitFuture ?: z.ResolvableFuture.DONE
                    } else {
                        deinitFuture =
                            (repository.deinitFuture ?: x.Concurrency.getFuture(RecordingListener(26, repository)).also {
                                repository.deinitFuture = it
                            })
                        val cameras: Collection<Camera> = repository.cameras.values
                        // Cameras are copied to releasing before release so they stay tracked after
                        // cameras is cleared.
                        repository.releasing.addAll(cameras)
                        for (camera in cameras) {
                            // Each camera's release future gets a task, holding the repository and
                            // that camera, which runs on the direct executor when the release
                            // finishes.
                            camera.release()
                                .addListener(e1.TwoValueTask(22, repository, camera), y.ExecutorUtils.directExecutor())
                        }
                        // The map is cleared while the lock is still held, so other code holding
                        // the lock sees the cameras either in `cameras` or in `releasing`.
                        repository.cameras.clear()
                    }
                }
                // The completion is attached outside the lock, on the completion executor.
                deinitFuture.addListener(
                    e1.TwoValueTask(9, cameraSystem, callback),
                    cameraSystem.completionExecutor
                )
                return "CameraX shutdownInternal"
            }
            5 -> {
                val handler: SurfaceOutput = target as SurfaceOutput
                handler.closeCompleter = callback
                return "SurfaceOutputImpl close future complete"
            }
            8 -> {
                val owner: VideoCapture = target as VideoCapture
                // The completer's hash code is stored in the session's tag bundle under the
                // stream-update key. The label shows the same value in hex, for example 255 gives
                // "[0xff]".
                val hashCode = callback.hashCode()
                val sessionConfig = owner.sessionConfig
                (sessionConfig.tagBundle as TagBundle).tags.put("androidx.camera.video.VideoCapture.streamUpdate", hashCode)

                // The `done` flag is shared by the stream-update callback and the cancel task, so
                // both can see which one has already acted.
                val done = AtomicBoolean(false)
                val streamUpdateCallback = StreamUpdateCallback(done, callback, owner)
                // The cancel listener is registered before the callback is added to the session
                // config.
                callback.addCancelListener(
                    F.RemoveCallbackTask(done, owner, streamUpdateCallback, 6),
                    y.ExecutorUtils.directExecutor()
                )
                sessionConfig.addCallback(streamUpdateCallback)
                return String.format(
                    "%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", callback.hashCode()
                )
            }
            4 -> {
                // The holder keeps the completer, and the label uses the holder's hash code.
                val settableFuture: F.SettableFutureHolder = target as F.SettableFutureHolder
                settableFuture.completer = callback
                return "SettableFuture hashCode: " + settableFuture.hashCode()
            }
            else -> {
                // Every kind not listed above lands here and needs an A0.CameraState target. The
                // fetch runs on the main-thread executor, and the label ends with the current
                // uptime in milliseconds.
                val cameraState: A0.CameraState = target as A0.CameraState
                val executor = y.ExecutorUtils.mainThreadExecutor()
                val fetchTask = e1.TwoValueTask(25, cameraState, callback)
                executor.execute(fetchTask)
                return cameraState.toString() + " [fetch@" + SystemClock.uptimeMillis() + "]"
            }
        }
    }
}
