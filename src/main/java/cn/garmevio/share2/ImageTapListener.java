package cn.garmevio.share2;

import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;

class ImageTapListener implements View.OnTouchListener 
{
	final ScrollPreviewLayout owner;
	private float downX, downY, upX, upY;
	
	ImageTapListener(ScrollPreviewLayout owner)
	{
		this.owner = owner;
		downX = -1;
		downY = -1;
		upX = -1;
		upY = -1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(event.getAction()== MotionEvent.ACTION_DOWN)
		{
			downX = event.getX();
			// Adds the scroll offset so the down and up points share content coordinates even if
			// the view scrolled between them.
			downY = event.getY() + owner.scrollView.getScrollY();
		}
		event.getAction();
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			upX = event.getX();
			upY = event.getY() + owner.scrollView.getScrollY();
			// Less than 10 px on both axes counts as a tap, so a vertical drag with little
			// sideways movement does not close the preview.
			if(Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10)
			{
				// 点击了图片，退出预览
				owner.canvasView.recycleBitmap();
				if (owner.bgBitmap != null && !owner.bgBitmap.isRecycled()) 
				{
					owner.bgBitmap.recycle();
					owner.bgBitmap = null;
					Logger.debug("AZ", "bgBmp.isRecycled()");
				}
				MainActivity.instance.closeOverlayPage();
			}
		}
		// Returns false so the view's own onTouchEvent still receives every event.
		return false;
	}

}
