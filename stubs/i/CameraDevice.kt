// Stand-in for the camera device side: it delivers capture results to the registered listeners and
// reports each submitted capture done with the latest result.
package i

import android.hardware.camera2.TotalCaptureResult
import java.util.concurrent.CopyOnWriteArrayList

class CameraDevice {
    @JvmField
    val listeners = CopyOnWriteArrayList<ResultListener>()
    private var latest: TotalCaptureResult? = null

    fun add(listener: ResultListener) = listeners.add(listener)

    fun remove(listener: ResultListener) = listeners.remove(listener)

    fun capture(result: TotalCaptureResult) {
        latest = result
        listeners.forEach { it.onCaptureResult(result) }
    }

    fun submit(command: CaptureCallback) = command.onCaptureCompleted(latest)
}
