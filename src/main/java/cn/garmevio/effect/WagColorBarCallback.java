package cn.garmevio.effect;

import cn.garmevio.utils.ScreenUtils;

class WagColorBarCallback implements TemplateCallback2
{
	final PuzzleEditView	owner;



	WagColorBarCallback(PuzzleEditView editView)
	{
		owner = editView;
	}

	@Override
	public void onTemplateChosen(ItemData data)
	{
		if(owner.tempBitmap != null && !owner.tempBitmap.isRecycled())
		{
			owner.tempBitmap.recycle();
			owner.tempBitmap = null;
		}
		// There is no fallback here: whatever captureBottomPart returns is used directly.
		owner.tempBitmap = owner.captureBottomPart();
		owner.colorPanel.setBackgroundDrawable(ScreenUtils.bitmapToDrawable(owner.tempBitmap));
		owner.showTemplatePanel(data);
	}
}
