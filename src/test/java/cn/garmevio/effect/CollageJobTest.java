package cn.garmevio.effect;

import static cn.garmevio.effect.CollageFlow.backgroundColour;
import static cn.garmevio.effect.CollageFlow.idle;
import static cn.garmevio.effect.CollageFlow.pickPhotos;
import static cn.garmevio.effect.CollageFlow.pickTemplate;
import static cn.garmevio.effect.CollageFlow.save;
import static cn.garmevio.effect.CollageFlow.screen;
import static cn.garmevio.effect.CollageFlow.shown;
import static cn.garmevio.effect.CollageFlow.start;
import static cn.garmevio.puzzle.PosterFlow.all;
import static cn.garmevio.puzzle.PosterFlow.field;
import static cn.garmevio.puzzle.PosterFlow.newestSaved;
import static cn.garmevio.puzzle.PosterFlow.tap;
import static cn.garmevio.puzzle.PosterFlow.whole;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.garmevio.Launcher;
import cn.garmevio.draft.ConfigStore;
import cn.garmevio.draft.DraftData;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.puzzle.PosterFlow;
import cn.garmevio.share2.SaveShareView;
import cn.garmevio.utils.FileUtils;

/** The collage jobs from the start: home, a template, the photo chooser, the editor (page 6), save, drafts. */
@RunWith(RobolectricTestRunner.class)
public class CollageJobTest {
    static void assertLoaded(TileInfo[] tiles, int count) {
        assertEquals(count, tiles.length);
        for (TileInfo t : tiles) assertNotNull(t.source.label, t.bitmap);
    }

