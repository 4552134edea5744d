package cn.garmevio.clip;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crop window of the avatar page: the photo always covers it, zoom has a ceiling, and the result is what the window shows. */
@RunWith(RobolectricTestRunner.class)
public class ZoomViewTest {
    @Test
    public void thePhotoCoversTheWindowAndTheCropIsWhatTheWindowShows() {
        ZoomView view = new ZoomView(RuntimeEnvironment.getApplication(), 200, 200);
        Bitmap photo = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 500; x < 1000; x++) for (int y = 0; y < 500; y++) photo.setPixel(x, y, Color.BLUE);
        view.setBitmap(photo);
        assertEquals(201f / 500, view.imageState.scaleX, 0.0001f);
        view.imageState.setScale(10, 10);
        assertEquals(0.8f, view.imageState.scaleX, 0.0001f);
        view.imageState.setScale(0.1f, 0.1f);
        view.imageState.x = 5000;
        view.clampImage(view.imageState);
        assertEquals(201f / 500, view.imageState.scaleY, 0.0001f);
        view.prepareCache();
        Bitmap crop = view.renderResult(photo.copy(Bitmap.Config.ARGB_8888, false));
        assertEquals(200, crop.getWidth());
        assertEquals(Color.RED, crop.getPixel(10, 100));
        assertEquals(Color.RED, crop.getPixel(190, 100));
    }
}
