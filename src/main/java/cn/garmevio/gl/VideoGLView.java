/*
 * A GLSurfaceView that creates its own FilterController when constructed; the controller attaches
 * the renderer and sets drawing on request. setFilter and setImage are passed through to the
 * controller.
 */
package cn.garmevio.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

public class VideoGLView extends GLSurfaceView
{
	private FilterController controller;
	private ShaderProgram filter;

	public VideoGLView( Context context )
	{
		super( context );
		// FilterController throws IllegalStateException without OpenGL ES 2.0, so constructing the
		// view then fails.
		initController();
	}

	private void initController()
	{
		controller = new FilterController( getContext() );
		controller.attachSurface( this );
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
	}

	public void setFilter( ShaderProgram filter )
	{
		this.filter = filter;
		controller.setFilter( this.filter );
	}

	public void setImage( Bitmap bitmap )
	{
		controller.setImage( bitmap );
	}


}
