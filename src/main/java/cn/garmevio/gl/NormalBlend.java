/*
 * Two-input program pairing normalblend.fsh with the twoinputs.vsh vertex shader.
 */
package cn.garmevio.gl;

public class NormalBlend extends TwoInputProgram
{
	public NormalBlend()
	{
		super("normalblend.fsh");
	}
}
