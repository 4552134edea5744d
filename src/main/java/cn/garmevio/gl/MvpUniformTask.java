/*
 * Queued task that, when run, queues the owner's current MVP matrix upload to uMVPMatrix.
 */
package cn.garmevio.gl;

class MvpUniformTask implements Runnable
{
	final TransformProgram owner;

	MvpUniformTask(final TransformProgram owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.setMatrixUniform(owner.mvpLocation,owner.mvpMatrix);
	}
}
