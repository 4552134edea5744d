/*
 * Queued task that stores a texture id in MaskProgram.texture2Id when its owner next draws.
 */
package cn.garmevio.gl;

class SetMaskTexture2Id implements Runnable
{
	private final int value;
	final MaskProgram owner;

	SetMaskTexture2Id(MaskProgram owner, final int value)
	{
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run()
	{
		owner.texture2Id = value;
	}
}
