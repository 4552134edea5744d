/*
 * Queued task that sets TwoInputProgram.texture1Id, which bindUniforms reads during the owner's
 * next draw.
 */
package cn.garmevio.gl;

class SetTwoInputTextureId implements Runnable
{
	private final int value;
	final TwoInputProgram owner;

	SetTwoInputTextureId(TwoInputProgram owner, final int value)
	{
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run()
	{
		owner.texture1Id = value;
	}
}
