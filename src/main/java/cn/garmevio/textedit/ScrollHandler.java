/*
 * Polls the scroll view after a touch ends until its scroll position stops changing, keeping the
 * canvas's base size in step with the offset and reporting when scrolling settles at the bottom.
 */
package cn.garmevio.textedit;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScrollHandler extends Handler {
	final TextTouchListener owner;
	
	ScrollHandler( TextTouchListener _owner )
	{
		owner = _owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		View view = (View)msg.obj;
		if (msg.what == owner.scrollMsg) {
			// Two polls with the same offset mean scrolling has stopped; if it stopped at canvas
			// height minus viewport height, mode 4 is reported.
			if (owner.lastScrollY == view.getScrollY()) {
				// 拖动结束，此时没有滚动动画
				owner.owner.canvas.setBaseSize(owner.lastScrollY, owner.owner.scrollView.getHeight());
				if (owner.lastScrollY == owner.owner.canvas.getHeight() - owner.owner.scrollView.getHeight()) {
					owner.owner.listener.onModeChanged(4);
				}
			} else {
				// Still moving, so it re-posts itself after 1 ms and remembers the current offset
				// for the next comparison.
				owner.handler.sendMessageDelayed(owner.handler.obtainMessage(owner.scrollMsg, view), 1);
				owner.lastScrollY = view.getScrollY();
				owner.owner.canvas.setBaseSize(owner.lastScrollY, owner.owner.scrollView.getHeight());
			}
		}
	}
}
