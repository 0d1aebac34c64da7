/*
 * Writes debug messages to Android's log under the given tag through Log.d.
 */
package util

import android.util.Log

object Logger {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
