// Stands in for the engine's FlutterJNI: `a` is the engine's log; the last line it was handed is kept.
package io.flutter.embedding.engine

object FlutterJNI {
    var last: String? = null

    fun a(message: String) {
        last = message
    }
}
