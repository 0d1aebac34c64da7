package W0

/** The location settings response: a holds the result. */
class d_2(@JvmField val a: LocationSettingsResult)

/** c holds the states, when known. */
class LocationSettingsResult(@JvmField val c: f_2?)

/** The location settings states: b GPS usable, c network location usable. */
class f_2(@JvmField val b: Boolean, @JvmField val c: Boolean)
