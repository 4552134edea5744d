/*
 * Wraps an OpenGL framebuffer whose color attachment is a newly allocated RGBA texture of the
 * given size, so drawing after bind lands in that texture. The texture can then be sampled through
 * getTextureId. The constructor and release issue GL calls, so they need a current GL context.
 */
package cn.garmevio.gl;

import android.opengl.GLES20;

public class FrameBuffer
{
	private Texture texture;
	private int[] framebufferIds;
	private int width;
	private int height;

	public FrameBuffer( int width, int height )
	{
		this.width = width;
		this.height = height;

		texture = new Texture();
		texture.allocate(width, height);

		framebufferIds = new int[1];

		GLES20.glGenFramebuffers(1, framebufferIds, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
		GLES20.glFramebufferTexture2D( GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
			GLES20.GL_TEXTURE_2D, texture.getTextureId(), 0 );
		// Restores the default framebuffer, so later draws go back to the screen until bind is
		// called.
		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, 0 );
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, 0 );
	}

	public int getTextureId()
	{
		return texture.getTextureId();
	}

	public void bind( boolean clear )
	{
		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, framebufferIds[0] );

		if( clear )
		{
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			GLES20.glClearColor(0, 0, 0, 0);
		}
	}

	/**
	 * Deletes both the texture and the framebuffer; the object must not be bound afterwards.
	 */
	public void release()
	{
		texture.delete();
		GLES20.glDeleteFramebuffers( framebufferIds.length, framebufferIds, 0 );
	}
}
