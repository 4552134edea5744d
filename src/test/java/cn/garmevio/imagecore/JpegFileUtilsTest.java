package cn.garmevio.imagecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The editors' JPEG files: what is written (any bitmap kind, only to a file path) and what is read back (JPEG only, sampled). */
@RunWith(RobolectricTestRunner.class)
public class JpegFileUtilsTest {
    File dir = RuntimeEnvironment.getApplication().getCacheDir();

    @Test
    public void aBitmapOfAnyKindIsWrittenAsJpegAndReadBackSampled() {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565);
        String path = new File(dir, "new/sub/a.jpg").getPath();
        assertEquals(0, JpegFileUtils.saveJpeg(b, 90, path));
        Bitmap back = JpegFileUtils.loadJpeg(path, 0);
        assertEquals(40, back.getWidth());
        assertEquals(30, back.getHeight());
        assertEquals(20, JpegFileUtils.loadJpeg(path, 2).getWidth());
    }

    @Test
    public void nothingIsWrittenWithoutABitmapOrAFileNameAndOnlyJpegIsRead() throws Exception {
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertEquals(-1, JpegFileUtils.saveJpeg(null, 90, new File(dir, "x.jpg").getPath()));
        assertEquals(-1, JpegFileUtils.saveJpeg(b, 90, dir.getPath() + File.separator));
        assertEquals(-1, JpegFileUtils.saveJpeg(b, 90, ""));
        assertFalse(new File(dir, "x.jpg").exists());
        File png = new File(dir, "p.jpg");
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNull(JpegFileUtils.loadJpeg(png.getPath(), 1));
        assertNull(JpegFileUtils.loadJpeg(new File(dir, "none.jpg").getPath(), 1));
    }
}
