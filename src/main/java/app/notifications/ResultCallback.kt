package app.notifications

/** Hands a result on to its target. */
class ResultCallback(@JvmField val target: Any?)
