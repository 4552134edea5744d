/*
 * Base for the GL programs. load reads the vertex and fragment shader sources from assets and
 * builds the program, and draw renders a four-vertex triangle strip with texture0, plus whatever
 * subclasses add in bindUniforms. Uniform setters never call GL directly: they queue Runnables
 * under a lock, and draw drains the queue right after glUseProgram, so the uniforms reach this
 * program on the GL thread. ensureLoaded loads once and then calls onLoaded; release deletes the
 * program and allows a later reload.
 */
package cn.garmevio.gl;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.pnative.NativeInterface;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public class ShaderProgram
{
	/**
	 * Static, so a setViewSize call on any program sets the size for all of them.
	 */
	protected static int viewWidth, viewHeight;

	protected int programId;

	/**
	 * Next free texture unit; bindTexture advances it and draw resets it to 0.
	 */
	protected int textureCount;

	private final String vertexShaderName;

	private final String fragmentShaderName;

	private boolean initialized;

	private final LinkedList pendingTasks = new LinkedList();

	public ShaderProgram()
	{
		this("default.vsh", "default.fsh");
	}

	protected ShaderProgram(String vertexShaderName, String fragmentShaderName)
	{
		this.vertexShaderName = vertexShaderName;

		this.fragmentShaderName = fragmentShaderName;
	}

	public static byte[] readAssetBytes(String pFileName, Context context)
	{
		// Returns null if opening or reading fails; the size comes from available() and is 0 if
		// that call throws.
		byte[] buffer = null;
		try
		{
			InputStream in = context.getAssets().open(pFileName);
			int size = 0;
			try
			{
				size = in.available();
			} catch (IOException e2)
			{
				e2.printStackTrace();
			}
			buffer = new byte[size];
			in.read(buffer);
			in.close();
		} catch (Exception ex)
		{
			ex.printStackTrace();
			buffer = null;
		}
		return buffer;
	}

	/**
	 * Load the shaders from assets and create the program.
	 */
	public void load()
	{
		// Both files are read from shaders/ in the app assets through FilterController.appContext.
		byte[] vs = readAssetBytes("shaders/" + vertexShaderName, FilterController.appContext);
		byte[] fs = readAssetBytes("shaders/" + fragmentShaderName, FilterController.appContext);

		programId = NativeInterface.loadProgram(vs, fs);
		initialized = true;
		textureCount = 0;
	}

	/**
	 * 设置 uniform 的 float 变量值.
	 */
	protected void setFloatUniform(final int location, final float value)
	{
		queueTask(new SetFloatUniform(this, location, value));
	}

	public void setViewSize(int w, int h)
	{
		this.viewWidth = w;
		this.viewHeight = h;
	}

	public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer)
	{
		GLES20.glUseProgram(programId);
		// Must follow glUseProgram so queued uniform calls target this program, and precede
		// bindUniforms so queued texture ids are already in place.
		runPendingTasks();
		if (initialized)
		{
			//传递顶点坐标.
			setAttribute("a_position", 3, GLES20.GL_FLOAT, 0, vertexBuffer);
			//传递纹理坐标.
			setAttribute("a_textureCoord0", 2, GLES20.GL_FLOAT, 0, textureBuffer);

			// For an id of 0 or less texture0 is skipped, and the next bindTexture takes unit 0.
			if (textureId > 0) //绑定纹理.
			{
				bindTexture("texture0", textureId);
			}

			bindUniforms();

			//绘制.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			//禁用顶点和纹理坐标属性.
			disableAttribute("a_position");
			disableAttribute("a_textureCoord0");
			//解绑.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

			textureCount = 0;
		}
	}

	/**
	 * Set a 4-vector uniform.
	 * 
	 * @param location
	 * @param value
	 */
	protected void setVec4Uniform(final int location, final float[] value)
	{
		queueTask(new SetVec4Uniform(this, location, value));
	}

	/**
	 * 添加任务.
	 */
	protected void queueTask(Runnable task)
	{
		synchronized (pendingTasks)
		{
			pendingTasks.addLast(task);
		}
	}

	/**
	 * 禁用顶点属性.
	 */
	protected void disableAttribute(String name)
	{
		int location = GLES20.glGetAttribLocation(programId, name);
		if (location >= 0)
		{
			GLES20.glDisableVertexAttribArray(location);
		}
	}

	/**
	 * 实现纹理的绑定.
	 */
	protected void bindTexture(String name, int texture)
	{
		// A uniform the shader lacks (location -1) is skipped without using up a unit. For
		// example, texture0 lands on unit 0 and then texture1 on unit 1.
		int location = GLES20.glGetUniformLocation(programId, name);
		if (location >= 0)
		{
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureCount);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			GLES20.glUniform1i(location, textureCount++);
		}
	}

	protected void setAttribute(String name, int size, int type, int stride, Buffer buffer)
	{
		int location = GLES20.glGetAttribLocation(programId, name);
		if (location >= 0)
		{
			// glVertexAttribPointer reads from the buffer's current position, so the buffer is
			// rewound first.
			buffer.position(0);
			//将缓冲区的数据传递到着色器shader中.
			GLES20.glVertexAttribPointer(location, size, type, false, stride, buffer);
			GLES20.glEnableVertexAttribArray(location);
		}
	}

	/**
	 * Subclass can bind vertex attribute locations in this step.
	 */
	protected void bindUniforms()
	{

	}

	/**
	 * Set a float array uniform.
	 * 
	 * @param location
	 * @param value
	 */
	protected void setFloatArrayUniform(final int location, final float[] value)
	{
		queueTask(new SetFloatArrayUniform(this, location, value));
	}

	/**
	 * Ensure initialization anyway.
	 */
	public final void ensureLoaded()
	{
		// load also sets initialized, so onLoaded runs once per load and runs again after a
		// release.
		if (!initialized)
		{
			load();
			initialized = true;
			onLoaded();
		}
	}

	/**
	 * Set a matrix uniform.
	 * 
	 * @param location
	 * @param value
	 */
	protected void setMatrixUniform(int location, float[] value)
	{
		queueTask(new SetMatrix4Uniform(this, location, value));
	}

	public void onLoaded()
	{

	}

	public final void release()
	{
		// Clearing this lets ensureLoaded build the program again.
		initialized = false;
		GLES20.glDeleteProgram(programId);
		onRelease();
	}

	public void onRelease()
	{

	}

	/**
	 * 运行任务.
	 */
	protected void runPendingTasks()
	{
		synchronized (pendingTasks)
		{
			// A task may queue another while running; the loop keeps draining until the queue is
			// empty, which MvpUniformTask relies on.
			while (!pendingTasks.isEmpty())
			{
				((Runnable) pendingTasks.removeFirst()).run();
			}
		}
	}

	public int getProgram()
	{
		return programId;
	}
}
