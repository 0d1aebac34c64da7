package P

import android.media.AudioRecord
import java.util.concurrent.Executor

/** An audio source: its AudioRecord records on the executor. */
class AudioSource(@JvmField val executor: Executor, @JvmField var audioRecord: AudioRecord?)
