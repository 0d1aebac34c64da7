package p

import java.util.concurrent.Executor

/** An image capture error with its code. */
class CaptureException(code: Int, message: String, cause: Throwable?) :
    errors.ImageCaptureException(code, message, cause)

/** An image from the camera. */
interface ImageProxy

/** The camera system: n is the camera's executor, a_3 the camera repository, d the executor for completions. */
class CameraSystem(
    @JvmField val n: y.StoppableExecutor,
    @JvmField val a_3: v.CameraRepository,
    @JvmField val d: Executor
)

/** Takes the latest image from each reader handed in; h counts the readers, under lock f. */
class ImageCollector {
    @JvmField
    val f = Any()

    @JvmField
    var h = 0

    @JvmField
    val images = ArrayList<ImageProxy>()

    fun d(reader: v.ImageReader) {
        reader.acquireLatestImage()?.let(images::add)
    }
}
