package Y

import java.util.concurrent.Executor

/** Completes the future that x.Concurrency.m handed out for it. */
class Completer : concurrent.CompleterCallback {
    @JvmField
    val future = z.ResolvableFuture()

    fun b(value: Any?) = future.complete(value)

    fun c(exception: Throwable) = future.completeExceptionally(exception)

    override fun set(value: Any?) {
        b(value)
    }

    override fun setException(exception: Throwable) {
        c(exception)
    }

    /** Runs the listener if the future is cancelled. */
    fun a(listener: Runnable, executor: Executor) = future.a({ if (future.isCancelled) listener.run() }, executor)
}

/** Attaches a completer and answers a label for it. */
interface Resolver {
    fun g(callback: Completer): Any?
}

/** The future handed out for a completer; c is the future that the completer resolves. */
class SafeFuture(@JvmField val c: b1.ListenableFuture) : b1.ListenableFuture by c
