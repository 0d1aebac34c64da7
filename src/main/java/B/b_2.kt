package B

/** Kind 15: releases the audio source's recorder, then completes the completer. */
class b_2(@JvmField val kind: Int, private val source: P.d_2, private val completer: Y.i_2) : Runnable {
    override fun run() {
        source.b?.release()
        source.b = null
        completer.b(null)
    }
}
