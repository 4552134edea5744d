/*
 * Timer callback that raises the displayed percentage by one per tick once real upload progress
 * passes the network limit, reading the current value back from the percent text.
 */
package cn.garmevio.share.dialog;

import android.view.View;

import cn.garmevio.utils.TickListener;

class ProgressTicker implements TickListener
{
	final SharePage page;
	
	ProgressTicker(SharePage page) {
		this.page = page;
	}
	
	@Override
	public void onTick() 
	{

		if(page.progressLayer != null && page.progressLayer.getVisibility() == View.VISIBLE)
		{
			int rate = Integer.parseInt(page.percentText.getText().toString());
			// Stops below 99, so the count never reaches 100; for example, 98 becomes 99 and the
			// frame index is 49*99/100 = 48, the last frame.
			if(rate < 99) {
				rate++;
				if(rate > 100) rate = 100;
				page.percentText.setText("" + rate);
				//set progress image
				int index = (int)(page.progressFrames.length * rate / 100);
				if(index >= page.progressFrames.length) index = page.progressFrames.length - 1;
				page.progressImage.setImageResource(page.progressFrames[index]);
			}
		}
	}
	
}
