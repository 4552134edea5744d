package cn.garmevio.puzzle;

import static cn.garmevio.puzzle.PosterFlow.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.garmevio.home.ui.SaveSharePage;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.ThemeData;

/** Page 17, the share-mode poster editor, reached from the photo chooser, and its save to page 18. */
@RunWith(RobolectricTestRunner.class)
public class PosterEditorTest {
    /** A postcard-type template with one text box under two photos. */
    static final String TEXT_STYLE = "{\"sizeRatio\":{\"2\":\"0.75\"},\"point\":{\"2\":[\"0.02,0.02,0.98,0.02,0.98,0.48,0.02,0.48\","
            + "\"0.02,0.52,0.98,0.52,0.98,0.78,0.02,0.78\"]},\"bgcolor\":\"ffffff\",\"fgpic\":{\"2\":\"none\"},\"bgpic\":\"none\","
            + "\"watermark\":{\"watermarkPic\":\"none\"},\"textDic\":{\"2\":[{\"Frame\":\"0.1,0.8,0.9,0.8,0.9,0.95,0.1,0.95\","
            + "\"Font\":\"riesling.ttf\",\"FontColor\":\"ff0000\",\"autoStr\":\"Hello\",\"LayoutWidth\":\"600\",\"LayoutHeight\":\"100\","
            + "\"MaxFontSize\":\"60\",\"MinFontSize\":\"20\",\"linespace\":\"4\",\"alignment\":\"center\",\"textType\":\"title\"}]}}";

    static PuzzleView2 textPoster() throws Exception {
        return openEditor(downloaded("901", 3, "\u660e\u4fe1\u7247", TEXT_STYLE), 2);
    }

    /** Taps the text box and types into the text panel. */
    static TemplateItem editText(PuzzleView2 page, String text) throws Exception {
        TemplateView canvas = ((PuzzleEditView2) page.page).puzzleView.content;
        tap(canvas, canvas.getWidth() * 0.5f, canvas.getHeight() * 0.87f);
        settle();
        page.editText.editText.setText(text);
        settle();
        frame();
        return (TemplateItem) page.template.items.get(0);
    }

    @Test
    public void posterWithAChosenBackgroundIsSavedAndShownOnTheSharePage() throws Exception {
        MainActivity m = start(Color.RED, Color.GREEN);
        PuzzleView2 page = openEditor(builtIn(3, 0), 2);
        assertEquals(17, m.getCurrentPage());
        ((PuzzleEditView2) page.page).colorButtonLayout.performClick();
        settle();
        ((ViewGroup) page.colorItems.get(3)).getChildAt(0).performClick();
        settle();
        page.cancelLayout.performClick();
        save(page);
        assertEquals("保存图片成功！", ShadowToast.getTextOfLatestToast());
        String shown = field((SaveSharePage) m.getRootPage(), "imgPath");
        assertEquals(newestSaved().getPath(), shown);
        Bitmap poster = BitmapFactory.decodeFile(shown);
        float ratio = Float.parseFloat((String) page.styleBean.sizeRatio.get("2"));
        assertEquals(1795, poster.getHeight());
        assertEquals(ratio, poster.getWidth() / 1795f, 0.01);
        int corner = poster.getPixel(4, 4), chosen = page.colorValues[3];
        assertEquals(Color.red(chosen), Color.red(corner), 8);
        assertEquals(Color.blue(chosen), Color.blue(corner), 8);
    }

    @Test
    public void backFromTheSharePageRestoresTheEditedPoster() throws Exception {
        MainActivity m = start(Color.RED, Color.GREEN);
        PuzzleView2 first = textPoster();
        editText(first, "Bonjour");
        ((View) field(first.editText, "saveButton")).performClick();
        settle();
        save(first);
        File saved = newestSaved();
        m.onBackPressed();
        settle();
        assertEquals(17, m.getCurrentPage());
        PuzzleView2 restored = (PuzzleView2) m.getRootPage();
        assertNotSame(first, restored);
        assertEquals("Bonjour", ((TemplateItem) restored.template.items.get(0)).text);
        assertEquals(2, ((PuzzleEditView2) restored.page).puzzleView.getImages().length);
        save(restored);
        assertNotEquals(saved, newestSaved());
    }

