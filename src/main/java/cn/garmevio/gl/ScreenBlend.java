/*
 * Two-input program pairing screenblend.fsh with the twoinputs.vsh vertex shader.
 */
package cn.garmevio.gl;

public class ScreenBlend extends TwoInputProgram
{
	public ScreenBlend()
	{
		super("screenblend.fsh");
	}
}
