package recorder

import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Range
import android.util.Size
import common.OutputConfig
import encoder.BufferedEncodedData
import encoder.EncodedData
import java.io.File

/** A recording quality: its value and the sizes it records at. */
class Quality(val value: Int, val sizes: List<*>) {
    companion object {
        val HIGHEST_BITRATE = Quality(8, listOf(Size(3840, 2160)))
        val HIGH_BITRATE = Quality(6, listOf(Size(1920, 1080)))
        val MEDIUM_BITRATE = Quality(5, listOf(Size(1280, 720)))
        /**
         * LOW_BITRATE holds two sizes, 720x480 first and then 640x480.
         */
        val LOW_BITRATE = Quality(4, listOf(Size(720, 480), Size(640, 480)))
    }
}

class QualitySelector

data class VideoSpec(val qualitySelector: QualitySelector, val encodeFrameRate: Int, val bitrate: Range<Int>, val aspectRatio: Int)

class ActiveRecording(val file: File) {
    var recordedBytes = 0L
}

class AudioBuffer : java.util.ArrayDeque<BufferedEncodedData>() {
    /**
     * Appends at the tail, and startMuxer drains from the head, oldest first.
     */
    fun enqueue(data: BufferedEncodedData) = addLast(data)
}

/**
 * Muxes encoded video and audio into the recording's file. The audio track takes its format from
 * outputConfig, pendingVideoData is the keyframe that the muxer waits for, audioState 3 means no audio.
 */
class Recorder(private val videoFormat: MediaFormat) {
    var audioState = 0
    var audioErrorCause: Throwable? = null
    var outputConfig: OutputConfig? = null
    var stopping = false
    var pendingVideoData: EncodedData? = null
    var muxer: MediaMuxer? = null
    val audioBuffer = AudioBuffer()
    private var audioTrack = 0

    /** Starts the muxer on the recording's file, then writes the pending video and the buffered audio. */
    fun startMuxer(recording: ActiveRecording?) {
        // recording must be non-null, and its file path is the output.
        val muxer = MediaMuxer(recording!!.file.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        // Tracks are added before start, because MediaMuxer rejects tracks added after it.
        val videoTrack = muxer.addTrack(videoFormat)
        // outputConfig must be set before this, or the !! throws.
        audioTrack = muxer.addTrack(outputConfig!!.format)
        muxer.start()
        this.muxer = muxer
        // The keyframe is written first, and use closes it even if the write throws.
        pendingVideoData!!.use { write(videoTrack, it, recording) }
        pendingVideoData = null
        // Buffered audio follows the video, in arrival order.
        while (audioBuffer.isNotEmpty()) writeAudioData(audioBuffer.removeFirst(), recording)
    }

    fun writeAudioData(data: EncodedData, recording: ActiveRecording?) = write(audioTrack, data, recording)

    private fun write(track: Int, data: EncodedData, recording: ActiveRecording?) {
        muxer!!.writeSampleData(track, data.byteBuffer, data.bufferInfo)
        // Counts payload bytes only, so three samples of 100 bytes add 300.
        recording!!.recordedBytes += data.bufferInfo.size
    }
}
