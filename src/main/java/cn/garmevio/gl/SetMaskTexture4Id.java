/*
 * Queued task that stores a texture id in MaskProgram.texture4Id when its owner next draws.
 */
package cn.garmevio.gl;

class SetMaskTexture4Id implements Runnable
{
	private final int value;
	final MaskProgram owner;

	SetMaskTexture4Id(MaskProgram owner, final int value)
	{
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run()
	{
		owner.texture4Id = value;
	}
}
