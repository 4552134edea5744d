/*
 * Deferred upload of one untransposed 4x4 matrix; it keeps the array reference, so the contents at
 * run time are what get sent.
 */
package cn.garmevio.gl;

import android.opengl.GLES20;

class SetMatrix4Uniform implements Runnable
{
	private final float[] value;
	private final int location;

	final ShaderProgram owner;

	SetMatrix4Uniform(ShaderProgram owner, final int location, final float[] value)
	{
		this.owner = owner;
		this.location = location;
		this.value = value;
	}

	@Override
	public void run()
	{
		// 1 个元素
		GLES20.glUniformMatrix4fv(location, 1, false, value, 0);
	}
}
