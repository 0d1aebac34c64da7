package e1

import i.W_2
import i.b0_2
import i.f0_2
import v.K_2

/**
 * A task on two values. Kinds: 5 removes the result listener from the camera control, 6 and 25
 * complete a fetch with the current value, 9 completes the shutdown, 18 hands the error to the
 * request, 22 drops a released camera and completes the repository's de-init after the last one.
 */
class a_2(@JvmField val kind: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            5 -> (first as b0_2).remove(second as W_2)
            6 -> (second as Y.i_2).b((first as f0_2).a)
            9 -> (second as Y.i_2).b(null)
            18 -> (first as u.f_2).error = second as p.a0
            22 -> {
                val repository = first as K_2
                synchronized(repository.a) {
                    repository.c.remove(second)
                    if (repository.c.isEmpty()) {
                        repository.e?.b(null)
                        repository.e = null
                        repository.d = null
                    }
                }
            }
            25 -> (second as Y.i_2).b((first as A0.e_2).a)
        }
    }
}
