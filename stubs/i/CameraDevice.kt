// Stand-in for the camera device side: it delivers capture results to the registered listeners and
// reports each submitted capture done with the latest result.
package i

import android.hardware.camera2.TotalCaptureResult
import encoder.CaptureResultListener
import java.util.concurrent.CopyOnWriteArrayList

class CameraDevice {
    @JvmField
    val listeners = CopyOnWriteArrayList<CaptureResultListener>()
    private var latest: TotalCaptureResult? = null

    fun add(listener: CaptureResultListener) = listeners.add(listener)

    fun remove(listener: CaptureResultListener) = listeners.remove(listener)

    fun capture(result: TotalCaptureResult) {
        latest = result
        listeners.forEach { it.onCaptureResult(result) }
    }

    fun submit(command: T_2) = command.a(latest)
}
