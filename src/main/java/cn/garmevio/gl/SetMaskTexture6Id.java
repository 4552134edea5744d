/*
 * Queued task that stores a texture id in MaskProgram.texture6Id when its owner next draws.
 */
package cn.garmevio.gl;

class SetMaskTexture6Id implements Runnable
{
	private final int value;
	final MaskProgram owner;

	SetMaskTexture6Id(MaskProgram owner, final int value)
	{
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run()
	{
		owner.texture6Id = value;
	}
}
