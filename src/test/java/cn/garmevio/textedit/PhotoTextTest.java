package cn.garmevio.textedit;

import static cn.garmevio.puzzle.PosterFlow.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.StyleBean;
import cn.garmevio.share2.SaveShareView;

/** Page 4: movable text boxes on a saved photo, reached from the share page's add-text button. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTextTest {
    /** The share page (3) of a saved photo, as an editor's save opens it; then its add-text button. */
    static PuzzleTextView openTextPage(MainActivity m, String photo) throws Exception {
        m.showPuzzlePage(photo, 0.6f, null, null, new StyleBean(), null, -1, -1, -1, null, false);
        settle();
        ((View) field((SaveShareView) m.getRootPage(), "addWordBtn")).performClick();
        settle();
        assertEquals(4, m.getCurrentPage());
        return (PuzzleTextView) m.getRootPage();
    }

    /** Types into the open text box and confirms it. */
    static void type(PuzzleTextView page, String text) throws Exception {
        ((android.widget.EditText) field(page.inputView, "editText")).setText(text);
        settle();
        ((View) field(page.inputView, "saveButton")).performClick();
        settle();
        assertEquals(View.GONE, page.selectorLayout.getVisibility());
    }

    /** Saves with the top bar's button; returns the picture the share page then shows. */
    static Bitmap save(MainActivity m, PuzzleTextView page) throws Exception {
        page.saveButton.performClick();
        until(() -> m.getCurrentPage() == 3);
        assertEquals(newestSaved().getPath(), field(m.getRootPage(), "imgPath"));
        return BitmapFactory.decodeFile(newestSaved().getPath());
    }

    static int pixelsNotOf(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y += 2)
            for (int x = 0; x < b.getWidth(); x += 2)
                if (Math.abs(Color.red(b.getPixel(x, y)) - Color.red(color)) + Math.abs(Color.green(b.getPixel(x, y)) - Color.green(color)) > 60) n++;
        return n;
    }

    @Test
    public void aTextTypedOnThePhotoIsSavedIntoANewPicture() throws Exception {
        MainActivity m = start();
        String photo = photo("shot.jpg", Color.YELLOW);
        PuzzleTextView page = openTextPage(m, photo);
        assertEquals(View.VISIBLE, page.selectorLayout.getVisibility());
        assertTrue(whole(field(page, "addTextButton"))); // 添加文本 under its icon
        type(page, "Salut");
        Bitmap saved = save(m, page);
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
        assertTrue(pixelsNotOf(saved, Color.YELLOW) > 20);
        assertFalse(new java.io.File(photo).exists());
    }

    @Test
    public void aBoxLeftEmptyIsRemovedAndNotDrawn() throws Exception {
        MainActivity m = start();
        PuzzleTextView page = openTextPage(m, photo("shot.jpg", Color.YELLOW));
        type(page, "");
        assertEquals(page.drawView.canvas.calcMaxItems(), page.drawView.canvas.remainingSlots());
        assertEquals(0, pixelsNotOf(save(m, page), Color.YELLOW));
    }
}
