package x1

/** An instance's identifier. */
class Identifier(@JvmField val value: Long)

/** An error that a channel reported. */
class ChannelError(code: String, message: String?, details: Any?) : RuntimeException("$code: $message, $details")
