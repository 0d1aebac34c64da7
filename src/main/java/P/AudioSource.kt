package P

import android.media.AudioRecord
import java.util.concurrent.Executor

/** An audio source: b records on executor a. */
class AudioSource(@JvmField val a: Executor, @JvmField var b: AudioRecord?)
