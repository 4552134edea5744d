/*
 * Declares static native methods, implemented in the libraries loaded below, that take bitmaps,
 * byte arrays and file paths and return int codes.
 */
package cn.garmevio.pnative;

import android.graphics.Bitmap;

//接口类
public class NativeInterface {

    public static native int loadProgram(byte[] vvg, byte[] fsg);

    public static native int videowriteinit(String fileName, int width, int height, int frame_rate, int bit_rate);

    public static native int videowriteframe(Bitmap bmp, boolean b_composite);

    public static native int genNbindTexture(Bitmap bitmap);

    public static native int muxermp4(String videoFilePath, String audioFilePath, String outputFilePath);

    static{
        // Runs once at class initialisation, so the first native call loads ffmpeg and then PocoV.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("PocoV");
    }
}
