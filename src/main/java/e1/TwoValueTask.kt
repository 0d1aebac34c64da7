package e1

import i.CameraAvailability
import i.CameraControl
import i.ResultListener
import v.CameraRepository

/**
 * A task on two values. Kinds: 5 removes the result listener from the camera control, 6 and 25
 * complete a fetch with the current value, 9 completes the shutdown, 18 hands the error to the
 * request, 22 drops a released camera and completes the repository's de-init after the last one.
 */
class TwoValueTask(@JvmField val kind: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        // Kinds other than the ones listed do nothing.
        when (kind) {
            5 -> (first as CameraControl).removeResultListener(second as ResultListener)
            6 -> (second as Y.Completer).set((first as CameraAvailability).value)
            9 -> (second as Y.Completer).set(null)
            18 -> (first as u.TakePictureRequest).error = second as p.CaptureException
            22 -> {
                val repository = first as CameraRepository
                // Holding the repository lock keeps the releasing set and the de-init fields in
                // step.
                synchronized(repository.lock) {
                    repository.releasing.remove(second)
                    // Only the last released camera completes the de-init, and the fields are
                    // cleared so a later de-init starts afresh.
                    if (repository.releasing.isEmpty()) {
                        repository.deinitCompleter?.set(null)
                        repository.deinitCompleter = null
                        repository.deinitFuture = null
                    }
                }
            }
            25 -> (second as Y.Completer).set((first as A0.CameraState).value)
        }
    }
}
