/*
 * Wraps a CaptureRequest.Builder so that keys can be set with index syntax, as in builder[key] =
 * value.
 */
package camera.video

import android.hardware.camera2.CaptureRequest

class RequestBuilder(val builder: CaptureRequest.Builder) {
    operator fun <T> set(key: CaptureRequest.Key<T>, value: T) = builder.set(key, value)
}
