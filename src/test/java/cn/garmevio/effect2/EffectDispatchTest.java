package cn.garmevio.effect2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.garmevio.theme.EffectConfigLoader;

/** How a photo filter is picked (by name, by index) and applied (groups, opacity, tint) from the app's filter list. */
@RunWith(RobolectricTestRunner.class)
public class EffectDispatchTest {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void filterList() {
        EffectUtils.effectItems = EffectConfigLoader.loadPuzzleEffects(context);
        EffectUtils.effectGroups = EffectConfigLoader.loadPuzzleAddInfo(context);
    }

    static Bitmap grey() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff807060);
        return b;
    }

    @Test
    public void aFilterIsFoundByNameAndAppliedByIndex() {
        assertEquals(2, EffectUtils.findEffectIndex("SARAH"));
        assertEquals(-1, EffectUtils.findEffectIndex("NOPE"));
        assertEquals(-1, EffectUtils.findEffectIndex(null));
        assertNull(EffectUtils.applyEffectAt(context, grey(), 0));
        Bitmap in = grey();
        assertSame(in, EffectUtils.applyEffectAt(context, in, 99));
        Bitmap olina = EffectUtils.applyEffectAt(context, grey(), EffectUtils.findEffectIndex("OLINA"));
        assertNotEquals(0xff807060, olina.getPixel(4, 4));
    }

    @Test
    public void partialOpacityMixesTheFilterWithTheOriginal() {
        int full = EffectUtils.applyNamedBlendEffect(context, grey(), grey(), "胶片", 100).getPixel(4, 4);
        int half = EffectUtils.applyNamedBlendEffect(context, grey(), grey(), "胶片", 50).getPixel(4, 4);
        int orig = 0xff807060;
        assertNotEquals(full, half);
        for (int shift = 0; shift <= 16; shift += 8) {
            int o = orig >> shift & 0xff, f = full >> shift & 0xff, h = half >> shift & 0xff;
            assertTrue(h >= Math.min(o, f) && h <= Math.max(o, f));
        }
        Bitmap in = grey();
        assertSame(in, EffectUtils.applyNamedBlendEffect(context, in, grey(), "原图", 50));
    }

    @Test
    public void tintRecoloursAndKeepsAlphaButLeavesEmptyPixels() {
        Bitmap b = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        b.setPixel(0, 0, 0x80123456);
        Bitmap t = EffectUtils.tintBitmap(b, Color.RED);
        assertEquals(0x80ff0000, t.getPixel(0, 0));
        assertEquals(0, t.getPixel(1, 0));
    }
}
