/*
 * Shader program over mask.vsh and mask.fsh that samples seven extra textures besides texture0.
 * Each setTextureNId queues a task instead of writing the field, so the id lands in textureNId
 * only when the next draw drains the queue, just before bindUniforms binds all seven; ids set from
 * another thread therefore take effect on the following draw.
 */
package cn.garmevio.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MaskProgram extends ShaderProgram
{
	int texture1Id;
	int texture2Id;
	int texture3Id;
	int texture4Id;
	int texture5Id;
	int texture6Id;
	int texture7Id;

	/**
	 * Direct native-order buffer shared by all seven extra coordinate attributes, built from
	 * getTexCoords(Rotation.NORMAL, false, true).
	 */
	protected final FloatBuffer texCoordBuffer;

	public MaskProgram()
	{
		super("mask.vsh","mask.fsh");
		float[] texCoords = TextureCoordinates.getTexCoords(Rotation.NORMAL,false,true);
		// Four bytes per float, since GL reads this direct buffer as raw floats.
		texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		texCoordBuffer.put(texCoords).position(0);
	}
	
	@Override
	public void load()
	{
		super.load();
	}

	public void setTexture1Id(int texture)
	{
		queueTask(new SetMaskTexture1Id(this,texture));
	}

	@Override
	protected void bindUniforms()
	{
		//纹理坐标.
		texCoordBuffer.position(0);
		setAttribute("a_textureCoord1",2,GLES20.GL_FLOAT,0,texCoordBuffer);
		setAttribute("a_textureCoord2",2,GLES20.GL_FLOAT,0,texCoordBuffer);
		setAttribute("a_textureCoord3",2,GLES20.GL_FLOAT,0,texCoordBuffer);
		setAttribute("a_textureCoord4",2,GLES20.GL_FLOAT,0,texCoordBuffer);
		setAttribute("a_textureCoord5",2,GLES20.GL_FLOAT,0,texCoordBuffer);
		setAttribute("a_textureCoord6",2,GLES20.GL_FLOAT,0,texCoordBuffer);
		setAttribute("a_textureCoord7",2,GLES20.GL_FLOAT,0,texCoordBuffer);
		// Sampler units follow call order: when draw has bound texture0 to unit 0, texture1
		// through texture7 take units 1 to 7.
		bindTexture("texture1",texture1Id);
		bindTexture("texture2",texture2Id);
		bindTexture("texture3",texture3Id);
		bindTexture("texture4",texture4Id);
		bindTexture("texture5",texture5Id);
		bindTexture("texture6",texture6Id);
		bindTexture("texture7",texture7Id);
	}

	public void setTexture2Id(int texture)
	{
		queueTask(new SetMaskTexture2Id(this,texture));
	}

	public void setTexture3Id(int texture)
	{
		queueTask(new SetMaskTexture3Id(this,texture));
	}

	public void setTexture4Id(int texture)
	{
		queueTask(new SetMaskTexture4Id(this,texture));
	}

	public void setTexture5Id(int texture)
	{
		queueTask(new SetMaskTexture5Id(this,texture));
	}

	public void setTexture6Id(int texture)
	{
		queueTask(new SetMaskTexture6Id(this,texture));
	}

	public void setTexture7Id(int texture)
	{
		queueTask(new SetMaskTexture7Id(this,texture));
	}
}
