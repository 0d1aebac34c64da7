/*
 * Reads one camera characteristic by key and returns it untyped, as CameraCharacteristics.get
 * gives it.
 */
package compat

import android.hardware.camera2.CameraCharacteristics

class CharacteristicsReader(private val characteristics: CameraCharacteristics) {
    fun get(key: CameraCharacteristics.Key<*>): Any? = characteristics.get(key)
}
