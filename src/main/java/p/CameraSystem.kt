package p

import java.util.concurrent.Executor

/** An image capture error with its code. */
class CaptureException(code: Int, message: String, cause: Throwable?) :
    errors.ImageCaptureException(code, message, cause)

/** An image from the camera. */
interface ImageProxy

/** The camera system: the camera's executor, the camera repository and the executor for completions. */
class CameraSystem(
    @JvmField val cameraExecutor: y.StoppableExecutor,
    @JvmField val repository: v.CameraRepository,
    @JvmField val completionExecutor: Executor
)

/** Takes the latest image from each reader handed in; readerCount counts them, under lock. */
class ImageCollector {
    /**
     * Guards readerCount; take itself does not lock.
     */
    @JvmField
    val lock = Any()

    @JvmField
    var readerCount = 0

    @JvmField
    val images = ArrayList<ImageProxy>()

    fun take(reader: v.ImageReader) {
        // A reader with no image adds nothing, and readerCount is not changed here.
        reader.acquireLatestImage()?.let(images::add)
    }
}
