package y

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.Executor

object ExecutorUtils {
    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    /** Runs each task at once on the caller's thread. */
    @JvmStatic
    fun directExecutor(): Executor = Executor { it.run() }

    /** Runs each task on the main thread. */
    @JvmStatic
    fun mainThreadExecutor(): Executor = Handler(Looper.getMainLooper()).let { handler -> Executor { handler.post(it) } }
}

/** An executor that passes tasks on until stop(). */
class StoppableExecutor(private val executor: Executor) : Executor {
    /**
     * Volatile so a stop() on one thread is seen by execute() on another.
     */
    @Volatile
    private var stopped = false

    /**
     * After stop(), tasks are dropped silently; those passed on earlier still run.
     */
    override fun execute(task: Runnable) {
        if (!stopped) executor.execute(task)
    }

    fun stop() {
        stopped = true
    }
}
