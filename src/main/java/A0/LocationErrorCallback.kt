package A0

/** Told the error code when a location call fails. */
interface LocationErrorCallback {
    fun onError(code: Int)
}

/** The camera state; a is its current value. */
class CameraState {
    @JvmField
    var a: Any? = null
}
