package x

import android.os.Looper

object Concurrency {
    /** Makes a completer and its future, and hands the completer to the resolver. */
    @JvmStatic
    fun getFuture(resolver: Y.Resolver): Y.SafeFuture {
        // The resolver gets the completer before the future is wrapped, so it may complete it
        // first.
        val completer = Y.Completer()
        resolver.g(completer)
        return Y.SafeFuture(completer.future)
    }

    /** Fails unless called on the main thread. */
    @JvmStatic
    fun checkMainThread() = check(Looper.getMainLooper().isCurrentThread) { "Not in application's main thread" }
}
