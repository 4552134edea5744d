/*
 * Runs up to four image passes in a fixed order: horizontal blur, vertical blur, transform, then
 * RGBA blend. Each pass reads the texture the previous one wrote, intermediate results go into
 * passTargets, and the last pass writes outputTarget. Callers enable passes with setBlurOffsets,
 * addTransform and addRgbaBlend, each enabled pass adding one to passCount. draw consumes and
 * clears every flag, so the setup calls must be repeated before each draw. setViewSize must run
 * first to allocate the framebuffers, and finalProgram is drawn straight into outputTarget when
 * nothing was enabled.
 */
package cn.garmevio.gl;

import android.opengl.GLES20;
import android.os.Environment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MultiPassChain extends ShaderProgram {
	private boolean hasTransform = false;
	private boolean hasVerticalBlur = false;
	private boolean hasHorizontalBlur = false;
	private boolean hasRgbaBlend = false;

	private float[] blurOffsets = new float[2];

	/**
	 * Intermediate targets, recreated at the current view size on each setViewSize; three suffice
	 * because at most four passes exist.
	 */
	private FrameBuffer[] passTargets;
	private FrameBuffer outputTarget;
	/**
	 * Passes enabled since the last draw; draw counts it down to pick each pass's target.
	 */
	private int passCount = 0;
	final int targetCount = 3;

	private TransformProgram transformProgram;
	private RgbaBlend rgbaProgram;
	private BoxBlurFilter blurProgram;
	// 没有任何 pass 时使用的程序.
	private ShaderProgram finalProgram;

	protected final FloatBuffer defaultCoords;
	protected final FloatBuffer flippedCoords;

	String storagePath;

	public MultiPassChain() {
		storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		transformProgram = new TransformProgram();
		rgbaProgram = new RgbaBlend();
		blurProgram = new BoxBlurFilter();

		defaultCoords = ByteBuffer.allocateDirect(TextureCoordinates.TEXCOORDS_NORMAL.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		defaultCoords.put(TextureCoordinates.TEXCOORDS_NORMAL).position(0);
		//纹理坐标.
		float[] texCoords = TextureCoordinates.getTexCoords(Rotation.NORMAL, false, true);
		flippedCoords = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		flippedCoords.put(texCoords).position(0);
	}

	/**
	 * Loads only the three sub-programs; draw never renders with this chain's own program.
	 */
	@Override
	public void load() {
		transformProgram.ensureLoaded();
		rgbaProgram.ensureLoaded();
		blurProgram.ensureLoaded();
	}

	@Override
	public void setViewSize(int width, int height) {
		super.setViewSize(width, height);
		transformProgram.setViewSize(width, height);
		rgbaProgram.setViewSize(width, height);
		blurProgram.setViewSize(width, height);
		if (passTargets == null)
			passTargets = new FrameBuffer[targetCount];

		for (int i = 0; i < passTargets.length; i++) {
			if (passTargets[i] != null)
				passTargets[i].release();
			passTargets[i] = new FrameBuffer(width, height);
		}
	}

	@Override
	public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
		// passCount 为偶数时第一个 pass 使用翻转的纹理坐标绘制.
		boolean reverseCoords = ((passCount % 2) == 0);
		// Trace with both blurs on: passCount 2, so reverseCoords is true and targetIndex 0. The
		// horizontal pass drops passCount to 1 and writes passTargets[0] with flipped coordinates.
		// The vertical pass drops it to 0, reads passTargets[0] and writes outputTarget. With
		// three passes the writes go to [1], then [0], then outputTarget.
		int targetIndex = passCount - 2;
		boolean firstPass;

		if (hasHorizontalBlur) {
			passCount--;
			float[] offsets = {blurOffsets[0], 0f};
			blurProgram.setOffset(offsets);
			if (passCount == 0)
				outputTarget.bind(true);
			else
				passTargets[targetIndex].bind(true);

			if (reverseCoords)
				blurProgram.draw(textureId, vertexBuffer, flippedCoords);
			else
				blurProgram.draw(textureId, vertexBuffer, textureBuffer);

			targetIndex--;
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			firstPass = false;
		} else {
			firstPass = true;
		}

		if (hasVerticalBlur) {
			passCount--;
			float[] offsets = {0f, blurOffsets[1]};
			blurProgram.setOffset(offsets);
			if (passCount == 0)
				outputTarget.bind(true);
			else
				passTargets[targetIndex].bind(true);

			// firstPass is true only while no earlier pass ran, so the source is the caller's
			// texture; otherwise it is the target just written, at targetIndex + 1.
			if (firstPass) {
				if (reverseCoords)
					blurProgram.draw(textureId, vertexBuffer, flippedCoords);
				else
					blurProgram.draw(textureId, vertexBuffer, textureBuffer);
			}else{
				blurProgram.draw(passTargets[targetIndex + 1].getTextureId(),vertexBuffer,textureBuffer);
			}

			targetIndex--;
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			firstPass = false;
		}

		if (hasTransform) {
			passCount--;
			if (passCount == 0)
				outputTarget.bind(true);
			else
				passTargets[targetIndex].bind(true);

			if (firstPass) {
				if (reverseCoords)
					transformProgram.draw(textureId, vertexBuffer, flippedCoords);
				else
					transformProgram.draw(textureId, vertexBuffer, textureBuffer);
			}else{
				transformProgram.draw(passTargets[targetIndex + 1].getTextureId(),vertexBuffer,textureBuffer);
			}

			targetIndex--;
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			firstPass = false;
		}

		// The blend always writes outputTarget directly, so draw never decrements passCount for
		// it, and targetIndex + 1 points at the last intermediate target. When the blend runs
		// alone it reads textureId with the caller's coordinates.
		if (hasRgbaBlend) {
			outputTarget.bind(true);
			if (firstPass) {
				rgbaProgram.draw(textureId, vertexBuffer, textureBuffer);
			}else{
				rgbaProgram.draw(passTargets[targetIndex + 1].getTextureId(),vertexBuffer,textureBuffer);
			}
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		}

		if (!hasTransform && !hasVerticalBlur && !hasHorizontalBlur && !hasRgbaBlend) {
			outputTarget.bind(true);
			finalProgram.draw(textureId, vertexBuffer, textureBuffer);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		}

		passCount = 0;
		hasHorizontalBlur = false;
		hasVerticalBlur = false;
		hasTransform = false;
		hasRgbaBlend = false;
	}

	public void setOutputTarget(FrameBuffer target) {
		outputTarget = target;
	}

	public void setFinalProgram(ShaderProgram program) {
		finalProgram = program;
	}

	/**
	 * 添加缩放、旋转、平移变换 pass.
	 */
	public void addTransform(boolean toggleScale, float[] scaleValue, boolean toggleRotate, float[] rotateValue, boolean toggleTranslate, float[] translateValue) {
		// With all three toggles off no pass is added and the model matrix is left unchanged.
		if (!toggleScale && !toggleRotate && !toggleTranslate) {
			return;
		}
		// Resetting first keeps the model matrix from accumulating across frames, since
		// updateMatrix multiplies onto it.
		transformProgram.resetModelMatrix();
		transformProgram.updateMatrix(toggleScale, scaleValue, toggleRotate, rotateValue, toggleTranslate, translateValue);
		hasTransform = true;
		passCount++;
	}

	public void setBlurOffsets(float[] offsets) {
		// Keeps the caller's array, which needs at least two entries: index 0 enables the
		// horizontal pass and index 1 the vertical, each only when greater than zero.
		blurOffsets = offsets;
		if (blurOffsets[0] > 0f) {
			hasHorizontalBlur = true;
			passCount++;
		}
		if (blurOffsets[1] > 0f) {
			hasVerticalBlur = true;
			passCount++;
		}
	}

	public void addRgbaBlend(float[] color, float percent) {
		// Skipped when percent is zero or negative or color is null.
		if (percent > 0f && color != null) {
			rgbaProgram.setColor(color);
			rgbaProgram.setPercent(percent);
			hasRgbaBlend = true;
			passCount++;
		}
	}

	@Override
	public void onRelease() {
		for (int i = 0; i < passTargets.length; i++) {
			passTargets[i].release();
		}

		transformProgram.release();
		rgbaProgram.release();
		blurProgram.release();
	}
}
