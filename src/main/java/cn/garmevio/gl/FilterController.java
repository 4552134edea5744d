/*
 * Checks for OpenGL ES 2.0 support and builds an ImageRenderer that starts with a plain
 * ShaderProgram. attachSurface hooks that renderer into a GLSurfaceView that draws only on
 * request. Image and filter changes are queued on the renderer and then trigger a redraw. Before a
 * surface is attached, redraw requests are dropped, but the queued changes stay in the renderer's
 * queue.
 */
package cn.garmevio.gl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

public class FilterController
{
	/**
	 * Static, and overwritten by each new controller, so it holds the most recently used context.
	 */
	public static Context appContext;
	private final ImageRenderer renderer;
	private GLSurfaceView surfaceView;
	private ShaderProgram filter;
	private Bitmap bitmap;

	public FilterController( Context context )
	{
		if( !isGlEs2Supported(context) )
		{
			throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
		}

		appContext = context;
		filter = new ShaderProgram();
		renderer = new ImageRenderer( filter );
	}

	private boolean isGlEs2Supported( Context context )
	{
		ActivityManager am = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// The upper 16 bits hold the major version and the lower 16 the minor, so ES 2.0 is
		// 0x20000 and 3.1 is 0x30001.
		return (info.reqGlEsVersion >= 0x20000);
	}

	public void requestRender()
	{
		if( surfaceView != null )
		{
			surfaceView.requestRender();
		}
	}

	public void setImage( Bitmap bitmap )
	{
		uploadImage( bitmap, false );
		this.bitmap = bitmap;
	}

	public void uploadImage( Bitmap bitmap, boolean resetFilter )
	{
		renderer.setImage( bitmap );
		requestRender();
	}

	public void attachSurface( GLSurfaceView surfaceView )
	{
		this.surfaceView = surfaceView;
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setRenderer(this.renderer);
		// In this mode a frame, and the renderer's queued tasks, run only after a requestRender
		// call.
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		surfaceView.requestRender();
	}

	public void setFilter( ShaderProgram filter )
	{
		this.filter = filter;
		renderer.setFilter(this.filter);
		requestRender();
	}
}
