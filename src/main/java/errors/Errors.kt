package errors

class CameraException(message: String) : Exception(message)

class ImageCaptureException(val imageCaptureError: Int) : Exception()
