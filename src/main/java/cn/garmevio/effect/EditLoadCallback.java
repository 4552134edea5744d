package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import cn.garmevio.draft.ConfigStore;
import cn.garmevio.imagecore.JpegFileUtils;
import cn.garmevio.utils.ScreenUtils;

/**
 * Saves the rendered page as a draft PNG or a gallery JPEG, and shows a toast on failure.
 */
class EditLoadCallback implements EffectCallback {
    final PuzzleEditView editView;

    EditLoadCallback(PuzzleEditView puzzleEditView) {
        editView = puzzleEditView;
    }

    /**
     * s is appended to the save dir with no separator added. Returns the written path, or null for
     * a null bitmap, a failed mkdirs or a failed write.
     */
    public String saveBitmap(Bitmap bitmap, int i, String s) {
        String path = null;
        if (bitmap == null)
            return path;
        String fileName = ScreenUtils.generateJpgName(editView.getContext());
        String saveDir = ScreenUtils.getExternalStoragePath();
        String dirPath = (new StringBuilder(String.valueOf(saveDir))).append(s).toString();
        File file = new File(dirPath);
        if (file.exists() || file.mkdirs()) {
            path = (new StringBuilder(String.valueOf(dirPath))).append("/").append(fileName).toString();
            // In loading mode, the extension is replaced with ".ing" and a PNG is written. For
            // example, "d/a.jpg" becomes "d/a.ing". A name without a '.' throws and returns null.
            if (ConfigStore.loading) {
                try {
                    StringBuilder stringbuilder = new StringBuilder(String.valueOf(path.substring(0, path.lastIndexOf('.'))));
                    String tempPath = stringbuilder.append(".ing").toString();
                    path = tempPath;
                    FileOutputStream fileoutputstream = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 95, fileoutputstream);
                    fileoutputstream.close();
                } catch (Exception exception) {
                    return null;
                }
            } else if (JpegFileUtils.saveJpeg(bitmap, 100, path) == 0) {
                ScreenUtils.scanFile(editView.getContext(), path);
            } else {
                path = null;
            }
            // The exception path returns before this point, so it leaves loading set and the
            // bitmap unrecycled. Every other path clears loading and recycles the bitmap.
            ConfigStore.loading = false;
            bitmap.recycle();
        }
        return path;
    }

    @Override
    public String processImage(Bitmap bitmap, String s) {
        return saveBitmap(bitmap, PuzzleEditView.pageType, s);
    }

    @Override
    public void onFinished(boolean flag) {
        // isSaving is cleared whatever the outcome, so another save can start.
        editView.isSaving = false;
        if (!flag) {
            Toast.makeText(editView.getContext(), "\u4FDD\u5B58\u56FE\u7247\u5931\u8D25\uFF01", 1).show();
        }
    }
}
