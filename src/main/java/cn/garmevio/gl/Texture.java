package cn.garmevio.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import cn.garmevio.pnative.NativeInterface;

import java.nio.Buffer;

/**
 * Manages a standard texture
 */
public class Texture
{
	/**
	 * Holds a single GL name; 0 means no texture has been generated yet.
	 */
	int[] textureIds;
	int width;
	int height;

	public Texture()
	{
		textureIds = new int[1];
	}

	/**
	 * 获取纹理ID
	 * @return 纹理ID
	 */
	public int getTextureId()
	{
		return textureIds[0];
	}

	/**
	 * 设置纹理环绕方式
	 * @param s s方向
	 * @param t t方向
	 */
	void setWrap(int s, int t)
	{
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, s);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, t);
	}

	/**
	 * 上载像素
	 * @param textureFormat 纹理编码规格
	 * @param pixelFormat 像素编码格式
	 * @param width 宽度
	 * @param height 高度
	 * @param type 类型
	 * @param buf 缓存数据块
	 * @return 成功
	 */
	public boolean uploadPixels(int textureFormat, int pixelFormat, int width, int height,
		int type, Buffer buf)
	{
		this.width = width;
		this.height = height;

		// A name is generated only once, so later uploads replace the image of the same texture.
		if (textureIds[0] == 0)
		{
			// First time this texture was loaded, so create it
			GLES20.glGenTextures(textureIds.length, textureIds, 0);
		}

		// Bind the texture to modify the object in memory
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);

		// These parameters apply to the texture bound just above, so they must follow the bind.
		setFilterMode(GLES20.GL_LINEAR, GLES20.GL_LINEAR);
		setWrap(GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
		// A null buf reserves storage without data, as allocate does.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, textureFormat, this.width, this.height, 0,
			pixelFormat, type, buf);

		// Unbind for next use
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

		return true;
	}

	/**
	 * 加载位图
	 * @param bitmap 位图数据
	 * @param recycle 是否回收
	 * @return 成功
	 */
	public boolean loadBitmap( Bitmap bitmap, boolean recycle )
	{
		boolean ret = false;

		// A null bitmap returns false and leaves the texture untouched. When recycle is true, the
		// bitmap can no longer be used after this call.
		if( bitmap != null )
		{
			if( textureIds[0] != 0 )
			{
				GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
			}
			textureIds[0] = NativeInterface.genNbindTexture( bitmap );

			if( recycle )
			{
				bitmap.recycle();
			}

			ret = true;
		}

		return ret;
	}

	/**
	 * 移除纹理
	 */
	public void delete()
	{
		// Deletes the GL texture, but the id stays in textureIds.
		GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
	}

	/**
	 *
	 * @param mag_filter_mode mag filter mode
	 * @param min_filter_mode min filter mode
	 */
	void setFilterMode( int mag_filter_mode, int min_filter_mode )
	{
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, mag_filter_mode);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, min_filter_mode);
	}

	/**
	 *
	 * @param width width
	 * @param height height
	 * @return allocated
	 */
	public boolean allocate( int width, int height )
	{
		// Reserves width x height RGBA storage with no pixel data; always returns true.
		uploadPixels(GLES20.GL_RGBA, GLES20.GL_RGBA, width, height, GLES20.GL_UNSIGNED_BYTE, null);
		return true;
	}
}
