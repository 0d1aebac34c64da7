package Y

import java.util.concurrent.Executor

/** Completes the future that x.o_2.m handed out for it. */
class i_2 : concurrent.CompleterCallback {
    @JvmField
    val future = z.l_2()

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
interface j_2 {
    fun g(callback: i_2): Any?
}

/** The future handed out for a completer; c is the future that the completer resolves. */
class SafeFuture(@JvmField val c: b1.b_2) : b1.b_2 by c