    @Test
    public void aTextColourPickedInTheTextPanelStaysOnTheText() throws Exception {
        start(Color.RED, Color.GREEN);
        PuzzleView2 page = textPoster();
        TemplateItem item = editText(page, "Bonjour");
        page.editText.showButton.performClick();
        settle();
        ((View) field(page.editText, "colorTab")).performClick();
        settle();
        int shown = 0;
        for (Object swatch : page.editText.colorItems) { // the colour grid's rows whole in height
            Rect r = shownRect((View) swatch);
            if (!r.isEmpty()) {
                assertEquals(((View) swatch).getHeight(), r.height());
                shown++;
            }
        }
        assertTrue(shown >= 16);
        ((ViewGroup) page.editText.colorItems.get(3)).getChildAt(0).performClick();
        settle();
        frame();
        assertEquals(page.editText.fontColorHexes[3], item.fontColor);
        page.editText.editText.setText("Bonsoir");
        settle();
        frame();
        assertEquals(Color.parseColor("#" + page.editText.fontColorHexes[3]), item.paint.getColor());
    }

    @Test
    public void backClosesTheOpenPanelFirstThenLeavesKeepingTheEditedText() throws Exception {
        MainActivity m = start(Color.RED, Color.GREEN);
        PuzzleView2 page = textPoster();
        editText(page, "Bonjour");
        m.onBackPressed();
        settle();
        assertEquals(View.GONE, page.editLayer.getVisibility());
        ((PuzzleEditView2) page.page).colorButtonLayout.performClick();
        settle();
        m.onBackPressed();
        settle();
        assertEquals(17, m.getCurrentPage());
        assertFalse(page.choosePanelShown);
        m.onBackPressed();
        settle();
        assertEquals(5, m.getCurrentPage());
        assertEquals("Bonjour", ColorState.list.get(0).code);
    }

    @Test
    public void aTemplatePickedInsideTheJoinEditorReplacesTheLayout() throws Exception {
        MainActivity m = start(Color.RED, Color.GREEN);
        PuzzleView2 page = openEditor(builtIn(2, 0), 2);
        PuzzleEditView join = (PuzzleEditView) page.page;
        String other = builtIn(2, 1).fileTrackingId;
        join.templateBtnHolder.performClick();
        settle();
        for (View thumb : all(m.getWindow().getDecorView(), "ThemeThumbView")) {
            ThemeData theme = field(thumb, "theme");
            if (theme != null && theme.fileTrackingId.equals(other)) thumb.performClick();
        }
        settle();
        assertTrue(all(m.getWindow().getDecorView(), "TemplateChooseView").isEmpty());
        assertSame(page, m.getRootPage());
        assertEquals(other, page.styleBean.themeData.fileTrackingId);
        assertNotSame(join, page.page);
        assertTrue(page.page instanceof PuzzleEditView);
    }

    @Test
    public void aPhotoGoneBeforeTheEditorOpensSendsTheUserHome() throws Exception {
        MainActivity m = start(Color.RED, Color.GREEN);
        m.showPhotoChooser(builtIn(3, 0), true, "poster", null, false);
        settle();
        View chooser = (View) m.getRootPage();
        for (View cell : all(chooser, "AppCellView")) if (cell.isShown()) cell.performClick();
        settle();
        for (File f : camera().listFiles()) f.delete();
        ((View) field(all(chooser, "BottomBar").get(0), "nextButton")).performClick();
        settle();
        assertEquals("图片不存在，返回主页", ShadowToast.getTextOfLatestToast());
        assertEquals(0, m.getCurrentPage());
    }
}
