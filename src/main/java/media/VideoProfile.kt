package media

/** Codec 3 is AAC. */
data class AudioEncoderConfig(val codec: Int, val mimeType: String, val bitrate: Int, val sampleRate: Int, val channels: Int, val profile: Int)

/** Codec 2 is H.264; a profile of -1 leaves it to the encoder. */
data class VideoEncoderConfig(
    val codec: Int, val mimeType: String, val bitrate: Int, val frameRate: Int, val width: Int, val height: Int,
    val profile: Int, val bitDepth: Int, val chromaSubsampling: Int, val hdrFormat: Int
)

/** The encoder settings for recording at one quality; file format 2 is MPEG-4. */
data class VideoProfile(
    val defaultDurationSeconds: Int, val fileFormat: Int, val audio: List<AudioEncoderConfig>, val video: List<VideoEncoderConfig>
)

object VideoProfileSet {
    /**
     * The arguments are passed on unchanged and in the same order.
     */
    fun create(defaultDurationSeconds: Int, fileFormat: Int, audio: List<AudioEncoderConfig>, video: List<VideoEncoderConfig>) =
        VideoProfile(defaultDurationSeconds, fileFormat, audio, video)
}

interface VideoEncoderProvider {
    fun hasVideoProfile(quality: Int): Boolean

    /**
     * May answer null for a quality that has no profile.
     */
    fun getVideoProfile(quality: Int): VideoProfile?
}

/**
 * A separate class from v.CameraRepository, which TwoValueTask uses.
 */
class CameraRepository
