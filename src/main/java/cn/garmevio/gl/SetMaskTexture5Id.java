/*
 * Queued task that stores a texture id in MaskProgram.texture5Id when its owner next draws.
 */
package cn.garmevio.gl;

class SetMaskTexture5Id implements Runnable {
	private final int value;
	final MaskProgram owner;

	SetMaskTexture5Id(MaskProgram owner, final int value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run() {
		owner.texture5Id = value;
	}
}
