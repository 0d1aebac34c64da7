package x

import android.os.Looper

object o_2 {
    /** Makes a completer and its future, and hands the completer to the resolver. */
    @JvmStatic
    fun m(resolver: Y.j_2): Y.SafeFuture {
        val completer = Y.i_2()
        resolver.g(completer)
        return Y.SafeFuture(completer.future)
    }

    /** Fails unless called on the main thread. */
    @JvmStatic
    fun b() = check(Looper.getMainLooper().isCurrentThread) { "Not in application's main thread" }
}
