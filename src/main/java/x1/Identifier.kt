package x1

/** An instance's identifier b. */
class Identifier(@JvmField val b: Long)

/** An error that a channel reported. */
class ChannelError(code: String, message: String?, details: Any?) : RuntimeException("$code: $message, $details")
