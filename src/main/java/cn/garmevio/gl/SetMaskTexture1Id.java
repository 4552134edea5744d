/*
 * Queued task that stores a texture id in MaskProgram.texture1Id when its owner next draws.
 */
package cn.garmevio.gl;

class SetMaskTexture1Id implements Runnable
{
	private final int value;
	final MaskProgram owner;

	SetMaskTexture1Id(MaskProgram owner, final int value)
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
