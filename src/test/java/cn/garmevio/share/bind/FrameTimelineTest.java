package cn.garmevio.share.bind;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class FrameTimelineTest {
    private static ShareConfig layer(HashMap frames, int frame, String name) {
        return (ShareConfig) ((HashMap) frames.get(frame)).get(name);
    }

    @Test
    public void linearStepsEndExactlyOnTheTarget() {
        float[] steps = FrameTimeline.interpolate(0, 1, 0.3f, 30, true);
        assertEquals(9, steps.length);
        assertEquals(1 / 9f, steps[0], 1e-6);
        assertEquals(1f, steps[8], 0f);
        assertArrayEquals(new float[] { 5 }, FrameTimeline.interpolate(2, 5, 0, 30, true), 0f);
    }

    @Test
    public void firstTimelineCyclesThePhotosThroughItsLayers() {
        HashMap frames = FrameTimeline.buildFirstTimeline("T", new String[] { "a", "b" });
        HashMap names = FrameTimeline.getNamesByTime();
        assertEquals(Arrays.asList("a"), names.get(0));
        assertEquals(Arrays.asList("b", "a"), names.get(165));
        LayerParams start = (LayerParams) layer(frames, 0, "a").items.get(0);
        assertTrue(start.mirrored);
        assertEquals(41 / 320f, start.color[1], 1e-6);
        ColorParser flash = ((LayerParams) layer(frames, 66, "a").items.get(0)).effect;
        assertEquals(0f, flash.alpha, 0f);
        assertArrayEquals(new float[] { 0, 0, 0, 1 }, flash.toFloatArray(), 0f);
    }

    @Test
    public void secondTimelineNumbersItsScreenBlendPictures() {
        HashMap frames = FrameTimeline.buildSecondTimeline("T", new String[] { "a", "b", "c", "d", "e" });
        ShareConfig blend = layer(frames, 477, "e");
        assertTrue(blend.checked);
        assertEquals("T/Screen Blend Source/SB3/lm30001.img", blend.url);
        assertEquals("screen", blend.remark);
    }

    @Test
    public void colorIsReadAsArgbAndGivenAsRgba() {
        ColorParser color = new ColorParser();
        color.colorHex = "0x80336699";
        assertArrayEquals(new float[] { 0x33 / 255f, 0x66 / 255f, 0x99 / 255f, 128 / 255f }, color.toFloatArray(), 1e-6f);
    }
}
