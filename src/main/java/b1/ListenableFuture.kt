package b1

import java.util.concurrent.Executor
import java.util.concurrent.Future

/** A future that runs each listener on its executor once it is done. */
interface ListenableFuture : Future<Any?> {
    fun addListener(listener: Runnable, executor: Executor)
}
