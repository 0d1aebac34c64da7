package B0

/** The error codes of the location calls: e gives the code, d its description. */
object ErrorCodes {
    @JvmStatic
    fun e(code: Int): String = if (code == 3) "errorWhileCheckingLocationSettings" else "unknown"

    @JvmStatic
    fun d(code: Int): String =
        if (code == 3) "An error occurred while checking the location settings." else "An unknown error occurred."
}