    @Test
    public void homeCarouselJoinTemplateTakesFilterAndNewPhotoSavesAJpegAndBackReopensIt() throws Exception {
        MainActivity m = start(0xffff0000, 0xff00ff00, 0xff0000ff);
        View carousel = ((ViewGroup) m.getRootPage()).getChildAt(0);
        float x = carousel.getWidth() / 2f, y = carousel.getHeight() / 2f;
        for (int i = 0; i < 8; i++) {
            PosterFlow.frame();
            Object shown = ((Map<?, ?>) field(m.getRootPage(), "items")).get(field(carousel, "currentIndex"));
            if ("318".equals(field(shown, "fileIdOrUrl"))) break;
            long t = SystemClock.uptimeMillis();
            for (int k = 0; k < 4; k++) carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, k == 0 ? 0 : k == 3 ? 1 : 2, x - 40 * k, y, 0));
            for (int k = 0; k < 20; k++) { // the carousel moves as it is drawn
                Launcher.runLooper(50);
                PosterFlow.frame();
            }
        }
        tap(carousel, x, y);
        idle();
        assertEquals(5, m.getCurrentPage());
        PuzzleEditView editor = pickPhotos(2);
        assertEquals(6, m.getCurrentPage());
        PuzzleEditView2 join = (PuzzleEditView2) editor.editorView;
        for (View label : all(join.bottomBar, "TextView")) assertTrue(whole(label)); // 模板 and 背景 under their icons
        TileInfo[] items = join.puzzleView.contentView.items;
        assertLoaded(items, 2);
        tap(join.puzzleView, join.puzzleView.getWidth() / 2f, join.puzzleView.getHeight() / 4f);
        join.changeEffectBtn.performClick();
        idle();
        join.effectContainer.getChildAt(3).performClick();
        idle();
        assertEquals(3, items[0].selectedIndex);
        String before = items[0].source.label;
        join.changeImageBtn.performClick();
        idle();
        shown("AppCellView").get(2).performClick();
        idle();
        assertNotEquals(before, items[0].source.label);
        assertNotNull(items[0].bitmap);
        int size = editor.getPhotoSize();
        save(editor, false);
        File saved = newestSaved();
        assertEquals(3, m.getCurrentPage());
        assertEquals(saved.getPath(), field(m.getRootPage(), "imgPath"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(size, o.outWidth);
        m.onBackPressed();
        idle();
        editor = (PuzzleEditView) m.getRootPage();
        assertLoaded(((PuzzleEditView2) editor.editorView).puzzleView.contentView.items, 2);
    }

    @Test
    public void chosenBackgroundColourSurvivesSaveAndBackInTheTemplateEditor() throws Exception {
        MainActivity m = start(0xffff0000, 0xff00ff00);
        pickTemplate(0);
        PuzzleEditView editor = pickPhotos(2);
        backgroundColour(editor, 5);
        assertEquals(editor.colorValues[5], ((PuzzleView2) editor.editorView).picView.templateView.template.bgColor);
        save(editor, false);
        assertTrue(m.getRootPage() instanceof SaveShareView);
        m.onBackPressed();
        idle();
        editor = (PuzzleEditView) m.getRootPage();
        CutView cut = ((PuzzleView2) editor.editorView).picView.templateView;
        assertEquals(5, editor.checkedColorIndex);
        assertEquals(editor.colorValues[5], cut.template.bgColor);
        assertLoaded(cut.imageInfos, 2);
    }

    @Test
    public void spliceDraftPictureKeepsTheSpliceShape() throws Exception {
        start(0xffff0000, 0xff00ff00);
        pickTemplate(2);
        PuzzleEditView editor = pickPhotos(2);
        PuzzleEditView2 join = (PuzzleEditView2) editor.editorView;
        save(editor, true);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(((DraftData) ConfigStore.entries.get(0)).thumbPath, o);
        assertEquals((float) join.puzzleView.getContentHeight() / join.puzzleView.getContentWidth(), (float) o.outHeight / o.outWidth, 0.02f);
    }

    @Test
    public void draftSavedFromTheEditorReopensFromTheHomeDraftBox() throws Exception {
        MainActivity m = start(0xffff0000, 0xff00ff00);
        pickTemplate(0);
        PuzzleEditView editor = pickPhotos(2);
        PuzzleView2 wag = (PuzzleView2) editor.editorView;
        backgroundColour(editor, 5);
        CutView cut = wag.picView.templateView;
        tap(cut, cut.getWidth() / 2f, cut.getHeight() / 4f);
        wag.scaleRotateButton.performClick();
        idle();
        save(editor, true);
        assertEquals(1, shown("DraftView").size());
        assertEquals(1, ConfigStore.entries.size());
        String key = ((DraftData) ConfigStore.entries.get(0)).key;
        File folder = new File(FileUtils.getRootPath() + "PocoJane/appdata/DraftBox/" + key);
        assertTrue(new File(folder, key + ".txt").exists());
        m.onBackPressed();
        idle();
        m.backToHomePage2();
        idle();
        ((ViewGroup) m.getRootPage()).getChildAt(2).performClick();
        idle();
        ((View) field(shown("TemplateChooseView").get(0), "draftBtn")).performClick();
        idle();
        all(shown("DraftView").get(0), "ThemeThumbView").get(0).performClick();
        idle();
        assertEquals(6, m.getCurrentPage());
        editor = (PuzzleEditView) m.getRootPage();
        cut = ((PuzzleView2) editor.editorView).picView.templateView;
        TileInfo[] tiles = cut.imageInfos;
        assertLoaded(tiles, 2);
        assertEquals(90, tiles[0].rotation);
        assertEquals(editor.colorValues[5], cut.template.bgColor);
        for (TileInfo t : tiles) assertEquals(folder.getPath(), new File(t.source.label).getParent());
    }

    @Test
    public void photoToolsFilterRotateZoomAndReplaceTheSelectedPhoto() throws Exception {
        start(0xffff0000, 0xff00ff00, 0xff0000ff);
        pickTemplate(0);
        PuzzleView2 wag = (PuzzleView2) pickPhotos(2).editorView;
        CutView cut = wag.picView.templateView;
        tap(cut, cut.getWidth() / 2f, cut.getHeight() / 4f);
        idle();
        assertEquals(0, cut.getSelected());
        TileInfo tile = cut.imageInfos[0];
        wag.changeEffectButton.performClick();
        idle();
        wag.styleContainer.getChildAt(3).performClick();
        idle();
        assertEquals(3, tile.selectedIndex);
        int x = tile.bitmap.getWidth() / 2, y = tile.bitmap.getHeight() / 2;
        assertNotEquals(tile.bitmap.getPixel(x, y), tile.thumbnail.getPixel(x, y));
        float scale = tile.scale;
        wag.scaleRotateButton.performClick();
        wag.scaleBigButton.performClick();
        idle();
        assertEquals(90, tile.rotation);
        assertTrue(tile.scale > scale);
        String before = tile.source.label;
        wag.changeImageButton.performClick();
        idle();
        shown("AppCellView").get(2).performClick();
        idle();
        assertNotEquals(before, tile.source.label);
        assertNotEquals(cut.imageInfos[1].source.label, tile.source.label);
        assertNotNull(tile.bitmap);
        assertNotNull(((SparseArray<?>) field(cut, "cacheBitmaps")).get(0)); // its cut-out rendered at the output size
    }

    @Test
    public void templateTextIsRetypedShrunkToItsBoxAndTheAvatarIsCroppedFromAPhotoAsItWasFramed() throws Exception {
        start(0xff00ff00, 0xff00ff00);
        // The newest photo: red left half, blue right half, taken turned (EXIF 90°): shown red over blue.
        File turned = new File(PosterFlow.camera(), "turned.jpg");
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(b).drawRect(200, 0, 400, 300, blue);
        try (FileOutputStream out = new FileOutputStream(turned)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(turned.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        turned.setLastModified(System.currentTimeMillis() + 60000);
        pickTemplate(1);
        PuzzleEditView editor = pickPhotos(2);
        CutView cut = ((PuzzleView2) editor.editorView).picView.templateView;
        tap(cut, cut.getWidth() * 0.6f, cut.getHeight() * 0.91f);
        idle();
        assertTrue(editor.overlayLayout.isShown());
        String typed = "Bar four autumn leaves and rain";
        editor.textInputView.editText.setText(typed);
        editor.textInputView.saveButton.performClick();
        idle();
        ItemData2 text = (ItemData2) cut.template.items.get(0);
        assertEquals(typed, text.text);
        PosterFlow.frame();
        assertEquals(typed, String.join("", text.lines)); // shrunk to fit its box, not cut
        tap(cut, cut.getWidth() * 0.1f, cut.getHeight() * 0.89f);
        idle();
        shown("AppCellView").get(0).performClick();
        idle();
        ((View) field(shown("ClipPage").get(0), "confirmButton")).performClick();
        idle();
        File head = new File(FileUtils.getRootPath() + "PocoJane/appdata/Resource/ShareHead/pocouser.img");
        assertEquals(head.getPath(), cut.template.headPath);
        Bitmap avatar = BitmapFactory.decodeFile(head.getPath());
        int top = avatar.getPixel(avatar.getWidth() / 2, 5), bottom = avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() - 5);
        assertTrue(Color.red(top) > 200 && Color.blue(top) < 60);
        assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 60);
        assertTrue(all(screen(), "ClipPage").isEmpty());
    }
}
