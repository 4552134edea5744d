/*
 * Handles a template selection by swapping the colour panel's background for a fresh capture of
 * the puzzle view, then showing the panel for that template. The old capture is recycled and
 * nulled before the new one is taken.
 */
package cn.garmevio.puzzle;

import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.utils.ScreenUtils;

class BackgroundLoadListener implements TemplateSelectListener
{
	final PuzzleView2 panel;

	BackgroundLoadListener(PuzzleView2 panel)
	{
		this.panel = panel;
	}

	@Override
	public void onTemplateSelected(Template info)
	{
		if(panel.bgBitmap2 != null && !panel.bgBitmap2.isRecycled()){
			panel.bgBitmap2.recycle();
			panel.bgBitmap2 = null;
		}
		panel.bgBitmap2 = panel.captureBottomRatio();
		// A null or already recycled capture falls back to a decoded resource, tiled in both
		// directions so it fills a panel of any size.
		if(panel.bgBitmap2 == null || panel.bgBitmap2.isRecycled() == true){
			panel.bgBitmap2 = BitmapFactory.decodeResource(panel.getResources(), R.drawable.uichooseeffectviewbg);
			BitmapDrawable bgDrawable = new BitmapDrawable(panel.bgBitmap2);
			bgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			panel.colorPanel.setBackgroundDrawable(bgDrawable);
		}else{
			panel.colorPanel.setBackgroundDrawable(ScreenUtils.toDrawable(panel.bgBitmap2));
		}
		panel.showColorPanel(info);
	}
}
