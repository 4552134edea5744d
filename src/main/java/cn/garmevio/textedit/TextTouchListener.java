/*
 * Routes touches on the scroll view to the canvas in content coordinates by adding the scroll
 * offset to y. A press either selects the item under the finger or, when no item is there, tries
 * the canvas's handle. In edit mode, moves and releases report mode 4 at the bottom scroll limit
 * and mode 0 elsewhere. A release also starts ScrollHandler polling so the canvas follows any
 * remaining scroll motion.
 */
package cn.garmevio.textedit;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class TextTouchListener implements View.OnTouchListener {
	final TextPanelView owner;
	
	int lastScrollY;
	int scrollMsg;
	Handler handler;
	
	TextTouchListener( TextPanelView _owner ) 
	{
		owner = _owner;
		
		lastScrollY = 0;
		scrollMsg = -9983761;
		handler = new ScrollHandler(this);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// 点选
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			owner.touchX = motionEvent.getX();
			owner.touchY = owner.scrollView.getScrollY() + motionEvent.getY();
			// The press result goes into touchConsumed, and that value is returned for every event
			// of the gesture, so moves and the release are consumed only if the press was.
			if (owner.canvas.findItemAt(owner.touchX, owner.touchY) != -1) {
				owner.touchConsumed = owner.canvas.onSelect(owner.touchX, owner.touchY);
			} else if (owner.canvas.findItemAt(owner.touchX, owner.touchY) == -1) {
				 owner.touchConsumed = owner.canvas.onHandlePress(owner.touchX, owner.touchY);
			}
		}
		if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
			owner.scrollPos = owner.scrollView.getScrollY();
			if (owner.editing) {
				if (owner.scrollPos < owner.canvas.getHeight() - owner.scrollView.getHeight()) {
					owner.listener.onModeChanged(0);
				} else {
					owner.listener.onModeChanged(4);
				}
			}
			owner.canvas.onTouchMove(motionEvent.getX(), motionEvent.getY() + owner.scrollView.getScrollY());
		}
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            owner.canvas.onTouchUp(motionEvent.getX(), motionEvent.getY() + owner.scrollView.getScrollY());
            // The first poll runs 5 ms after release and compares the scroll position with
            // lastScrollY as left by earlier polling.
            handler.sendMessageDelayed(handler.obtainMessage(scrollMsg, view), 5);
			owner.scrollPos = owner.scrollView.getScrollY();
			if (owner.editing) {
				if (owner.scrollPos == owner.canvas.getHeight() - owner.scrollView.getHeight()) {
					owner.listener.onModeChanged(4);
				} else {
					owner.listener.onModeChanged(0);
				}
			}
        }
		return owner.touchConsumed;
	}
}
