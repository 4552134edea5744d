package cn.garmevio.theme2;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.utils.AnimationCallback;

/**
 * Drives the close: closing blocks repeated onBackPressed during the slide-out.
 */
class HideAnimListener implements AnimationCallback
{
	final TemplateChooseView owner;
	HideAnimListener(TemplateChooseView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onStart()
	{
		owner.closing = true;
	}

	@Override
	public void onRepeat()
	{
	}

	@Override
	public void onEnd()
	{
		// closable is cleared before the back press, so onBackPressed no longer consumes it and the page
		// is popped.
		owner.closable = false;
		owner.closing = false;
		MainActivity.instance.onBackPressed();
	}
}
