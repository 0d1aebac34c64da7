package plugin

import android.os.Handler
import android.util.Log
import errors.ImageCaptureException

class CaptureConfig

class CaptureErrorHandler

/** The camera that owns an output; the output's callbacks run on its main handler. */
class CameraOwner(val mainHandler: Handler)

abstract class OutputCallback(val owner: CameraOwner) {
    abstract fun onError(message: String)
}

/** Kind 2: hands the error message to the output. */
class CaptureErrorTask(val kind: Int, private val output: OutputCallback, private val message: String) : Runnable {
    /**
     * Runs on the calling thread; posting to the owner's mainHandler is up to the caller.
     */
    override fun run() = output.onError(message)
}

object CaptureErrorReporter {
    fun report(exception: ImageCaptureException, config: CaptureConfig?) {
        // config is not used; only the error code and the stack trace are logged.
        Log.e("CaptureErrorReporter", "Image capture failed with error ${exception.imageCaptureError}", exception)
    }
}
