package B

/** Kind 15: releases the audio source's recorder, then completes the completer. */
class AudioReleaseTask(
    @JvmField val kind: Int,
    private val source: P.AudioSource,
    private val completer: Y.Completer
) : Runnable {
    override fun run() {
        source.audioRecord?.release()
        // Cleared so a later run skips the release, though the completer is set again.
        source.audioRecord = null
        completer.set(null)
    }
}
