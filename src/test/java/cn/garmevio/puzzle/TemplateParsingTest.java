package cn.garmevio.puzzle;

import static cn.garmevio.puzzle.PosterFlow.downloaded;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Environment;

import com.phpshop.universal.postermaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import cn.garmevio.model.StyleBean;
import cn.garmevio.theme.ThemeLoader;

/** A template's style file as the poster editors turn it into a Template with its text boxes. */
@RunWith(RobolectricTestRunner.class)
public class TemplateParsingTest {
    Activity activity;

    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    StyleBean style(String id, int type, String json) throws Exception {
        return ThemeLoader.loadStyleBean(activity, downloaded(id, type, type == 2 ? "\u62fc\u63a5" : "\u660e\u4fe1\u7247", json));
    }

    Template wag(String id, String json) throws Exception {
        PuzzleEditView2 editor = new PuzzleEditView2(activity);
        editor.picCount = 2;
        return editor.parseTemplate(style(id, 3, json));
    }

    static final String TEXT = "{\"Frame\":\"0.1,0.8,0.9,0.8,0.9,0.95,0.1,0.95\",\"Font\":\"\u7cfb\u7edf\u9ed8\u8ba4\u5b57\u4f53.otf\","
            + "\"FontColor\":\"ff0000\",\"autoStr\":\"Hi\",\"LayoutWidth\":\"600\",\"LayoutHeight\":\"100\",\"MaxFontSize\":\"60px\","
            + "\"MinFontSize\":\"20\",\"linespace\":\"4\",\"alignment\":\"center\",\"textType\":\"title\"}";

    @Test
    public void postcardStyleGivesCellsColourWatermarkAndCompleteTextBoxes() throws Exception {
        Template t = wag("911", "{\"sizeRatio\":{\"2\":\"0.75\"},\"point\":{\"2\":[\"0.1,0.2\uff0c0.3,0.2,0.3,0.4,0.1,0.4,0.9\"]},"
                + "\"bgcolor\":\"80336699\",\"watermark\":{\"watermarkPic\":\"none\",\"2\":{\"rect\":\"100,200,300,150\"}},"
                + "\"textDic\":{\"2\":[" + TEXT + ",{\"Frame\":\"0,0,1,0,1,1,0,1\",\"Font\":\"x\"}]}}");
        PointF[] cell = (PointF[]) t.effects.get(0);
        assertEquals(4, cell.length);
        assertEquals(new PointF(0.3f, 0.2f), cell[1]);
        assertEquals(0x80336699, t.bgColor);
        assertEquals(R.drawable.puzzle_water_mark_horizontal, t.images.get(0));
        PointF[] mark = (PointF[]) t.layers.get(0);
        assertEquals(100f / 1346, mark[0].x, 1e-4);
        assertEquals(350f / 1795, mark[2].y, 1e-4);
        assertEquals(1, t.items.size());
        TemplateItem text = t.items.get(0);
        assertEquals("Default", text.font);
        assertEquals(60, text.maxFontSize);
        assertTrue(t.enabled);
    }

    @Test
    public void opaqueColourAndUnreadableRatio() throws Exception {
        assertEquals(0xff336699, wag("912", "{\"sizeRatio\":{\"2\":\"1\"},\"point\":{\"2\":[\"0,0,1,0,1,1,0,1\"]},\"bgcolor\":\"336699\"}").bgColor);
        assertNull(wag("913", "{\"sizeRatio\":{\"2\":\"tall\"},\"point\":{\"2\":[\"0,0,1,0,1,1,0,1\"]}}"));
    }

    @Test
    public void spliceStyleGivesCellsOnA768WideCanvas() throws Exception {
        PuzzleEditView editor = new PuzzleEditView(activity);
        editor.puzzleCount = 2;
        Template t = editor.buildLayoutData(style("914", 2, "{\"sizeRatio\":{\"2\":\"0.75\"},\"point\":{\"2\":[\"0,0,768,512\",\"0,512,768,512\"]},\"fgpic\":{\"2\":\"none\"},\"bgcolor\":\"ff336699\"}"));
        assertEquals(0xff336699, t.bgColor); // an opaque 8-digit colour
        PointF[] second = (PointF[]) t.effects.get(1);
        assertEquals(new PointF(0, 0.5f), second[0]);
        assertEquals(new PointF(1, 1), second[2]);
        assertNull(editor.buildLayoutData(style("915", 2, "{\"sizeRatio\":{\"2\":\"none\"},\"point\":{\"2\":[\"0,0,768,512\"]}}")));
    }
}
