/*
 * Converts a colour string into four floats from 0 to 1, reordered to red, green, blue, alpha; the
 * alpha field plays no part in the result.
 */
package cn.garmevio.share.bind;

/**
 * Parses an ARGB hex string of the form "0xAARRGGBB" into RGBA floats.
 */
public class ColorParser
{
    public String colorHex = "0xff123456";
    public float alpha = 1.0F;

    public float[] toFloatArray()
    {
        float[] rgba = { 0.0F, 0.0F, 0.0F, 0.0F };
        // Fixed positions are read, so the string needs two prefix characters plus eight hex
        // digits; too short throws StringIndexOutOfBoundsException, a non-hex pair
        // NumberFormatException.
        String alphaHex = this.colorHex.substring(2, 4);
        String redHex = this.colorHex.substring(4, 6);
        String greenHex = this.colorHex.substring(6, 8);
        String blueHex = this.colorHex.substring(8, 10);
        int red = Integer.parseInt(redHex, 16);
        int green = Integer.parseInt(greenHex, 16);
        int blue = Integer.parseInt(blueHex, 16);
        int alphaValue = Integer.parseInt(alphaHex, 16);
        // Each byte is divided by 255: for the default, red 0x12 = 18 gives about 0.0706 and alpha
        // 0xff gives 1.0.
        rgba[0] = (red / 255.0F);
        rgba[1] = (green / 255.0F);
        rgba[2] = (blue / 255.0F);
        rgba[3] = (alphaValue / 255.0F);
        return rgba;
    }
}
