/*
 * Stand-in for the maker's native libraries libffmpeg and libPocoV behind
 * cn.garmevio.pnative.NativeInterface, which are not to be had: a Robolectric shadow that does each
 * call's work in plain Java. loadProgram and genNbindTexture make the GL program and texture
 * through GLES20; the video writer encodes every frame it is given as H.264 into the stream file,
 * and muxermp4 puts that stream and the ADTS AAC audio into an MP4 file, both through jcodec.
 */
package cn.garmevio.pnative;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import org.jcodec.codecs.aac.ADTSParser;
import org.jcodec.codecs.h264.BufferH264ES;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.AudioCodecMeta;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.ColorUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

@Implements(NativeInterface.class)
public class ShadowNativeInterface {

    private static FileChannel videoOut;
    private static H264Encoder encoder;
    /** The stream's frame size and rate, as the last videowriteinit gave them. */
    private static Size size;
    private static int frameRate;

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Compiles both shaders and links them; 0 when a source is missing. */
    @Implementation
    public static int loadProgram(byte[] vvg, byte[] fsg) {
        if (vvg == null || fsg == null) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, vvg));
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, fsg));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int compileShader(int type, byte[] source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, new String(source));
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** Uploads the bitmap into a new texture and returns its name. */
    @Implementation
    public static int genNbindTexture(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return ids[0];
    }

    /** Opens (empties) the stream file; 0 on success, -1 when it can't be written. */
    @Implementation
    public static int videowriteinit(String fileName, int width, int height, int frame_rate, int bit_rate) {
        reset();
        try {
            videoOut = new FileOutputStream(fileName).getChannel();
        } catch (IOException e) {
            return -1;
        }
        encoder = H264Encoder.createH264Encoder();
        size = new Size(width, height);
        frameRate = frame_rate;
        return 0;
    }

    /** Encodes the frame and appends it; b_composite marks the last one and closes the stream. */
    @Implementation
    public static int videowriteframe(Bitmap bmp, boolean b_composite) {
        if (videoOut == null || bmp == null) {
            return -1;
        }
        int[] argb = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(argb, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        Picture rgb = Picture.create(bmp.getWidth(), bmp.getHeight(), ColorSpace.RGB);
        byte[] plane = rgb.getPlaneData(0);
        for (int i = 0; i < argb.length; i++) {
            // jcodec keeps 8-bit samples less 128
            plane[3 * i] = (byte) ((argb[i] >> 16 & 0xff) - 128);
            plane[3 * i + 1] = (byte) ((argb[i] >> 8 & 0xff) - 128);
            plane[3 * i + 2] = (byte) ((argb[i] & 0xff) - 128);
        }
        Picture yuv = Picture.create(bmp.getWidth(), bmp.getHeight(), ColorSpace.YUV420J);
        ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J).transform(rgb, yuv);
        int result = 0;
        try {
            videoOut.write(encoder.encodeFrame(yuv, ByteBuffer.allocate(encoder.estimateBufferSize(yuv))).getData());
        } catch (IOException e) {
            result = -1;
        }
        if (b_composite) {
            reset();
        }
        return result;
    }

    /**
     * Writes an MP4 file with the H.264 stream as its video track and the ADTS AAC file as its
     * audio track; -1 when one can't be read or the output can't be written.
     */
    @Implementation
    public static int muxermp4(String videoFilePath, String audioFilePath, String outputFilePath) {
        try {
            BufferH264ES video = new BufferH264ES(NIOUtils.fetchFromFile(new File(videoFilePath)));
            ByteBuffer audio = NIOUtils.fetchFromFile(new File(audioFilePath));
            ADTSParser.Header format = adtsHeader(audio);
            try (SeekableByteChannel out = NIOUtils.writableChannel(new File(outputFilePath))) {
                MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(out);
                MuxerTrack videoTrack = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(size, ColorSpace.YUV420J));
                int n = 0;
                for (Packet frame; (frame = video.nextFrame()) != null; n++) {
                    videoTrack.addFrame(Packet.createPacket(frame.getData(), n, frameRate, 1, n, frame.getFrameType(), null));
                }
                MuxerTrack audioTrack = muxer.addAudioTrack(Codec.AAC,
                        AudioCodecMeta.fromAudioFormat(new AudioFormat(format.getSampleRate(), 16, format.getChanConfig(), true, false)));
                // each ADTS frame holds 1024 samples
                for (n = 0; audio.hasRemaining(); n++) {
                    ByteBuffer frame = NIOUtils.read(audio, adtsHeader(audio).getSize());
                    audioTrack.addFrame(Packet.createPacket(frame, n * 1024L, format.getSampleRate(), 1024, n, Packet.FrameType.KEY, null));
                }
                muxer.finish();
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** The header of the ADTS frame at the buffer's position, which stays. */
    private static ADTSParser.Header adtsHeader(ByteBuffer audio) throws IOException {
        ADTSParser.Header header = ADTSParser.read(audio.duplicate());
        if (header == null) {
            throw new IOException("not an ADTS AAC stream");
        }
        return header;
    }

    @Resetter
    public static void reset() {
        if (videoOut != null) {
            try {
                videoOut.close();
            } catch (IOException e) {
                // the stream is dropped either way
            }
            videoOut = null;
            encoder = null;
        }
    }
}
