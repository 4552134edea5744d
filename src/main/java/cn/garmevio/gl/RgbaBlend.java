/*
 * Mixes the input with a color by a percent in rgbablend.fsh; both setters queue uniform uploads
 * for the next draw.
 */
package cn.garmevio.gl;

import android.opengl.GLES20;

public class RgbaBlend extends ShaderProgram
{
	private float[] color = new float[4];
	private float percent;

	private int percentLocation;
	private int colorLocation;

	public RgbaBlend()
	{
		super("default.vsh","rgbablend.fsh");
	}

	@Override
	public void load()
	{
		super.load();
		percentLocation = GLES20.glGetUniformLocation(getProgram(),"percent");
		colorLocation = GLES20.glGetUniformLocation(getProgram(),"color");
	}

	public void setPercent(float value)
	{
		percent = value;
		// Uses the location found in load, so it must be called after loading.
		setFloatUniform(percentLocation,percent);
	}

	public void setColor(float[] value)
	{
		color = value;
		setVec4Uniform(colorLocation,color);
	}

	@Override
	public void onLoaded()
	{
		super.onLoaded();
		// Defaults to half strength, opaque white.
		setPercent(0.5f);
		setColor(new float[]{1f,1f,1f,1f});
	}
}
