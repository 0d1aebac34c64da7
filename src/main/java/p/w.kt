package p

import java.util.concurrent.Executor

/** An image capture error with its code. */
class a0(code: Int, message: String, cause: Throwable?) : errors.ImageCaptureException(code, message, cause)

/** An image from the camera. */
interface g0_2

/** The camera system: n is the camera's executor, a_3 the camera repository, d the executor for completions. */
class w(@JvmField val n: y.i_2, @JvmField val a_3: v.K_2, @JvmField val d: Executor)

/** Takes the latest image from each reader handed in; h counts the readers, under lock f. */
class j0_2 {
    @JvmField
    val f = Any()

    @JvmField
    var h = 0

    @JvmField
    val images = ArrayList<g0_2>()

    fun d(reader: v.k0_2) {
        reader.acquireLatestImage()?.let(images::add)
    }
}
