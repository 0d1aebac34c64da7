package z

import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** A future that a completer resolves; DONE is one already finished with null. */
class ResolvableFuture : CompletableFuture<Any?>(), ListenableFuture<Any?> {
    override fun addListener(listener: Runnable, executor: Executor) {
        // The listener ignores the value and error; it only runs after completion, on the given
        // executor.
        whenCompleteAsync({ _, _ -> listener.run() }, executor)
    }

    companion object {
        /**
         * One shared completed instance; callers compare against it by identity.
         */
        @JvmField
        val DONE = ResolvableFuture().apply { complete(null) }
    }
}

/** A function that answers a future. */
interface AsyncFunction {
    fun apply(input: Any?): ListenableFuture<*>
}

/** Kind 1: completes with the future's value, or with null once timeoutMs pass, cancelling the future. */
class TimeoutResolver(
    private val future: ListenableFuture<*>,
    private val executor: ScheduledExecutorService,
    private val timeoutMs: Long,
    @JvmField val kind: Int
) : Y.Resolver {
    override fun g(callback: Y.Completer): Any? {
        // Checking isCancelled first yields null instead of get() throwing when the timeout has
        // cancelled the future.
        future.addListener(
            { callback.set(if (future.isCancelled) null else future.get()) },
            y.ExecutorUtils.directExecutor()
        )
        // The timeout sets null before cancelling, so the listener that the cancel fires also sets
        // null.
        executor.schedule({
            callback.set(null)
            future.cancel(true)
        }, timeoutMs, TimeUnit.MILLISECONDS)
        return "TimeoutFuture[$timeoutMs ms]"
    }
}
