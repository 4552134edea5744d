/*
 * Provides an abstract view that sorts raw touch events into one-finger down, move and up
 * callbacks and two-finger down, move and pointer-up callbacks for subclasses. onTouchEvent stores
 * the first-down point in downX/downY, and the first two pointer positions on a further press,
 * before dispatching, so callbacks can read those fields. beginDrag and dragImage share the
 * drag-origin and image-origin fields. beginDrag must run first to snapshot the touch point and
 * image position; dragImage then offsets the image by the finger's travel since that snapshot.
 */
package cn.garmevio.imageview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.image.ImageState;

public abstract class BaseTouchView extends View {
    protected boolean enabled;
    /**
     * Position of the first finger at ACTION_DOWN, stored before onTouchDown runs.
     */
    protected float downX;
    protected float downY;
    /**
     * Positions of pointer indices 0 and 1 at the moment an extra pointer goes down.
     */
    protected float pointer1X;
    protected float pointer1Y;
    protected float pointer2X;
    protected float pointer2Y;
    protected float[] startPoint;
    protected float[] endPoint;
    /**
     * Touch point captured by beginDrag; together with imageOriginX/Y it is the reference that
     * drag offsets are measured from.
     */
    protected float dragOriginX;
    protected float dragOriginY;
    /**
     * Pinch reference values that subclasses fill in when a pinch begins.
     */
    protected float pinchStartDistance;
    protected float startScaleX;
    protected float imageOriginY;
    protected float imageOriginX;
    protected float startScaleY;

    public BaseTouchView(Context context) {
        super(context);
        startPoint = new float[2];
        endPoint = new float[2];
        init();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own constructor body.
     */
    protected void init() {
        enabled = true;
    }

    protected abstract void onTouchDown(MotionEvent event);

    protected void beginDrag(ImageState imageState, float x, float y) {
        dragOriginX = x;
        dragOriginY = y;
        imageOriginX = imageState.posX;
        imageOriginY = imageState.posY;
    }

    protected abstract void onTouchMove(MotionEvent event);

    /**
     * The new position is the image position at drag start plus the finger's travel. With origin
     * (100,100), image at (20,30) and finger at (130,90), the result is (50,20).
     */
    protected void dragImage(ImageState imageState, float x, float y) {
        imageState.posX = x - dragOriginX + imageOriginX;
        imageState.posY = y - dragOriginY + imageOriginY;
    }

    protected abstract void onTouchUp(MotionEvent event);

    protected abstract void onSecondPointerDown(MotionEvent event);

    protected abstract void onMultiPointerMove(MotionEvent event);

    protected abstract void onSecondPointerUp(MotionEvent event);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(enabled) {
            // Masking strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match
            // whichever pointer caused them.
            switch(event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    onTouchDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                // A cancel is handled as a lift, so a gesture taken over by a parent still ends
                // cleanly.
                case MotionEvent.ACTION_CANCEL:
                    onTouchUp(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Any move with more than one pointer down is routed as a pinch.
                    if(event.getPointerCount() > 1) {
                        onMultiPointerMove(event);
                    }
                    else {
                        onTouchMove(event);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Indices 0 and 1 are read no matter which pointer just went down.
                    pointer1X = event.getX(0);
                    pointer1Y = event.getY(0);
                    pointer2X = event.getX(1);
                    pointer2Y = event.getY(1);
                    onSecondPointerDown(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    onSecondPointerUp(event);
                    break;
            }
        }
        // Returns true even when disabled, so this view keeps receiving the rest of the gesture.
        return true;
    }
}
