/*
 * Holds target-type constants and one native hit test over a float array of points.
 */
package cn.garmevio.imagecore;

public class ProcessorV2
{
	static
	{
		// Calling this runs the ImageUtils static initializer, so that library is loaded before
		// this one.
		ImageUtils.ensureLoaded();
		System.loadLibrary("ProcessorV2");
	}

	private static int stateA = 0;
	private static int stateB = 0;
	private static int stateC = 0;
	private static int stateD = 0;

	public static int TARGET_TYPE_1 = 1;
	public static int TARGET_TYPE_2 = 2;
	public static int TARGET_TYPE_16 = 16;
	public static int TARGET_TYPE_32 = 32;
	public static int TARGET_TYPE_64 = 64;

	public static native boolean IsSelectTarget(float[] points, float x, float y, float dis, float ex_dis);

}
