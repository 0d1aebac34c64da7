package common

import android.media.MediaFormat

/** The output format that an encoder settled on. */
class OutputConfig(val format: MediaFormat)

/**
 * Carries no state; it is only passed along with a message handler.
 */
class TaskQueue
