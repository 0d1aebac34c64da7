/*
 * Exception types for camera failures. ImageCaptureException carries an integer error code, which
 * CaptureErrorReporter logs.
 */
package errors

class CameraException(message: String) : Exception(message)

open class ImageCaptureException(val imageCaptureError: Int, message: String? = null, cause: Throwable? = null) :
    Exception(message, cause)
