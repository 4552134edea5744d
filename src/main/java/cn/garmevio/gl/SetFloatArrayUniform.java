/*
 * Deferred upload of a float array to one uniform location; the array is wrapped, not copied, so
 * edits made before the task runs are what get sent.
 */
package cn.garmevio.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

class SetFloatArrayUniform implements Runnable
{
	private final float[] value;
	private final int location;

	final ShaderProgram owner;

	SetFloatArrayUniform(ShaderProgram owner, final int location, final float[] value)
	{
		this.owner = owner;

		this.location = location;
		this.value = value;
	}

	@Override
	public void run()
	{
		// value.length 个元素
		GLES20.glUniform1fv(location, value.length, FloatBuffer.wrap(value));
	}
}
