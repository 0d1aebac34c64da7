package W0

/** The location settings response: a holds the result. */
class LocationSettingsResponse(@JvmField val a: LocationSettingsResult)

/** c holds the states, when known. */
class LocationSettingsResult(@JvmField val c: LocationSettingsStates?)

/** The location settings states: b GPS usable, c network location usable. */
class LocationSettingsStates(@JvmField val b: Boolean, @JvmField val c: Boolean)
