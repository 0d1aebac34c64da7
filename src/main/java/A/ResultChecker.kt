package A

import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult

/** Checks a capture result; kind 6 accepts one whose auto-exposure has converged. */
class ResultChecker(@JvmField val kind: Int) {
    /**
     * Any other AE state, or a result without one, is rejected; kind is not consulted.
     */
    fun accepts(result: TotalCaptureResult): Boolean =
        result.get(CaptureResult.CONTROL_AE_STATE) == CaptureResult.CONTROL_AE_STATE_CONVERGED
}
