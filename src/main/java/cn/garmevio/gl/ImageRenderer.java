/*
 * A GLSurfaceView renderer that draws a full-screen quad textured with the current image through
 * the current filter. setImage and setFilter may be called from any thread. They only queue tasks
 * under the tasks lock, and onDrawFrame drains that queue on the GL thread before drawing, so
 * texture uploads and filter loading happen where the context is current. onSurfaceChanged records
 * the size, passes it to the filter, and wakes any threads waiting on lock.
 */
package cn.garmevio.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ImageRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Notified after every surface size change, so other threads can wait for viewWidth and
	 * viewHeight to be set.
	 */
	public final Object lock = new Object();
	/**
	 *  Vertices of a square shape.
	 */
	static final float VERTEX_COORDS[] = {
		-1.0f, -1.0f, 0.0f,
		1.0f, -1.0f, 0.0f,
		-1.0f, 1.0f, 0.0f,
		1.0f, 1.0f, 0.0f};
	/**
	 * The last surface size; SetFilterTask reads it to size a newly installed filter.
	 */
	int viewWidth;
	int viewHeight;
	int imageWidth;
	int imageHeight;
	/**
	 * Stays -1 until the first LoadBitmapTask runs; each load deletes the previous id before
	 * storing the new one.
	 */
	int textureId = -1;
	ShaderProgram filter;
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private final Queue tasks;

	/**
	 * @param filter The initial filter in use by the renderer
	 */
	public ImageRenderer( ShaderProgram filter )
	{
		this.filter = filter;
		tasks = new LinkedList();

		// Four bytes per float, so the 12 vertex floats need 48 bytes; GL reads the buffer
		// directly, so it is direct and in native byte order.
		vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4)
			.order(ByteOrder.nativeOrder())
			.asFloatBuffer();
		// Rewinds to 0 after the put, so GL reads from the first coordinate.
		vertexBuffer.put(VERTEX_COORDS).position(0);

		texCoordBuffer = ByteBuffer.allocateDirect(TextureCoordinates.TEXCOORDS_NORMAL.length * 4)
			.order(ByteOrder.nativeOrder())
			.asFloatBuffer();
		texCoordBuffer.put(TextureCoordinates.TEXCOORDS_NORMAL).position(0);
	}

	public void setImage( final Bitmap bitmap )
	{
		enqueue( new LoadBitmapTask(this, bitmap) );
	}

	public void setFilter( final ShaderProgram filter )
	{
		enqueue( new SetFilterTask(this, filter) );
	}

	protected void enqueue( Runnable runnable )
	{
		synchronized( tasks )
		{
			tasks.add( runnable );
		}
	}

	@Override
	public void onDrawFrame( GL10 gl )
	{
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
		// Draining while holding the lock means enqueue blocks until all pending tasks have run.
		synchronized( tasks )
		{
			while( !tasks.isEmpty() )
			{
				((Runnable) tasks.poll()).run();
			}
		}
		filter.draw( textureId, vertexBuffer, texCoordBuffer );
	}

	@Override
	public void onSurfaceChanged( GL10 gl, int width, int height )
	{
		viewWidth = width;
		viewHeight = height;
		GLES20.glViewport(0, 0, width, height);
		filter.setViewSize(width, height);

		synchronized( lock )
		{
			lock.notifyAll();
		}
	}

	@Override
	public void onSurfaceCreated( GL10 gl, EGLConfig config )
	{
		GLES20.glClearColor(0, 0, 0, 1);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		filter.ensureLoaded();
	}
}
