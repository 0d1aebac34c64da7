package encoder

import android.hardware.camera2.TotalCaptureResult

interface CaptureResultListener {
    fun onCaptureResult(result: TotalCaptureResult)
}
