package cn.garmevio.gl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.garmevio.share.bind.ColorParser;
import cn.garmevio.share.bind.LayerParams;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimelineStoreTest {
    private final EffectRenderer renderer = new EffectRenderer();
    private final TimelineStore store = renderer.actionStore;

    private void layer(int slot, float percent) {
        renderer.setEffect("", slot, percent, "screen", new float[] { 0, 0 }, false, null, false, null, false, null,
                new float[] { 1, 1, 1, 0 }, 0, null);
    }

    @After
    public void drawingEnds() {
        EffectRenderer.sDrawing = -1;
    }

    @Test
    public void frameIsReadOnlyAfterItIsFilledAndLagsWhileDrawing() {
        layer(2, 0.5f);
        assertFalse(store.isReady());
        assertEquals(0.3f, store.getFloat(2), 0f);
        store.finishFill();
        assertTrue(store.isReady());
        assertEquals(0.5f, store.getFloat(2), 0f);
        assertEquals("screen", store.getLabel(2));
        EffectRenderer.sDrawing = 1;
        layer(2, 0.7f);
        store.finishFill();
        assertEquals(0.5f, store.getFloat(2), 0f);
        assertEquals(1, store.busyCount);
    }

    @Test
    public void shadeLayerKeepsEachPictureOnceAndOneStepPerItem() {
        LayerParams flashed = new LayerParams();
        flashed.effect = new ColorParser();
        flashed.effect.colorHex = "0xff000000";
        flashed.effect.alpha = 0.4f;
        ArrayList<LayerParams> steps = new ArrayList<>(Arrays.asList(flashed, new LayerParams()));
        String front = RuntimeEnvironment.getApplication().getCacheDir() + "/front.img";
        String back = RuntimeEnvironment.getApplication().getCacheDir() + "/back.img";
        renderer.setActionList(front, back, 3, steps);
        renderer.setActionList(front, back, 3, steps);
        store.finishFill();
        assertEquals(Arrays.asList(front, back), store.getTags(3));
        assertEquals(4, store.getEvents(3).size());
        Keyframe first = (Keyframe) store.getEvents(3).get(0);
        assertArrayEquals(new float[] { 0, 0, 0, 1 }, first.path, 0f);
        assertEquals(0.4f, first.weight, 0f);
        assertEquals(0f, ((Keyframe) store.getEvents(3).get(1)).weight, 0f);
    }
}
