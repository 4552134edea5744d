/*
 * A shader filter for a box blur: on each bind it divides the pixel offset given to setOffset by
 * the view size and sends the result as the texelOffset uniform.
 */
package cn.garmevio.gl;

import android.opengl.GLES20;

public class BoxBlurFilter extends ShaderProgram
{
	protected int texelOffsetLocation;
	private float[] offset;

	public BoxBlurFilter()
	{
		super( "boxblur.vsh", "boxblur.fsh" );
	}

	@Override
	public void load()
	{
		super.load();
		texelOffsetLocation = GLES20.glGetUniformLocation( programId, "texelOffset" );
	}

	public void setOffset( float[] offset )
	{
		this.offset = offset;
	}

	@Override
	protected void bindUniforms()
	{
		// setOffset must have been called first; for example, offset {2, 0} on a 1000-pixel-wide
		// view becomes {0.002, 0}.
		float[] scaledOffset = {
			offset[0] / viewWidth, offset[1] / viewHeight
		};
		setFloatArrayUniform( texelOffsetLocation, scaledOffset );
	}
}
