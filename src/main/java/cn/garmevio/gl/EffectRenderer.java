/*
 * Composites up to ten layered slots into one image with OpenGL ES 2.0 each frame. setEffect and
 * setActionList fill the shared TimelineStore per slot with an image path, a keyframe or a list of
 * event keyframes, a blend percent and a blend label. draw renders each slot into one of eight
 * frame buffers, blends it onto the running result and draws that result to the screen. Decoded
 * bitmaps and uploaded textures live in two caches of eight entries each. setViewSize must run
 * before draw, because only it creates the frame buffers.
 */
package cn.garmevio.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.os.Environment;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import cn.garmevio.share.bind.LayerParams;
import cn.garmevio.share.bind.ShareItem;

public class EffectRenderer extends ShaderProgram
{
	/**
	 * Any value above zero makes the next draw release every cache, buffer and program and skip
	 * rendering.
	 */
	public static int sReleaseFlag = -1;
	/**
	 * Set to 1 while draw is rendering and back to -1 when it finishes.
	 */
	public static int sDrawing = -1;
	
	//重叠缓存
	FrameBuffer[] buffers;
	int viewWidth2;
	int viewHeight2;
	
	//文件位图缓存
	HashMap bitmapCache = new HashMap();
	/**
	 * Reverse map from each cached bitmap to its path, used to drop the cache entry when the
	 * bitmap is evicted.
	 */
	HashMap bitmapKeys = new HashMap();
	/**
	 * Eviction order for bitmapCache. Index 0 is evicted first, and useBitmap moves a bitmap it
	 * reuses to the end.
	 */
	ArrayList bitmapList = new ArrayList();
	//文字纹理缓存
	HashMap textureCache = new HashMap();
	/**
	 * Reverse map from each texture to its label. textureList holds the creation order, and the
	 * oldest texture is deleted first.
	 */
	HashMap textureKeys = new HashMap();
	ArrayList textureList = new ArrayList();
	Object lock = new Object();
	
	/**
	 * Per-slot state read by draw: the path text, the keyframe, the events, the tags, the blend
	 * percent, the blend label and the busy counters.
	 */
	public TimelineStore actionStore = new TimelineStore(this);
	
	//预加载实现
	final int maxBuffers;
	/**
	 * Limit shared by the texture cache and the bitmap cache; one more entry than this evicts the
	 * oldest.
	 */
	final int maxTextures;
	/**
	 * Allocation stamp for the current frame. It resets to 0 at the start of each draw and to 1
	 * after each blend.
	 */
	int allocCounter;
	/**
	 * Index of the frame buffer that holds the running composite.
	 */
	int currentBuffer;
	/**
	 * Use state per frame buffer: 0 is free, -1 is reserved, and a positive value is the order in
	 * which it was allocated this frame.
	 */
	int[] bufferUse;
	HashMap pendingMap;
	/**
	 * Paths that LoadThread decodes in the background, taking them in order.
	 */
	ArrayList<String> loadQueue;
	Thread loadThread;
	String storagePath;
	
	int loadCount = 0;
	long loadTime = 0;
	long reservedTime = 0;

	//文字绘制程序
	ShaderProgram mainPass;
	MultiPassChain textPass;
	//模板混合
	NormalBlend blendPass;
	ScreenBlend screenPass;

	//滤镜
	MultiPassFilter filterPass;
	
	/**
	 * Direct float buffers in native byte order, 4 bytes per float, as GL vertex attribute
	 * pointers require.
	 */
	protected final FloatBuffer vertexBuffer;
	protected final FloatBuffer flippedTexBuffer;
	
	public EffectRenderer()
	{
		maxBuffers = 8;
		maxTextures = 8;
		allocCounter = 0;
		currentBuffer = 0;
		bufferUse = new int[maxBuffers];
		pendingMap = new HashMap();
		loadQueue = new ArrayList<String>();
		loadThread = new LoadThread(this);
		
		sReleaseFlag = -1;
		storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		mainPass = new ShaderProgram();
		textPass = new MultiPassChain();
		blendPass = new NormalBlend();
		screenPass = new ScreenBlend();
		filterPass = new MultiPassFilter();
		
		vertexBuffer = ByteBuffer.allocateDirect(TextureCoordinates.TEXCOORDS_NORMAL.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer)vertexBuffer.put(TextureCoordinates.TEXCOORDS_NORMAL)).position(0);
		
