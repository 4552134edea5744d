/*
 * Deferred upload of one vec4 from the first four floats of the wrapped array, read when the task
 * runs.
 */
package cn.garmevio.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

class SetVec4Uniform implements Runnable
{
	private final float[] value;
	private final int location;

	final ShaderProgram owner;

	SetVec4Uniform(ShaderProgram owner, final int location, final float[] value)
	{
		this.owner = owner;

		this.location = location;
		this.value = value;
	}

	@Override
	public void run()
	{
		// 1 个元素
		GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(value));
	}
}
