/*
 * Shader program that samples a second texture, texture1, through its own a_textureCoord1
 * coordinates beside texture0, with a percent uniform set to 1 once loaded.
 */
package cn.garmevio.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TwoInputProgram extends ShaderProgram
{
	protected int texture1Id = -1;
	protected float percent;

	protected int percentLocation;

	protected FloatBuffer texCoordBuffer;

	public TwoInputProgram(String fragmentShaderName)
	{
		this("twoinputs.vsh",fragmentShaderName);
	}

	protected TwoInputProgram(String vertexShaderName, String fragmentShaderName)
	{
		super(vertexShaderName,fragmentShaderName);
		texCoordBuffer = ByteBuffer.allocateDirect(TextureCoordinates.TEXCOORDS_NORMAL.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		texCoordBuffer.put(TextureCoordinates.TEXCOORDS_NORMAL).position(0);
	}

	@Override
	public void load()
	{
		super.load();
		percentLocation = GLES20.glGetUniformLocation(getProgram(),"percent");
	}

	public void setPercent(float value)
	{
		percent = value;
		// The location comes from load, so this must run after loading; the upload waits for the
		// next draw.
		setFloatUniform(percentLocation,percent);
	}

	public void setTexture1Id(int value)
	{
		queueTask(new SetTwoInputTextureId(this,value));
	}

	@Override
	protected void bindUniforms()
	{
		texCoordBuffer.position(0);
		setAttribute("a_textureCoord1",2,GLES20.GL_FLOAT,0,texCoordBuffer);
		// texture1 takes the unit after texture0; until the setTexture1Id task runs, the id is -1.
		bindTexture("texture1",texture1Id);
	}

	@Override
	public void onLoaded()
	{
		setPercent(1f);
	}
}
