package b1

import java.util.concurrent.Executor
import java.util.concurrent.Future

/** A future that runs each listener on its executor once it is done. */
interface b_2 : Future<Any?> {
    fun a(listener: Runnable, executor: Executor)
}
