/*
 * Contract the editor uses to write a bitmap into a folder, returning the saved path, and to set
 * its own busy flag.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;

public interface PhotoSaver {
    String savePhoto(Bitmap bitmap, String folder);

    void setBusy(boolean busy);
}
