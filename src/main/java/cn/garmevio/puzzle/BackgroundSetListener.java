/*
 * On an effect change, recycles the held capture, takes a new one from the puzzle view, wraps it
 * as the colour panel's background and shows the panel for the template.
 */
package cn.garmevio.puzzle;

import cn.garmevio.utils.ScreenUtils;

class BackgroundSetListener implements EffectCallback
{

	final PuzzleView2 panel;
	BackgroundSetListener(PuzzleView2 panel)
	{
		this.panel = panel;
	}

	@Override
	public void onEffectChanged(Template info)
	{
		if(panel.bgBitmap2 != null && !panel.bgBitmap2.isRecycled()){
			panel.bgBitmap2.recycle();
			panel.bgBitmap2 = null;
		}
		panel.bgBitmap2 = panel.captureBottomRatio();
		panel.colorPanel.setBackgroundDrawable(ScreenUtils.toDrawable(panel.bgBitmap2));
		panel.showColorPanel(info);
	}
}
