/*
 * Renders six variants of one input texture, one per framebuffer in targets, then combines them in
 * one mask pass into finalTarget. For each keyframe in passes, draw configures the shared
 * MultiPassChain from that keyframe and renders into the matching target. Targets without a
 * keyframe get the chain's no-pass output from its finalProgram. The mask program then samples the
 * mask texture, the six targets, and secondTexture as texture0. setViewSize must run before draw,
 * and passes may hold at most six keyframes.
 */
package cn.garmevio.gl;

import android.opengl.GLES20;
import android.os.Environment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class MultiPassFilter extends ShaderProgram
{
	//FrameBuffer 缓冲区.
	FrameBuffer[] targets = new FrameBuffer[6];
	MultiPassChain filter;
	MaskProgram mask;
	FrameBuffer finalTarget;
	ArrayList<Keyframe> passes;

	protected final FloatBuffer texCoords;
	String storagePath;
	int inputTexture;
	int secondTexture;
	int maskTexture;

	public MultiPassFilter()
	{
		mask = new MaskProgram();
		float[] tmpcoord = TextureCoordinates.getTexCoords(Rotation.NORMAL,false,true);
		texCoords = ByteBuffer.allocateDirect(tmpcoord.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		texCoords.put(tmpcoord).position(0);
		storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	@Override
	public void load()
	{
		mask.ensureLoaded();
	}

	public void setTexture1Id(int texture)
	{
		maskTexture = texture;
	}

	@Override
	public void setViewSize(int width, int height)
	{
		super.setViewSize(width,height);
		mask.setViewSize(width,height);
		for (int i = 0; i < targets.length; i++)
		{
			if (targets[i] != null)
			{
				targets[i].release();
			}
			targets[i] = new FrameBuffer(width,height);
		}
	}

	@Override
	public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer)
	{
		// 按每个 pass 的参数渲染.
		int forwardCount = passes.size();
		for(int i = 0; i < forwardCount; i++)
		{
			Keyframe frame = passes.get(i);
			// Keyframe fields feed the chain as follows: values are the blur offsets,
			// visible/startValues the scale, reversed/endValues the rotation, looping/curve the
			// translation, and path and weight the blend color and percent.
			filter.setOutputTarget(targets[i]);
			filter.setBlurOffsets(frame.values);
			filter.addTransform(frame.visible,frame.startValues,frame.reversed,frame.endValues,frame.looping,frame.curve);
			filter.addRgbaBlend(frame.path,frame.weight);
			// Every pass reads inputTexture, set by setTexture2Id, rather than the textureId
			// argument.
			filter.draw(inputTexture,vertexBuffer,textureBuffer);
		}
		//剩余的目标不加参数直接绘制.
		for(int i = forwardCount; i < 6; i++)
		{
			filter.setOutputTarget(targets[i]);
			filter.draw(inputTexture,vertexBuffer,textureBuffer);
		}

		finalTarget.bind(true);
		// These setters queue tasks that mask.draw drains before binding, so the ids apply in this
		// same draw.
		mask.setTexture1Id(maskTexture);
		mask.setTexture2Id(targets[0].getTextureId());
		mask.setTexture3Id(targets[1].getTextureId()); 
		mask.setTexture4Id(targets[2].getTextureId());
		mask.setTexture5Id(targets[3].getTextureId());
		mask.setTexture6Id(targets[4].getTextureId());
		mask.setTexture7Id(targets[5].getTextureId());
		mask.draw(secondTexture,vertexBuffer,textureBuffer);

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);
	}

	public void setFinalTarget(FrameBuffer target)
	{
		finalTarget = target;
	}

	public void setFilter(MultiPassChain filter)
	{
		this.filter = filter;
	}

	public void setPasses(ArrayList<Keyframe> passes)
	{
		this.passes = passes;
	}

	public void setTexture2Id(int texture)
	{
		inputTexture = texture;
	}

	public void setTexture3Id(int texture)
	{
		secondTexture = texture;
	}

	@Override
	public void onRelease()
	{
		for(int i = 0; i < targets.length; i++)
		{
			targets[i].release();
		}
		mask.release();
	}
}
