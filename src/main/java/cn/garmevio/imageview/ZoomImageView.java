/*
 * Shows one image: either a still bitmap that can be dragged and pinch-zoomed, or an animated GIF
 * played with Movie. setImage loads the source into an ImageState holding the bitmap, its size, a
 * pivot at its centre, and its position and scale. fitToView centres that state and derives the
 * fit, minimum and maximum scales from the view size, and it reruns on every size change. Touch
 * callbacks move or scale the state. On lift, onTouchUp picks a target scale and position inside
 * the padded view, then snaps there or starts a Tween. onDraw draws through a matrix built from
 * the state and steps the tween by invalidating itself.
 */
package cn.garmevio.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.garmevio.anim.Tween;
import cn.garmevio.image.ImageState;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.utils.MathUtils;
import cn.garmevio.utils.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class ZoomImageView extends BaseTouchView {
    /**
     * animSteps is passed to the tween's setType, and animDuration is its length for start;
     * padding is the margin in pixels kept on each side of the fitted image.
     */
    public int animSteps;
    public int animDuration;
    public int padding;
    /**
     * True while a finger is down; onDraw does not advance the settle tween while it is set.
     */
    protected boolean touching;
    protected ImageState imageState;
    protected int fitMode;
    protected Movie movie;
    /**
     * Last object given to setImage; clearImage compares it with the bitmap so that a
     * caller-supplied bitmap is not recycled.
     */
    public Object source;
    protected Tween animator;
    /**
     * Settle animation: each value is its start plus delta times tween progress.
     */
    protected float animScaleDelta;
    protected float animXDelta;
    protected float animYDelta;
    protected Paint paint;
    protected PaintFlagsDrawFilter drawFilter;
    protected float animStartX;
    protected float animStartY;
    protected float animStartScale;
    protected Matrix matrix;
    /**
     * Uptime at the first GIF frame drawn; 0 means playback has not started.
     */
    protected long movieStartTime;

    public ZoomImageView(Context context) {
        super(context);
        animSteps = 18;
        animDuration = 400;
        padding = 5;
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint = new Paint();
        matrix = new Matrix();
        // init already ran from the superclass constructor; this second call replaces the Tween
        // and resets the fit mode and enabled flag.
        init();
    }

    /**
     * 读取输入流
     */
    private static byte[] readStream(InputStream inStream) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);
        byte[] buf = new byte[1024];
        try {
            int len;
            // Reads until end of stream. An exception stops reading, and the bytes gathered so far
            // are returned.
            while((len = inStream.read(buf)) >= 0) {
                bout.write(buf, 0, len);
            }
        }
        catch(Throwable e) {
            e.printStackTrace();
        }
        return bout.toByteArray();
    }

    @Override
    protected void init() {
        setFitMode(2);
        animator = new Tween();
        enabled = true;
    }

    public void setFitMode(int fitMode) {
        // Only modes 1 and 2 are accepted; other values keep the current mode. Mode 1 caps the fit
        // scale at 1.0, and in onDraw mode 2 always scales a GIF to fit.
        switch(fitMode) {
            case 1:
            case 2:
                this.fitMode = fitMode;
                break;
        }
    }

    protected void fitToView(int width, int height) {
        if(width > 0 && height > 0 && imageState != null) {
            // posX/posY is the top-left of the unscaled bitmap, so this puts the image centre on
            // the view centre. For a 1080x1920 view and a 2000x1000 image: posX=-460, posY=460.
            imageState.posX = width / 2.0f - imageState.pivotX;
            imageState.posY = height / 2.0f - imageState.pivotY;
            // Fit scale is the smaller of the padded-view-to-image ratios. With padding 5:
            // 1070/2000=0.535 and 1910/1000=1.91, so 0.535.
            float scaleX = (float)(width - (padding << 1)) / imageState.width;
            float scaleY = (float)(height - (padding << 1)) / imageState.height;
            float scale = scaleX > scaleY ? scaleY : scaleX;
            if(fitMode == 1 && scale > 1.0f) {
                scale = 1.0f;
            }
            imageState.minScale = scale;
            imageState.scaleY = imageState.scaleX = scale;
            imageState.fitScale = scale;
            // Max scale is the larger of the twice-view ratios (2160/2000=1.08 and 3840/1000=3.84,
            // giving 3.84), but never below 1.0, so original size stays reachable.
            scaleX = (float)(width << 1) / imageState.width;
            scaleY = (float)(height << 1) / imageState.height;
            imageState.maxScale = scaleX > scaleY ? scaleX : scaleY;
            if(imageState.maxScale < 1.0f) {
                imageState.maxScale = 1.0f;
            }
        }
    }

    @Override
    protected void onTouchDown(MotionEvent event) {
        touching = true;
        if(imageState != null) {
            // Ends any running settle tween before the drag snapshots the current position.
            animator.finish();
            beginDrag(imageState, downX, downY);
            invalidate();
        }
    }

    /**
     * Scales by the ratio of the current finger distance to the start distance. The image is
     * shifted so the point under the starting pinch centre stays under the moving centre. Example:
     * distance grows from 200 to 300, so scale=1.5. If the image centre was 100 pixels right of
     * the pinch centre, x=100*0.5=50, which places it 150 pixels right.
     */
    protected void pinchZoom(ImageState imageState, float p1X, float p1Y, float p2X, float p2Y) {
        float pinchCenterX = (p1X + p2X) / 2.0f;
        float pinchCenterY = (p1Y + p2Y) / 2.0f;
        float x = 0.0f;
        float y = 0.0f;
        float pinchDist = MathUtils.distance(p1X - p2X, p1Y - p2Y);
        // At 10 pixels or less the scale is left unchanged and only the translation follows the
        // fingers.
        if(pinchDist > 10.0f) {
            float scale = pinchDist / pinchStartDistance;
            x = (imageOriginX + imageState.pivotX - dragOriginX) * (scale - 1.0f);
            y = (imageOriginY + imageState.pivotY - dragOriginY) * (scale - 1.0f);
            imageState.scaleX = startScaleX * scale;
            imageState.scaleY = imageState.scaleX;
        }
        imageState.posX = x + (pinchCenterX - dragOriginX + imageOriginX);
        imageState.posY = y + (pinchCenterY - dragOriginY + imageOriginY);
    }

    public void setImage(Object img) {
        clearImage();
        source = img;
        if(source instanceof String) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile((String)img, opts);
            // The MIME type comes from the bounds-only decode; if none is reported, nothing is
            // loaded and the view stays empty.
            if(opts.outMimeType != null && !opts.outMimeType.equals("")) {
                if(opts.outMimeType.equals("image/gif")) {
                    // A GIF leaves imageState null, so onDraw takes the Movie branch.
                    LayerTypeUtil.enableSoftwareLayer(this);
                    FileInputStream fs = null;
                    try {
                        fs = new FileInputStream((String)img);
                        byte[] bt = readStream(fs);
                        movie = Movie.decodeByteArray(bt, 0, bt.length);
                    }
                    catch(Throwable e) {
                        e.printStackTrace();
                    }
                    finally {
                        if(fs != null) {
                            try {
                                fs.close();
                            }
                            catch(Throwable ignored) {
                            }
                        }
                    }
                }
                else {
                    LayerTypeUtil.enableHardwareLayer(this);
                    imageState = new ImageState();
                    // 解码图片,避免OOM
                    int degress = ScreenUtils.getExifRotation((String)img);
                    // Decoded at full requested size but capped by BitmapDecoder's memory budget,
                    // with EXIF rotation then applied by fitBitmap.
                    Bitmap temp = BitmapDecoder.decodeSampled(getContext(), (String)img, degress, -1f, -1, -1, Bitmap.Config.ARGB_8888);
                    imageState.bitmap = BitmapUtils.fitBitmap(temp, -1, -1, -1f, degress, Bitmap.Config.ARGB_8888);
                    temp.recycle();
                    imageState.width = imageState.bitmap.getWidth();
                    imageState.height = imageState.bitmap.getHeight();
                    imageState.pivotX = imageState.width / 2.0f;
                    imageState.pivotY = imageState.height / 2.0f;
                    // Before layout the size is 0 and fitting is skipped; onSizeChanged fits the
                    // image later.
                    fitToView(getWidth(), getHeight());
                }
            }
        }
        else if(source instanceof Bitmap) {
            // The caller's bitmap is used directly; because source is that same bitmap, clearImage
            // will not recycle it.
            LayerTypeUtil.enableHardwareLayer(this);
            imageState = new ImageState();
            imageState.bitmap = (Bitmap)img;
            imageState.width = imageState.bitmap.getWidth();
            imageState.height = imageState.bitmap.getHeight();
            imageState.pivotX = imageState.width / 2.0f;
            imageState.pivotY = imageState.height / 2.0f;
            fitToView(getWidth(), getHeight());
        }
        else if(source instanceof Integer) {
        }
        invalidate();
    }

    public void clearImage() {
        // Recycles only bitmaps this view decoded itself.
        if(imageState != null && imageState.bitmap != null && source != imageState.bitmap) {
            imageState.bitmap.recycle();
            imageState.bitmap = null;
            Logger.debug("recycleBmb", "m_img != null && m_img.m_bmp != null && m_orgInfo != m_img.m_bmp    m_img.m_bmp.recycle();");
        }
        source = null;
        imageState = null;
        movie = null;
        // Resets playback so the next GIF starts from its first frame.
        movieStartTime = 0;
    }

    @Override
    protected void onTouchMove(MotionEvent event) {
        if(touching && imageState != null) {
            dragImage(imageState, event.getX(), event.getY());
            invalidate();
        }
    }

    /**
     * Uses the pinch centre as the drag origin and records the finger distance and scale that
     * pinchZoom measures against.
     */
    protected void pinchStart(ImageState imageState, float p1X, float p1Y, float p2X, float p2Y) {
        float pinchCenterX = (p1X + p2X) / 2.0f;
        float pinchCenterY = (p1Y + p2Y) / 2.0f;
        beginDrag(imageState, pinchCenterX, pinchCenterY);
        pinchStartDistance = MathUtils.distance(p1X - p2X, p1Y - p2Y);
        startScaleX = imageState.scaleX;
        startScaleY = imageState.scaleY;
    }

    @Override
    protected void onTouchUp(MotionEvent event) {
        if(touching && imageState != null) {
            float targetScale;
            // Clamps the scale: above max it goes to max, and at or below min it returns to
            // fitScale. With max 3.84, a scale of 5 settles at 3.84.
            if(imageState.scaleX > imageState.maxScale) {
                targetScale = imageState.maxScale;
            }
            else if(imageState.scaleX > imageState.minScale) {
                targetScale = imageState.scaleX;
            }
            else {
                targetScale = imageState.fitScale;
            }
            float targetX = 0.0f;
            float targetY = 0.0f;
            float w = imageState.width * targetScale;
            // When the scaled width exceeds the padded view, the image centre is kept between
            // right and left so no gap shows at the edges. With width 1080, w=2000 and padding 5:
            // right=75 and left=1005, so a centre at 30 moves to 75. Otherwise the image is
            // centred.
            if(w > getWidth() - (padding << 1)) {
                float right = getWidth() - padding - w / 2.0f;
                float left = w / 2.0f + padding;
                if(imageState.posX + imageState.pivotX < right) {
                    targetX = right - imageState.pivotX;
                }
                else if(imageState.posX + imageState.pivotX > left) {
                    targetX = left - imageState.pivotX;
                }
                else {
                    targetX = imageState.posX;
                }
            }
            else {
                targetX = getWidth() / 2.0f - imageState.pivotX;
            }
            float h = imageState.height * targetScale;
            // The same clamping and centring is applied vertically.
            if(h > getHeight() - (padding << 1)) {
                float top = getHeight() - padding - h / 2.0f;
                float bottom = h / 2.0f + padding;
                if(imageState.posY + imageState.pivotY < top) {
                    targetY = top - imageState.pivotY;
                }
                else if(imageState.posY + imageState.pivotY > bottom) {
                    targetY = bottom - imageState.pivotY;
                }
                else {
                    targetY = imageState.posY;
                }
            }
            else {
                targetY = getHeight() / 2.0f - imageState.pivotY;
            }
            // Animates only when the scale is off by more than 0.1 or the position by more than 5
            // pixels; smaller differences snap immediately.
            if(Math.abs(imageState.scaleX - targetScale) > 0.1 || Math.abs(imageState.posX - targetX) > 5.0f || Math.abs(imageState.posY - targetY) > 5.0f) {
                animStartScale = imageState.scaleX;
                animStartX = imageState.posX;
                animStartY = imageState.posY;
                animScaleDelta = targetScale - imageState.scaleX;
                animXDelta = targetX - imageState.posX;
                animYDelta = targetY - imageState.posY;
                // The tween runs from 0 to 1, and onDraw reads it as progress.
                animator.start(0.0f, 1.0f, animDuration);
                animator.setType(animSteps);
            }
            else {
                imageState.posX = targetX;
                imageState.posY = targetY;
                imageState.scaleY = imageState.scaleX = targetScale;
            }
            invalidate();
        }
        // Cleared even when there is no image, so the next gesture starts fresh.
        touching = false;
    }

    @Override
    protected void onSecondPointerDown(MotionEvent event) {
        touching = true;
        if(imageState != null) {
            animator.finish();
            // Restarts the pinch from the two pointers BaseTouchView recorded on this press.
            pinchStart(imageState, pointer1X, pointer1Y, pointer2X, pointer2Y);
            invalidate();
        }
    }

    @Override
    protected void onMultiPointerMove(MotionEvent event) {
        if(touching && imageState != null) {
            pinchZoom(imageState, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            invalidate();
        }
    }

    @Override
    protected void onSecondPointerUp(MotionEvent event) {
        if(touching && imageState != null) {
            // The count still includes the lifting pointer, so 2 means one finger remains.
            // Dragging restarts from that finger so the image does not jump.
            if(event.getPointerCount() == 2) {
                int liftPointerIndex = event.getActionIndex();
                int remainPointerIndex = (liftPointerIndex == 0) ? 1 : 0;
                downX = event.getX(remainPointerIndex);
                downY = event.getY(remainPointerIndex);
                beginDrag(imageState, downX, downY);
                invalidate();
            }
            else if(event.getPointerCount() > 2) {
                int liftPointerIndex = event.getActionIndex();
                int pointer1Index;
                int pointer2Index;
                if(liftPointerIndex == 0) {
                    pointer1Index = 1;
                    pointer2Index = 2;
                }
                else if(liftPointerIndex == 1) {
                    pointer1Index = 0;
                    pointer2Index = 2;
                }
                else {
                    pointer1Index = 0;
                    pointer2Index = 1;
                }
                pointer1X = event.getX(pointer1Index);
                pointer1Y = event.getY(pointer1Index);
                pointer2X = event.getX(pointer2Index);
                pointer2Y = event.getY(pointer2Index);
                pinchStart(imageState, pointer1X, pointer1Y, pointer2X, pointer2Y);
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(imageState != null) {
            canvas.save();
            canvas.setDrawFilter(drawFilter);
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            matrix.reset();
            matrix.postTranslate(imageState.posX, imageState.posY);
            // The translation places the top-left; scaling and rotation happen around the pivot's
            // on-screen point, so zoom centres on the image centre.
            matrix.postScale(imageState.scaleX, imageState.scaleY, imageState.posX + imageState.pivotX, imageState.posY + imageState.pivotY);
            matrix.postRotate(imageState.rotation, imageState.posX + imageState.pivotX, imageState.posY + imageState.pivotY);
            canvas.drawBitmap(imageState.bitmap, matrix, paint);
            canvas.restore();
            // Each frame writes the interpolated state and invalidates again until the tween
            // finishes.
            if(!touching && !animator.isFinished()) {
                float progress = animator.getValue();
                imageState.scaleX = animStartScale + animScaleDelta * progress;
                imageState.scaleY = imageState.scaleX;
                imageState.posX = animStartX + animXDelta * progress;
                imageState.posY = animStartY + animYDelta * progress;
                invalidate();
            }
        }
        else if(movie != null) {
            float w = getWidth();
            float h = getHeight();
            if(w > 0.0f && h > 0.0f) {
                canvas.save();
                canvas.setDrawFilter(drawFilter);
                long time = SystemClock.uptimeMillis();
                if(movieStartTime == 0) {
                    movieStartTime = time;
                }
                int duration = movie.duration();
                // A zero duration is treated as 1000 so the modulo below has a non-zero divisor.
                if(duration == 0) {
                    duration = 1000;
                }
                int relTime = (int)((time - movieStartTime) % duration);
                movie.setTime(relTime);
                // In mode 2 the GIF is always scaled to fit; in mode 1 only when it exceeds the
                // view. Scaling about the view centre keeps it centred: a 500x250 movie in a
                // 1000x1000 view scales by 2 and covers (0,250) to (1000,750).
                if(fitMode == 2 || w < movie.width() || h < movie.height()) {
                    float scaleX = w / movie.width();
                    float scaleY = h / movie.height();
                    float scale = scaleX < scaleY ? scaleX : scaleY;
                    canvas.scale(scale, scale, w / 2.0f, h / 2.0f);
                }
                movie.draw(canvas, (w - movie.width()) / 2.0f, (h - movie.height()) / 2.0f);
                canvas.restore();
                // Invalidating every frame keeps the GIF animating.
                invalidate();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Every size change refits the image, discarding any zoom or pan.
        fitToView(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
