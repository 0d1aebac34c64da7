// Stand-in for the location services' task: it ends with a result or a failure and tells each
// listener added to it.
package Z0

class i_2(private val result: Any?, private val failure: Exception?) {
    fun b() = failure == null

    fun a() = result

    fun addOnCompleteListener(listener: b_2) = apply { listener.e(this) }

    fun addOnFailureListener(listener: a_2) = apply { failure?.let(listener::c) }
}
