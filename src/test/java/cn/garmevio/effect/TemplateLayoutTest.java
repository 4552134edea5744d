package cn.garmevio.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PointF;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;

/** How the editors read a template's layout for the number of photos: frames, ratio, colours, texts. */
@RunWith(RobolectricTestRunner.class)
public class TemplateLayoutTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    static StyleBean style(int type, String... frames) {
        StyleBean s = new StyleBean();
        s.themeData = new ThemeData();
        s.themeData.type = type;
        s.sizeRatio = new HashMap<>();
        s.sizeRatio.put("2", "0.75");
        s.points = new HashMap<>();
        s.points.put("2", Arrays.asList(frames));
        s.bgColor = "ff8800";
        s.fgPics = new HashMap<>();
        s.fgPics.put("2", "fg.png");
        return s;
    }

    static HashMap<String, String> text(int keys) {
        HashMap<String, String> t = new HashMap<>();
        t.put("Frame", "0.1,0.8,0.9,0.8,0.9,0.9,0.1,0.9");
        t.put("textType", "title");
        for (int i = t.size(); i < keys; i++) t.put("k" + i, "0");
        return t;
    }

    static void assertCorner(float x, float y, PointF p) {
        assertEquals(x, p.x, 0.001f);
        assertEquals(y, p.y, 0.001f);
    }

    @Test
    public void theTemplateEditorReadsOnlyItsPhotoCountAndFullTexts() {
        StyleBean s = style(0, "0,0,1,0,1,0.5,0,0.5", "0，0.5，1，0.5，1，1，0，1");
        s.maskFgPics = new HashMap<>();
        s.maskFgPics.put("2", "x/none.png");
        s.textDic = new HashMap<>();
        s.textDic.put("2", Arrays.asList(text(10), text(11)));
        PuzzleView2 editor = new PuzzleView2(activity);
        ItemData t = editor.parseTemplate(s);
        assertEquals(0.75f, t.scale, 0f);
        assertEquals(2, t.imagePoints.size());
        assertCorner(1, 1, t.imagePoints.get(1)[2]);
        assertEquals(0xffff8800, t.bgColor);
        assertEquals("fg.png", t.foreground);
        assertNull(t.maskPath);
        assertEquals(1, t.items.size());
        assertTrue(t.hasTextType);
        s.bgColor = "40ff8800";
        assertEquals(0x40ff8800, editor.parseTemplate(s).bgColor);
        editor.imageCount = 3;
        assertNull(editor.parseTemplate(s));
    }

    @Test
    public void theStripEditorTurnsPixelRectsOnA768WideSheetIntoCorners() {
        PuzzleEditView2 editor = new PuzzleEditView2(activity);
        ItemData t = editor.buildTemplate(style(2, "0,0,768,512", "0，512，384，512"));
        List<PointF[]> frames = t.imagePoints;
        assertCorner(0, 0, frames.get(0)[0]);
        assertCorner(1, 0.5f, frames.get(0)[2]);
        assertCorner(0.5f, 1, frames.get(1)[2]);
        editor.pageCount = 1;
        assertNull(editor.buildTemplate(style(2, "0,0,768,512")));
    }
}
