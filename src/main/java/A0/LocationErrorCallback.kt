package A0

/** Told the error code when a location call fails. */
interface LocationErrorCallback {
    fun onError(code: Int)
}

/** The camera state and its current value. */
class CameraState {
    /**
     * Read by TwoValueTask kind 25, which completes a fetch with it.
     */
    @JvmField
    var value: Any? = null
}
