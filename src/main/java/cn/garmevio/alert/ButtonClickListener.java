/*
 * Handles taps on an AlertView's two buttons. It runs the main activity's back handling first,
 * then tells the callback which button was tapped; it ignores any other view.
 */
package cn.garmevio.alert;

import android.view.View;

import cn.garmevio.jane.MainActivity;

class ButtonClickListener implements View.OnClickListener
{
	final AlertView owner;

	ButtonClickListener(AlertView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		if(v == owner.cancelButton)
		{
			MainActivity.instance.onBackPressed();
			if(owner.callback != null) owner.callback.onCancel();
		}
		else if (v == owner.sureButton)
		{
			MainActivity.instance.onBackPressed();
			if(owner.callback != null) owner.callback.onConfirm();
		}
	}
}
