// Stand-in for the location services' task: it ends with a result or a failure and tells each
// listener added to it.
package Z0

class Task(private val result: Any?, private val failure: Exception?) {
    fun b() = failure == null

    fun a() = result

    fun addOnCompleteListener(listener: OnCompleteListener) = apply { listener.e(this) }

    fun addOnFailureListener(listener: OnFailureListener) = apply { failure?.let(listener::c) }
}
