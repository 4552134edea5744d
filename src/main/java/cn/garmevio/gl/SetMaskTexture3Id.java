/*
 * Queued task that stores a texture id in MaskProgram.texture3Id when its owner next draws.
 */
package cn.garmevio.gl;

class SetMaskTexture3Id implements Runnable
{
	private final int value;
	final MaskProgram owner;

	SetMaskTexture3Id(MaskProgram owner, final int value)
	{
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run()
	{
		owner.texture3Id = value;
	}
}
