package z

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** A future that a completer resolves; d is one already finished with null. */
class l_2 : CompletableFuture<Any?>(), b1.b_2 {
    override fun a(listener: Runnable, executor: Executor) {
        whenCompleteAsync({ _, _ -> listener.run() }, executor)
    }

    companion object {
        @JvmField
        val d = l_2().apply { complete(null) }
    }
}

/** A function that answers a future. */
interface a_2 {
    fun apply(input: Any?): b1.b_2
}

/** Kind 1: completes with the future's value, or with null once timeoutMs pass, cancelling the future. */
class e_2(
    private val future: b1.b_2,
    private val executor: ScheduledExecutorService,
    private val timeoutMs: Long,
    @JvmField val kind: Int
) : Y.j_2 {
    override fun g(callback: Y.i_2): Any? {
        future.a({ callback.b(if (future.isCancelled) null else future.get()) }, y.h_2.l())
        executor.schedule({
            callback.b(null)
            future.cancel(true)
        }, timeoutMs, TimeUnit.MILLISECONDS)
        return "TimeoutFuture[$timeoutMs ms]"
    }
}