		// Coordinates with NORMAL rotation and the flags false and true. They replace the caller's
		// texCoord in some blend passes and in the final pass.
		float[] flippedCoords = TextureCoordinates.getTexCoords(Rotation.NORMAL, false, true);
		flippedTexBuffer = ByteBuffer.allocateDirect(flippedCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer)flippedTexBuffer.put(flippedCoords)).position(0);
		
	}
	
	/**
	 * Returns the texture cached under label, or uploads bitmap when none exists or forceReload is
	 * set. A reload deletes the old texture first. Eviction follows creation order only: adding a
	 * ninth texture deletes the oldest one created.
	 */
	Texture cacheTexture(String label, Bitmap bitmap, boolean forceReload)
	{
		Texture result = (Texture) textureCache.get(label);
		if(result == null || forceReload)
		{
			if(result != null)
			{
				textureList.remove(result);
				textureKeys.remove(result);
				result.delete();
			}
			result = new Texture();
			result.loadBitmap(bitmap, false);
			textureCache.put(label, result);
			textureKeys.put(result, label);
			textureList.add(result);
			System.out.println("add texture:" + label);
			if(textureList.size() > maxTextures)
			{
				Texture tex = (Texture)textureList.remove(0);
				String texLabel = (String)textureKeys.get(tex);
				textureKeys.remove(tex);
				textureCache.remove(texLabel);
				tex.delete();
			}
		}
		return result;
	}
	
	/**
	 * Loads every shader pass, chains textPass into mainPass and filterPass into textPass, and
	 * starts the loader thread. It can run only once, because starting the same Thread twice
	 * throws IllegalThreadStateException.
	 */
	@Override
	public void load()
	{
		mainPass.ensureLoaded();
		blendPass.ensureLoaded();
		screenPass.ensureLoaded();
		textPass.ensureLoaded();
		filterPass.ensureLoaded();
		textPass.setFinalProgram(mainPass);
		filterPass.setFilter(textPass);
		loadThread.start();
	}
	
	/**
	 * Marks the given frame buffer as free.
	 */
	void setTexture1Id(int value)
	{
		bufferUse[value] = 0;
	}
	
	/**
	 * Passes the size on to every pass. It creates the buffer array once and rebuilds all eight
	 * frame buffers at the new size, with their use marks cleared.
	 */
	@Override
	public void setViewSize(int width, int height)
	{
		super.setViewSize(width, height);
		this.viewWidth2 = width;
		this.viewHeight2 = height;
		mainPass.setViewSize(width, height);
		textPass.setViewSize(width, height);
		blendPass.setViewSize(width, height);
		screenPass.setViewSize(width, height);
		filterPass.setViewSize(width, height);
		if(buffers == null)
		{
			buffers = new FrameBuffer[maxBuffers];
		}
		//重置帧缓冲
		for(int i = 0; i< buffers.length; i++)
		{
			if(buffers[i] != null)
			{
				buffers[i].release();
			}
			buffers[i] = new FrameBuffer(width , height );
			bufferUse[i] = 0;
		}
	}
	
	/**
	 * Composites slots 0 to 9 in order. A slot with events runs filterPass on the running result
	 * and the slot's front and back images, and its output becomes the new running result. A slot
	 * with a keyframe and a cached bitmap is drawn through textPass into a new buffer and then
	 * blended onto the running result. The last running result is drawn to the screen.
	 */
	@Override
	public void draw(int textureId2, FloatBuffer vertices, FloatBuffer texCoord)
	{
		// This release path returns before touching any buffer, so nothing is drawn on that frame.
		if(sReleaseFlag > 0)
		{
			clearCaches();
			for(int i = 0; i < buffers.length; i++)
			{
				buffers[i].release();
			}
			
			mainPass.release();
			blendPass.release();
			screenPass.release();
			textPass.release();
			filterPass.release();
			sReleaseFlag = 1;
			return;
		}
		sDrawing = 1;
		
		//帧缓冲使用数量
		allocCounter = 0;
		int buffCount = 0;
		//逐个绘制特效
		for(int i = 0; i < 10; i++)
		{
			CharSequence text = actionStore.getText(i);
			// A slot with no text uses the empty label, which loadBitmap never decodes.
			String label = "";
			if(text != null){
				label = (String)text;
			}
			Keyframe track = setTexture2Id(i);
			ArrayList events = actionStore.getEvents(i);
			if(track != null || events != null)
			{
				Keyframe nextTrack = null;
				// Only slots below 9 look at the next slot's keyframe, because slot 10 does not
				// exist.
				if((i+1) < 10)
				{
					nextTrack = setTexture2Id(i+1);
				}
				Bitmap bitmap = (Bitmap) bitmapCache.get(label);
				if(bitmap != null || events != null)
				{
					//重叠上一张图片
					MultiPassChain pass1 = textPass;
					boolean canBlend;
					if(events != null)
					{
						// Tag 0 is the front image and tag 1 the back image, in the order
						// setActionList stored them.
						ArrayList<String> mask = actionStore.getTags(i);
						Bitmap frontBmp = (Bitmap) bitmapCache.get(mask.get(0));
						Bitmap backBmp = (Bitmap) bitmapCache.get(mask.get(1));
						// Keep the current buffer from being chosen as the output.
						bufferUse[currentBuffer] = -1;
						int nextBuff = allocBuffer();
						filterPass.setFinalTarget(buffers[nextBuff]);
						filterPass.setTexture1Id(buffers[currentBuffer].getTextureId());
						filterPass.setTexture3Id(cacheTexture(mask.get(1), backBmp, false).getTextureId());
						filterPass.setTexture2Id(cacheTexture(mask.get(0), frontBmp, false).getTextureId());
						filterPass.setPasses(actionStore.getEvents(i));
						filterPass.draw(0, vertices, texCoord);
						// Filter output is never blended here. Its stamp of 1 and allocCounter of
						// 1 make it the earlier input for the next keyframe slot's blend.
						canBlend = false;
						bufferUse[nextBuff] = 1;
						bufferUse[currentBuffer] = 0;
						currentBuffer = nextBuff;
						allocCounter = 1;
					}
					else
					{
						boolean reload = false;
						Bitmap textBmp = null;
						// When the next slot's keyframe has a target, its text is drawn onto a
						// mutable ARGB_8888 copy of this slot's bitmap, and the texture is
						// reloaded to show it.
						if(nextTrack != null && nextTrack.target != null)
						{
							textBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
							Canvas canvas = new Canvas(textBmp);
							Paint paint = new Paint();
							// The target's index is used as the colour, scaleX × 100 as the alpha
							// (0.5 gives 50), scaleY as the text size, and width and height as the
							// baseline point.
							paint.setColor(nextTrack.target.index);
							paint.setAlpha((int)(nextTrack.target.scaleX * 100));
							paint.setTextSize(nextTrack.target.scaleY);
							canvas.drawText(nextTrack.target.label, nextTrack.target.width, nextTrack.target.height, paint);
							reload = true;
						}
						Texture texture = cacheTexture(label, reload ? textBmp : bitmap, reload);
						if(textBmp != null)
						{
							textBmp.recycle();
						}
						// A texture id of -1 skips this slot and leaves the running result as it
						// was.
						if(texture.getTextureId()==-1)
						{	
							System.out.println("error texture!");
							continue;
						}
						// track is non-null here because events is null and the outer check passed.
						pass1.setBlurOffsets(track.values);
						pass1.addTransform(track.visible, track.startValues, track.reversed, track.endValues, track.looping, track.curve);
						pass1.addRgbaBlend(track.path, track.weight);
						// This allocation takes stamp 2 when a stamp-1 result already exists,
						// which is what makes it eligible for blending.
						currentBuffer = allocBuffer();
						pass1.setOutputTarget(buffers[currentBuffer]);
						pass1.draw(texture.getTextureId(), vertices, texCoord);
						canBlend = true;
					}
					// Blending happens when allocCounter reached 2 and this slot came from a
					// keyframe. Trace: slot 0 takes buffer 0 (stamp 1). Slot 1 takes buffer 1
					// (stamp 2), and the blend output takes buffer 2. collectBuffers returns {0,
					// 1} and frees everything, then buffer 2 is stamped 1 as the new running
					// result.
					float percent = actionStore.getFloat(i);
					String blendLabel = actionStore.getLabel(i);
					//混合上一张图片
					if(allocCounter >= 2 && canBlend)
					{
						//绘制混合效果
						currentBuffer = allocBuffer();
						//混合模板
						int[] inputs = collectBuffers();
						// Any label other than "screen", including the empty label, uses the
						// normal blend.
						TwoInputProgram blend = blendPass;
						if(blendLabel.equals("")){
							blend = blendPass;
						}
						if(blendLabel.equals("screen")){
							blend = screenPass;
						}
						buffers[currentBuffer].bind(true);
						// The first blend samples its inputs with the caller's texCoord, and every
						// later blend uses flippedTexBuffer.
						if(buffCount == 0)
						{
							blend.setTexture1Id(buffers[inputs[1]].getTextureId());
							blend.setPercent(percent);
							blend.draw(buffers[inputs[0]].getTextureId(), vertices, texCoord);
						}
						else
						{
							blend.setTexture1Id(buffers[inputs[1]].getTextureId());
							blend.setPercent(percent);
							blend.draw(buffers[inputs[0]].getTextureId(), vertices, flippedTexBuffer);	
						}
						//重置帧缓冲
						GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
						// The blend output becomes the only stamped buffer, so the next slot's
						// buffer gets stamp 2.
						bufferUse[currentBuffer] = 1;//重置帧缓冲使用计数器
						allocCounter = 1;
						buffCount++;
					}
				}
			}
		}
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glClearColor(0, 0, 0, 0);
		// The choice of coordinates depends on whether any blend ran this frame, matching how the
		// running result was produced.
		if(buffCount > 0)
		{
			mainPass.draw(buffers[currentBuffer].getTextureId(), vertices, texCoord);
		}
		else
		{
			mainPass.draw(buffers[currentBuffer].getTextureId(), vertices, flippedTexBuffer);
		}
		//重置帧缓冲
		setTexture1Id(currentBuffer);
		// Frees every buffer, so the next frame allocates from index 0 again.
		resetBuffers();
		sDrawing = -1;
		
		// Each drawn frame moves the store's read index forward by one pending step.
		if(actionStore.busyCount > 0)
		{
			actionStore.readIndex++;
			actionStore.busyCount--;
		}
	}
	
	// 加载参数
	public void setEffect(String sourceId, int targetId, float percent, String blendLabel, 
			float[] transform, boolean doScale, float[] startRect, boolean doTrans, float[] endRect, boolean doColor, 
			float[] weight, float[] effectData, float blurLength, ShareItem target)
	{
		// Stores one keyframe in the slot targetId, reusing the slot's existing keyframe if there
		// is one. The image path becomes the slot text, and its bitmap is moved to the end of the
		// eviction order or loaded now. draw passes transform to setBlurOffsets, the three flags
		// and the rectangles and weight to addTransform, and effectData with blurLength to
		// addRgbaBlend.
		useBitmap(sourceId, targetId);
		actionStore.putFloat(targetId, percent);
		actionStore.putLabel(targetId, blendLabel);
		Keyframe newTrack = setTexture2Id(targetId);
		if(newTrack == null)
		{
			newTrack = new Keyframe(this);
		}
		newTrack.active = true;
		newTrack.duration = percent;
		newTrack.values = transform;
		newTrack.visible = doScale;
		newTrack.startValues = startRect;
		newTrack.reversed = doTrans;
		newTrack.endValues = endRect;
		newTrack.looping = doColor;
		newTrack.curve = weight;
		newTrack.path = effectData;
		newTrack.weight = blurLength;
		newTrack.kind = targetId;
		newTrack.label = sourceId;
		newTrack.target = target;
		actionStore.putTrack(targetId, newTrack);
	}
	
	//加载序列
	public void setActionList(String frontImage, String backImage, int targetId, ArrayList actions)
	{
		// The front image is tagged first and the back image second, because draw reads them as
		// tag 0 and tag 1. Both bitmaps are loaded or moved to the end of the eviction order now,
		// and the slot's blend percent is fixed at 1.
		actionStore.addTag(targetId, frontImage);
		useBitmap(frontImage, targetId);
		actionStore.addTag(targetId, backImage);
		useBitmap(backImage, targetId);
		actionStore.putFloat(targetId, 1f);
		
		System.out.println("actionlist:" + actions.size());
		for(int i = 0; i < actions.size(); i++)
		{
			Keyframe newTrack = new Keyframe(this);
			LayerParams tempTrack = (LayerParams)actions.get(i);
			newTrack.active = true;
			newTrack.duration = tempTrack.scale;
			newTrack.values = tempTrack.position;
			newTrack.reversed = false;
			newTrack.visible = tempTrack.clipped;
			newTrack.looping = tempTrack.mirrored;
			newTrack.kind = targetId;
			newTrack.label = frontImage;
			// Layers without an effect get the colour {1,1,1,1} with weight 0.
			if(tempTrack.effect != null)
			{
				newTrack.path = tempTrack.effect.toFloatArray();
				newTrack.weight = tempTrack.effect.alpha;
			}
			else
			{
				newTrack.path = new float[]{1,1,1,1};
				newTrack.weight = 0;
			}
			newTrack.endValues = tempTrack.rect;
			newTrack.startValues = tempTrack.tint;
			newTrack.curve = tempTrack.color;
			newTrack.target = null;
			actionStore.addEvent(targetId, newTrack);
		}
	}
	
	public void prepareArrays(String[] faceData, int[] faceCounts)
	{
		for(int i = 0; i < faceData.length; i++)
		{
		}
	}

	/**
	 * Decodes the file only when it is not cached and the name is not empty, and logs the total
	 * time of every 10 decodes. A decoded or cached bitmap is appended to the eviction list. Past
	 * eight entries the oldest is recycled, so bitmaps handed out earlier can become unusable. A
	 * failed decode returns null and caches nothing. This method runs on both the render thread
	 * and LoadThread.
	 */
	Bitmap loadBitmap(String filename)
	{
		Bitmap bmp = (Bitmap) bitmapCache.get(filename);
		if(!filename.contentEquals("") && bmp == null)
		{
			long sysTime = System.currentTimeMillis();
			
			bmp = BitmapFactory.decodeFile(filename);
			long timeDiff = System.currentTimeMillis() - sysTime;
			loadTime += timeDiff;
			loadCount++;
			if(loadCount == 10)
			{
				loadCount = 0;
				System.out.println("load_10_pic_time:" + loadTime);
				loadTime = 0;
			}
		}
		if(bmp != null)
		{
			bitmapCache.put(filename, bmp);
			bitmapKeys.put(bmp, filename);
			bitmapList.add(bmp);
			if(bitmapList.size() > maxTextures)
			{
				Bitmap tex = (Bitmap)bitmapList.remove(0);
				String texLabel = (String)bitmapKeys.get(tex);
				bitmapKeys.remove(tex);
				bitmapCache.remove(texLabel);
				tex.recycle();
			}
		}
		return bmp;
	}
	
	/**
	 * A null or empty path returns null. The index argument is not used.
	 */
	public Bitmap getBitmap(String value, int index)
	{
		Bitmap bitmap = null;
		if(value != null && !value.contentEquals(""))
		{
			bitmap = (Bitmap) bitmapCache.get(value);
			if(bitmap == null)
			{
				bitmap = loadBitmap(value);
			}
		}
		return bitmap;
	}
	
	/**
	 * Returns the keyframe stored for the slot, or null if there is none.
	 */
	Keyframe setTexture2Id(int value)
	{
		return actionStore.getTrack(value);
	}
	
	/**
	 * Records the path as the slot's text. A cached bitmap is moved to the end of bitmapList so it
	 * is evicted last, and an uncached one is decoded synchronously.
	 */
	void useBitmap(String value, int curFrame)
	{
		actionStore.putText(curFrame, value);
		Bitmap bmp = (Bitmap) bitmapCache.get(value);
		if(bmp != null)
		{
			bitmapList.remove(bmp);
			bitmapList.add(bmp);
		}
		else
		{
			getBitmap(value, curFrame);
		}
	}

	@Override
	public void onRelease()
	{
		
	}
	
	/**
	 * Takes the lowest free buffer and stamps it with the next allocation number. When all eight
	 * are used or reserved it returns -1.
	 */
	int allocBuffer()
	{
		for (int i = 0; i < buffers.length; i++)
		{
			if (bufferUse[i] == 0)
			{
				allocCounter++;
				bufferUse[i] = allocCounter;
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the buffers stamped 1 and 2, in that order, and frees every buffer, including the
	 * one just allocated for the blend output. A stamp that is not found leaves index 0 in its
	 * place.
	 */
	int[] collectBuffers()
	{
		int[] ids = new int[2];
		for(int i = 0; i < buffers.length; i++)
		{
			if(bufferUse[i] == 1)
			{
				ids[0] = i;
			}
			if(bufferUse[i] == 2)
			{
				ids[1] = i;
			}
			bufferUse[i] = 0;
		}
		return ids;
	}
	
	void resetBuffers()
	{
		for (int i = 0; i < buffers.length; i++)
		{
			bufferUse[i] = 0;
		}
	}
	
	/**
	 * Deletes every texture and recycles every bitmap, emptying all three structures of each
	 * cache.
	 */
	public void clearCaches()
	{
		while(textureList.size()>0)
		{
			Texture tex = (Texture)textureList.remove(0);
			String texLabel = (String)textureKeys.get(tex);
			textureKeys.remove(tex);
			textureCache.remove(texLabel);
			tex.delete();
			System.out.println("del texture:"+textureList.size());
		}

		while(bitmapList.size()>0)
		{
			Bitmap tex = (Bitmap)bitmapList.remove(0);
			String texLabel = (String)bitmapKeys.get(tex);
			bitmapKeys.remove(tex);
			bitmapCache.remove(texLabel);
			tex.recycle();
			System.out.println("del bmp:"+bitmapList.size());
		}
	}
	
}
