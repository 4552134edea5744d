/*
 * Draws the input through a model-view-projection matrix passed to uMVPMatrix in transform.vsh.
 * updateMatrix multiplies scale, rotation and translation onto the model matrix, then builds
 * projection × view × model and queues its upload for the next draw. Call resetModelMatrix first
 * when a fresh transform is wanted.
 */
package cn.garmevio.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class TransformProgram extends ShaderProgram
{
	int mvpLocation;
	float[] mvpMatrix = new float[16];

	private float[] projectionMatrix = new float[16];
	private float[] viewMatrix = new float[16];
	private float[] modelMatrix = new float[16];

	public TransformProgram()
	{
		super("transform.vsh","default.fsh");
		Matrix.setIdentityM(mvpMatrix,0);
		Matrix.setIdentityM(modelMatrix,0);
		//观测矩阵.
		Matrix.setLookAtM(viewMatrix,0,0,0,1,0,0,0,0,-1,0);
	}

	@Override
	public void load()
	{
		super.load();
		mvpLocation = GLES20.glGetUniformLocation(programId,"uMVPMatrix");
	}

	@Override
	public void setViewSize(int width, int height)
	{
		// The projection does not use width or height: frustumM gets left 1, right -1, bottom 1,
		// top -1, near 1, far 100. Until this runs projectionMatrix is all zeros, so any MVP built
		// earlier is zero.
		super.setViewSize(width,height);
		//透视投影矩阵.
		Matrix.frustumM(projectionMatrix,0,1.f,-1.f,1.f,-1.f,1.f,100f);
	}

	/**
	 * 更新transform matrixs.
	 * 
	 * @param scale
	 * @param scaleValue
	 * @param rotate
	 * @param rotateValue
	 * @param translate
	 * @param translateValue
	 */
	public void updateMatrix(boolean scale, float[] scaleValue, boolean rotate, float[] rotateValue, boolean translate, float[] translateValue)
	{
		float[] tmpMatrix = new float[16];
		float[] resultMatrix = new float[16];
		// Each step premultiplies, so with all three on the model becomes T·R·S·model: scale
		// applies first, then rotation, then translation. rotateValue holds the angle in degrees,
		// then the axis x, y, z. A flag that is off lets its array be null.
		if(scale)
		{
			Matrix.setIdentityM(tmpMatrix,0);
			//缩放.
			Matrix.scaleM(tmpMatrix,0,scaleValue[0],scaleValue[1],scaleValue[2]);
			Matrix.multiplyMM(resultMatrix,0,tmpMatrix,0,modelMatrix,0);
			System.arraycopy(resultMatrix,0,modelMatrix,0,16);
		}
		if(rotate)
		{
			Matrix.setIdentityM(tmpMatrix,0);
			//绕哪个轴旋转?
			Matrix.rotateM(tmpMatrix,0,rotateValue[0],rotateValue[1],rotateValue[2],rotateValue[3]);
			Matrix.multiplyMM(resultMatrix,0,tmpMatrix,0,modelMatrix,0);
			System.arraycopy(resultMatrix,0,modelMatrix,0,16);
		}
		if(translate)
		{
			Matrix.setIdentityM(tmpMatrix,0);
			//平移.
			Matrix.translateM(tmpMatrix,0,translateValue[0],translateValue[1],translateValue[2]);
			Matrix.multiplyMM(resultMatrix,0,tmpMatrix,0,modelMatrix,0);
			System.arraycopy(resultMatrix,0,modelMatrix,0,16);
		}
		Matrix.setIdentityM(tmpMatrix,0);
		//local -> world 的 matrix.
		Matrix.multiplyMM(mvpMatrix,0,modelMatrix,0,tmpMatrix,0);
		//world -> view.
		Matrix.multiplyMM(resultMatrix,0,viewMatrix,0,mvpMatrix,0);
		//projection * view * world -> clip.
		Matrix.multiplyMM(mvpMatrix,0,projectionMatrix,0,resultMatrix,0);
		queueTask(new MvpUniformTask(this));

	}

	@Override
	public void onLoaded()
	{
		updateMatrix(false,null,false,null,false,null);
	}

	public void resetModelMatrix()
	{
		Matrix.setIdentityM(modelMatrix,0);
	}
}
