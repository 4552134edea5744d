/*
 * Renders offscreen. The constructor opens the default EGL display, picks an 8-bit RGBA ES2
 * config, creates an ES2 context and a width×height pbuffer, makes them current on the calling
 * thread, and records that thread's name. setRenderer gives a GLSurfaceView.Renderer the same
 * created-then-changed callbacks a view would. getBitmap has it draw one frame, waits for GL,
 * reads the pixels back and flips them vertically into a Bitmap. Both methods refuse to work on
 * any other thread, because the context is current only on the thread that created it. release
 * unbinds and destroys the surface and context.
 */
package cn.garmevio.gl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 2.0 PBuffer Renderer
 */
public class PBufferRenderer
{

	//= 用于生成OpenGL上下文的属性信息
	//============================================================
	static int contextClientVersion = 12440;  // EGL_CONTEXT_CLIENT_VERSION
	static int renderableType = 4;  // EGL_OPENGL_ES2_BIT
	//============================================================

	static int unusedEglCode = 12379;

	EGL10 egl;
	EGLDisplay display;
	EGLSurface surface;
	EGLConfig eglConfig;
	/**
	 * All matching configs; only the first is used.
	 */
	EGLConfig[] configs;
	EGLContext context;

	GL10 gl;


	int width;
	int height;
	Bitmap bitmap;
	GLSurfaceView.Renderer renderer;

	// EGL functions can only be called in the thread which created them
	String threadName;

	/**
	 * Must run on the thread that will later call setRenderer and getBitmap, because the new
	 * context is made current only here.
	 */
	public PBufferRenderer( int width, int height )
	{
		this.width = width;
		this.height = height;

		egl = (EGL10)EGLContext.getEGL();
		display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int[] version = new int[2];
		egl.eglInitialize( display, version );

		eglConfig = chooseConfig();

		int[] contextAttribs;

		// Asks for client version 2; without this EGL creates an ES 1 context, and the renderer's
		// GLES20 calls would have no ES2 context.
		contextAttribs = new int[] {
			contextClientVersion, 2, EGL10.EGL_NONE };

		context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);

		int[] surfaceAttribs = {
			EGL10.EGL_WIDTH, width,
			EGL10.EGL_HEIGHT, height,
			EGL10.EGL_NONE
		};
		// The pbuffer matches width and height, so captureFrame reads exactly width*height pixels.
		surface = egl.eglCreatePbufferSurface(display, eglConfig, surfaceAttribs);

		egl.eglMakeCurrent(display, surface, surface, context);

		gl = (GL10) context.getGL();

		threadName = Thread.currentThread().getName();
	}

	private EGLConfig chooseConfig()
	{
		int attribs[] = {
			EGL10.EGL_RENDERABLE_TYPE, renderableType,
			EGL10.EGL_BLUE_SIZE, 8,
			EGL10.EGL_GREEN_SIZE, 8,
			EGL10.EGL_RED_SIZE, 8,
			EGL10.EGL_ALPHA_SIZE, 8,
			EGL10.EGL_NONE
		};

		int[] numConfigs = new int[1];

		// The first call, with no array, only counts the matches; the second fills an array of
		// that size. If nothing matches, the array is empty and configs[0] throws.
		egl.eglChooseConfig(display, attribs, null, 0, numConfigs);

		int configsCount = numConfigs[0];
		configs = new EGLConfig[configsCount];

		egl.eglChooseConfig(display, attribs, configs, configsCount, numConfigs);
		return configs[0];
	}

	/**
	 * A row-major 3×3 scale of (1, -1) that mirrors rows vertically, because glReadPixels returns
	 * the bottom row first while Bitmap rows run top-down.
	 */
	static float[] flipMatrix = { 1, 0, 0, 0, -1, 0, 0, 0, 1 };



	private void captureFrame()
	{
		// One int per RGBA pixel; for example, 640×480 gives 307200 ints, about 1.2 MB.
		IntBuffer pixelBuffer = IntBuffer.allocate(width * height);
		gl.glReadPixels( 0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuffer);

		int pixelArray[] = pixelBuffer.array();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// ARGB_8888 stores bytes in R, G, B, A order in memory, the same as GL_RGBA, so the bytes
		// are copied without swapping channels.
		bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixelArray));

		Matrix matrix = new Matrix();
		matrix.setValues(flipMatrix);
		// Makes a flipped copy into the field; the unflipped temporary is recycled on the next
		// line.
		this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		bitmap.recycle();
	}

	/**
	 * Returns null without drawing when no renderer is set or when called from another thread;
	 * each successful call replaces the stored bitmap.
	 */
	public Bitmap getBitmap()
	{
		if( null == renderer )
		{
			Log.e("PBufferRenderer", "getBitmap: Renderer was not set.");
			return null;
		}

		// The owner is matched by thread name, so a different thread with the same name also
		// passes.
		if (!Thread.currentThread().getName().equals(threadName))
		{
			Log.e("PBufferRenderer", "getBitmap: This thread does not own the OpenGL context.");
			return null;
		}

		double measure_start = System.currentTimeMillis();

		renderer.onDrawFrame(gl);
		GLES20.glFlush();
		// Blocks until the drawing commands have finished, so the readback sees the completed
		// frame.
		egl.eglWaitGL();
		egl.eglSwapBuffers(display, surface);

		captureFrame();

		double measure_end = System.currentTimeMillis();

		// The difference of two millisecond clocks, covering both drawing and readback.
		System.out.printf( "glReadPixels time is %.3f\n", measure_end - measure_start );

		return bitmap;
	}

	/**
	 * Destroys the pbuffer surface and the context. Like getBitmap, it must run on the creating
	 * thread, and the renderer draws nothing afterwards.
	 */
	public void release()
	{
		// Unbinds the context from this thread before destroying it and the surface.
		egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		egl.eglDestroySurface(display, surface);
		egl.eglDestroyContext(display, context);
	}

	public void setRenderer( GLSurfaceView.Renderer renderer )
	{
		this.renderer = renderer;

		// On the wrong thread the renderer is still stored, but onSurfaceCreated and
		// onSurfaceChanged are not called.
		if (!Thread.currentThread().getName().equals(threadName))
		{
			Log.e("PBufferRenderer", "setRenderer: This thread does not own the OpenGL context.");
			return;
		}

		// Same order as GLSurfaceView: created first, then sized; with ImageRenderer this loads
		// the filter and then sets the viewport and filter size.
		renderer.onSurfaceCreated(gl, eglConfig);
		renderer.onSurfaceChanged(gl, width, height);
	}
}
