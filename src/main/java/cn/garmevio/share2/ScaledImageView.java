/*
 * Draws one bitmap into a fixed-size view through an offscreen buffer. setImage stores the bitmap
 * with a fit-to-view scale, and refreshBitmap allocates the buffer. onDraw renders the image into
 * the buffer once per invalidateImage, then copies the buffer to the screen. Callers need all
 * three steps in that order; without refreshBitmap nothing is drawn.
 */
package cn.garmevio.share2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.effect.TextEffect;

public class ScaledImageView extends View
{
	/**
	 * Set by invalidateImage and cleared once onDraw re-renders the buffer, so plain redraws reuse
	 * the buffer.
	 */
	protected boolean needsRedraw = true;
	protected Bitmap cachedBitmap = null;
	
	protected TextEffect imageInfo;
	Matrix drawMatrix = new Matrix();
	protected int viewWidth = 0;
	protected int viewHeight = 0;
	
	protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	protected Paint paint = new Paint();
	
	public ScaledImageView(Context context, int viewWidth, int viewHeight) 
	{
		super(context);
		
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}
	
	public void refreshBitmap()    
	{
		// Frees the previous buffer first; a zero or negative size leaves no buffer, so onDraw
		// draws nothing.
		recycleBitmap();        
		if (viewWidth > 0 && viewHeight > 0) 
		{            
			cachedBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);           
		}    
	}
	
	protected void drawImage(Bitmap target)    
	{        
		Canvas g = new Canvas(target);        
		g.setDrawFilter(drawFilter);
		//clear background     
		g.drawColor(0xFF000000);                   
		// The clear step empties the target before the image is drawn over it.
		g.drawColor(0x00000000, PorterDuff.Mode.CLEAR);          
		if(imageInfo != null)            
		{            
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			
			computeMatrix(drawMatrix, imageInfo);          
			g.drawBitmap(imageInfo.bitmap, drawMatrix, paint);  
		}        
	}
	
	protected void computeMatrix(Matrix matrix, TextEffect item)    
	{       
		// setImage keeps half the width in blurRadius and half the height in spreadRadius, so
		// these give the image centre relative to its position.
		float[] center = {item.x + item.blurRadius, item.y + item.spreadRadius};        
		matrix.reset();        
		// Translates first, then scales about the image's top-left corner and rotates about that
		// centre. With a position of 0 the image's top-left corner stays at the origin.
		matrix.postTranslate(center[0]-item.blurRadius, center[1]-item.spreadRadius);        
		matrix.postScale(item.scaleX, item.scaleY, item.x, item.y);        
		matrix.postRotate(item.rotation, center[0], center[1]);    
	}
	public void setImage(Object src, Bitmap bmp)    
	{            
		imageInfo = new TextEffect();  
		if(bmp != null){                
			imageInfo.bitmap = bmp;     
		}       
		// A null bitmap leaves no image and returns before any size is read.
		if(imageInfo.bitmap == null){
			imageInfo = null;
			return;
		}
		imageInfo.width = imageInfo.bitmap.getWidth();           
		imageInfo.height = imageInfo.bitmap.getHeight();           
		imageInfo.blurRadius = imageInfo.width/2.0F;           
		imageInfo.spreadRadius = imageInfo.height/2.0F;           
		imageInfo.x = 0;           
		imageInfo.y = 0;          
		// The smaller of the two axis ratios is used for both axes, so the whole image fits. For
		// example, a 1080 by 1920 view with a 540 by 540 image gives ratios of 2 and over 3, so
		// the scale is 2.
		float tempScaleX = viewWidth/imageInfo.width;      
		float tempScaleY = viewHeight/imageInfo.height;      
		if(tempScaleX > tempScaleY)      
		{      
			imageInfo.scaleX = tempScaleY;      
		} else {      
			imageInfo.scaleX = tempScaleX;      
		}      
		imageInfo.scaleY = imageInfo.scaleX;       
	}
	
	public void recycleBitmap()
	{
		if(cachedBitmap != null && !cachedBitmap.isRecycled()) 
		{
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		if(cachedBitmap != null) 
		{
			if (needsRedraw) 
			{
				drawImage(cachedBitmap);
				needsRedraw = false;         
			}
			
			canvas.save();
			canvas.setDrawFilter(drawFilter);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(cachedBitmap, 0, 0, paint);
			canvas.restore();
		}
	}

	public void invalidateImage()
	{
		needsRedraw = true;
		invalidate();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{    
		// The size from the constructor is always reported, whatever the parent's measure specs.
		setMeasuredDimension(viewWidth, viewHeight);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getPointerCount()){    
		case 1:  // onetouch
			switch(event.getAction())
			{                  
			case MotionEvent.ACTION_DOWN:                      
				break;                  
			case MotionEvent.ACTION_MOVE:
				break;         
			case MotionEvent.ACTION_UP:
				break;                  
			case MotionEvent.ACTION_CANCEL:                            
				break;              
			}       
			break;
			
		default:                   
			break; 
		}
		// Claiming every event, starting with ACTION_DOWN, keeps the rest of the gesture coming to
		// this view, so a touch listener that returns false still receives ACTION_UP.
		return true;
	}
}
