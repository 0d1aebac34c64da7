package Z0

/** Told the failure of a location services task. */
interface OnFailureListener {
    fun c(exception: Exception)
}

/** Told a location services task once it ends. */
interface OnCompleteListener {
    /**
     * Called on success and on failure alike.
     */
    fun e(result: Task)
}
