package cn.garmevio.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.garmevio.imagecore.ProcessorV2;

/**
 * STAND-IN (Robolectric shadow) for the native library "ProcessorV2" behind imagecore.ProcessorV2,
 * which cannot be had. Replaces the static block that loads the libraries, and does the hit test
 * in plain Java.
 */
@Implements(ProcessorV2.class)
public class ShadowProcessorV2
{
	@Implementation
	protected static void __staticInitializer__()
	{
	}

	/**
	 * As textedit.TextAddView calls it: m holds the 3x3 matrix values (Matrix.getValues) that
	 * place a width x height box on screen; true when the point (x, y) lies inside the polygon
	 * the box's four corners make there (its edges included).
	 */
	@Implementation
	public static boolean IsSelectTarget(float[] m, float width, float height, float x, float y)
	{
		float[] corners = {0, 0, width, 0, width, height, 0, height};
		float[] px = new float[4];
		float[] py = new float[4];
		for(int i = 0; i < 4; i++)
		{
			float cx = corners[i * 2];
			float cy = corners[i * 2 + 1];
			float w = m[6] * cx + m[7] * cy + m[8];
			px[i] = (m[0] * cx + m[1] * cy + m[2]) / w;
			py[i] = (m[3] * cx + m[4] * cy + m[5]) / w;
		}
		// Inside a convex polygon the point lies on the same side of every edge, whichever way
		// round the corners run (a mirrored box runs the other way).
		boolean anyLeft = false;
		boolean anyRight = false;
		for(int i = 0; i < 4; i++)
		{
			int j = (i + 1) % 4;
			float cross = (px[j] - px[i]) * (y - py[i]) - (py[j] - py[i]) * (x - px[i]);
			if(cross > 0)
			{
				anyLeft = true;
			}
			else if(cross < 0)
			{
				anyRight = true;
			}
		}
		return !(anyLeft && anyRight);
	}
}
