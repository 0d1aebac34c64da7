package encoder

import android.hardware.camera2.TotalCaptureResult
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import common.OutputConfig
import java.nio.ByteBuffer

/** Receives capture results and the audio encoder's callbacks. */
interface CaptureResultListener {
    fun onCaptureResult(result: TotalCaptureResult)

    fun onOutputConfigUpdate(config: OutputConfig?)

    fun onEncodeError(exception: EncodeException?)

    fun onEncodeStop()

    fun onEncodedData(data: EncodedData)
}

class EncodeException(message: String) : Exception(message)

/** One encoded sample; close releases it. */
interface EncodedData : AutoCloseable {
    val byteBuffer: ByteBuffer
    val bufferInfo: MediaCodec.BufferInfo
}

/** A copy of encoded data that stays valid after the original is closed. */
class BufferedEncodedData(data: EncodedData) : EncodedData {
    /**
     * The offset becomes 0 because the copy starts at the original's offset; size, time and flags
     * are kept.
     */
    override val bufferInfo = MediaCodec.BufferInfo().apply { data.bufferInfo.let { set(0, it.size, it.presentationTimeUs, it.flags) } }
    override val byteBuffer: ByteBuffer = ByteBuffer.wrap(ByteArray(bufferInfo.size).also {
        // duplicate leaves the original buffer's position untouched, and get copies size bytes
        // from the offset. For example, offset 16 and size 100 copy bytes 16 to 115.
        data.byteBuffer.duplicate().apply { position(data.bufferInfo.offset) }.get(it)
    })

    /**
     * Nothing to release, because the copy holds no codec buffer.
     */
    override fun close() {}
}

object EncoderProfilesHelper {
    /** The video capabilities of the platform's first encoder for the MIME type, or null. */
    fun findCodec(mimeType: String): MediaCodecInfo.VideoCapabilities? =
        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.firstOrNull { it.isEncoder && mimeType in it.supportedTypes }
            ?.getCapabilitiesForType(mimeType)?.videoCapabilities
}
