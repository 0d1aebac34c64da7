package W0

/** The location settings response and its result. */
class LocationSettingsResponse(@JvmField val result: LocationSettingsResult)

/** The location settings states, when known. */
class LocationSettingsResult(@JvmField val states: LocationSettingsStates?)

/** Whether GPS and network location are usable. */
class LocationSettingsStates(@JvmField val gpsUsable: Boolean, @JvmField val networkLocationUsable: Boolean)
