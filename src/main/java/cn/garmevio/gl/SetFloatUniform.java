/*
 * Deferred task that uploads one float to a uniform location of whichever program is in use when
 * it runs.
 */
package cn.garmevio.gl;

import android.opengl.GLES20;

class SetFloatUniform implements Runnable
{
	private final float value;
	private final int location;

	final ShaderProgram owner;

	SetFloatUniform(ShaderProgram owner, final int location, final float value)
	{
		this.owner = owner;

		this.location = location;
		this.value = value;
	}

	@Override
	public void run()
	{
		//设置可变模式.
		GLES20.glUniform1f(location, value);
	}
}
