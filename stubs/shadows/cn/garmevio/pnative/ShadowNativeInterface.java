/*
 * Stand-in for the maker's native libraries libffmpeg and libPocoV behind
 * cn.garmevio.pnative.NativeInterface, which are not to be had: a Robolectric shadow that does each
 * call's work in plain Java. loadProgram and genNbindTexture make the GL program and texture
 * through GLES20; the video writer appends every frame it is given to the stream file as a JPEG
 * picture; muxermp4 makes the output file from the stream followed by the audio.
 */
package cn.garmevio.pnative;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Implements(NativeInterface.class)
public class ShadowNativeInterface {

    private static OutputStream videoOut;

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
            videoOut = new BufferedOutputStream(new FileOutputStream(fileName));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Appends the frame; b_composite marks the last one and closes the stream. */
    @Implementation
    public static int videowriteframe(Bitmap bmp, boolean b_composite) {
        if (videoOut == null || bmp == null) {
            return -1;
        }
        int result = bmp.compress(Bitmap.CompressFormat.JPEG, 90, videoOut) ? 0 : -1;
        if (b_composite) {
            reset();
        }
        return result;
    }

    /** Writes the stream and then the audio into the output file; -1 when one can't be read. */
    @Implementation
    public static int muxermp4(String videoFilePath, String audioFilePath, String outputFilePath) {
        try (OutputStream out = new FileOutputStream(outputFilePath)) {
            copy(videoFilePath, out);
            copy(audioFilePath, out);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static void copy(String path, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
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
        }
    }
}
