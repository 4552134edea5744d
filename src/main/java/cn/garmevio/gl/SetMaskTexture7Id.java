/*
 * Queued task that stores a texture id in MaskProgram.texture7Id when its owner next draws.
 */
package cn.garmevio.gl;

class SetMaskTexture7Id implements Runnable
{
	private final int value;
	final MaskProgram owner;

	SetMaskTexture7Id(MaskProgram owner, final int value)
	{
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run()
	{
		owner.texture7Id = value;
	}
}
