package x1

/** An instance's identifier b. */
class w(@JvmField val b: Long)

/** An error that a channel reported. */
class l_2(code: String, message: String?, details: Any?) : RuntimeException("$code: $message, $details")
