package Y

import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

/** Completes the future that x.Concurrency.getFuture handed out for it. */
class Completer : concurrent.CompleterCallback {
    /**
     * set and setException both resolve this one future.
     */
    @JvmField
    val future = z.ResolvableFuture()

    override fun set(value: Any?) {
        future.complete(value)
    }

    override fun setException(exception: Throwable) {
        future.completeExceptionally(exception)
    }

    /** Runs the listener if the future is cancelled. */
    fun addCancelListener(listener: Runnable, executor: Executor) =
        future.addListener({ if (future.isCancelled) listener.run() }, executor)
}

/** Attaches a completer and answers a label for it. */
interface Resolver {
    /**
     * The Completer passed in resolves the handed-out future; the return is only a label.
     */
    fun g(callback: Completer): Any?
}

/** The future handed out for a completer; delegate is the future that the completer resolves. */
class SafeFuture(@JvmField val delegate: ListenableFuture<Any?>) : ListenableFuture<Any?> by delegate
