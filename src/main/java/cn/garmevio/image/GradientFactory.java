/*
 * Builds ARGB_8888 bitmaps filled with gradients. One method draws a fixed four-stop diagonal
 * linear gradient. The radial methods take caller-chosen colors and stops, either as eight
 * separate values or as two arrays. The eight-value form packs its arguments into arrays and
 * delegates to the array form, which does the drawing.
 */
package cn.garmevio.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public class GradientFactory
{
	/**
	 * The gradient runs from the top-left corner to the bottom-right: opaque white at 0,
	 * transparent from 0.4 to 0.6, and opaque white again at 1, so a clear band crosses the
	 * middle.
	 */
	public static Bitmap createLinearGradientBitmap(int w, int h)
	{
		int[] gradient_argb = new int[4];
		gradient_argb[0] = 0xFFFFFFFF;
		gradient_argb[1] = 0x00000000;
		gradient_argb[2] = 0x00000000;
		gradient_argb[3] = 0xFFFFFFFF;
		
		float[] gradient_pos = new float[4];
		gradient_pos[0] = 0;
		gradient_pos[1] = 0.4f;
		gradient_pos[2] = 0.6f;
		gradient_pos[3] = 1;
		
		Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dst);
		canvas.drawARGB(0, 0, 0, 0);
		Paint p = new Paint();
		// CLAMP repeats the end colors beyond the gradient line, though the rectangle drawn here
		// lies within its span.
		Shader shader = new LinearGradient(0, 0, w, h, gradient_argb, gradient_pos, Shader.TileMode.CLAMP);
		p.setShader(shader);
		canvas.drawRect(0, 0, w, h, p);
		
		return dst;
	}
	
	public static Bitmap createRadialGradientBitmap(int w, int h, int argb0, int argb1, int argb2, int argb3, float pos0, float pos1, float pos2, float pos3)
	{
		int[] gradient_argb = new int[4];
		gradient_argb[0] = argb0;
		gradient_argb[1] = argb1;
		gradient_argb[2] = argb2;
		gradient_argb[3] = argb3;
		
		float[] gradient_pos = new float[4];
		gradient_pos[0] = pos0;
		gradient_pos[1] = pos1;
		gradient_pos[2] = pos2;
		gradient_pos[3] = pos3;
		
		return createRadialGradientBitmap(w, h, gradient_argb, gradient_pos);
	}
	
	/**
	 * Both arrays are handed to RadialGradient unchanged, so they must be the same length, with
	 * positions rising from 0 to 1.
	 */
	public static Bitmap createRadialGradientBitmap(int w, int h, int[] gradient_argb, float[] gradient_pos)
	{
		Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dst);
		int cx = w / 2;
		int cy = h / 2;
		// The radius is the distance from the center to a corner, truncated to an int; for
		// example, w=200 and h=100 give sqrt(100*100+50*50) = 111.8, stored as 111.
		int radius = (int) Math.sqrt((w / 2) * (w / 2) + (h / 2) * (h / 2));
		Shader shader = new RadialGradient(cx, cy, radius, gradient_argb, gradient_pos, Shader.TileMode.CLAMP);
		Paint p = new Paint();
		p.setShader(shader);
		p.setAntiAlias(true);
		// Only the circle is painted, and anti-aliasing softens its edge; pixels outside it keep
		// the bitmap's initial contents.
		canvas.drawCircle(cx, cy, radius, p);
		
		return dst;
	}
}
