package B0

/** The error codes of the location calls and their descriptions. */
object ErrorCodes {
    /**
     * Only code 3 is named; every other code maps to "unknown".
     */
    @JvmStatic
    fun code(code: Int): String = if (code == 3) "errorWhileCheckingLocationSettings" else "unknown"

    @JvmStatic
    fun description(code: Int): String =
        if (code == 3) "An error occurred while checking the location settings." else "An unknown error occurred."
}
