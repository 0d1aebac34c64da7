package K0

/** Told whether the framework handled a key event. */
interface KeyEventCallback {
    /**
     * handled is false when the framework did not consume the event.
     */
    fun d(handled: Boolean)
}
