/*
 * One click handler shared by the main button, the back button and the tip checkbox. Every click
 * first disables the clicked view for two seconds. It then reports installMode to the callback,
 * starts the exit slide-out, or saves the inverted checkbox state to the app config.
 */
package cn.garmevio.tobeauty;

import android.view.View;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.log.Logger;

class ButtonClickListener implements View.OnClickListener
{
	final ToBeautyView owner;

	ButtonClickListener(ToBeautyView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		v.setClickable(false);
		// The reset task re-enables v after 2000 ms, so rapid repeated taps are ignored.
		owner.handler.postDelayed(new ClickableResetTask(this, v), 2000);

		if (owner.toBeautyButton == v)
		{
			v.setClickable(false);
			Logger.debug("2beauty", "mToBeautybtn == v");
			if (owner.callback != null)
			{
				owner.callback.onChoice(owner.installMode);
			}
		}
		else if (v == owner.backButton)
		{
			Logger.debug("2beauty", "v == mBack");
			v.setClickable(false);
			owner.exiting = true;
			owner.exitFirstView3();
		}

		
		if (v == owner.tipCheck)
		{
			Logger.debug("2beauty", "v == mTipCheck " + " !mTipCheck.isChecked(" + !owner.tipCheck.isChecked());
			// Saves the negation of isChecked, so a checked box stores false for showing the tip.
			AppConfig2.setToBeautyShowTip(!owner.tipCheck.isChecked());
			AppConfig2.save(owner.context);
		}
		
	}

}
