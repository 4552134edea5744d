package cn.garmevio.share3;

import android.content.DialogInterface;

/**
 * Alert button handler that does nothing, so pressing the button only closes the alert.
 */
class RegisterViewNoopListener implements DialogInterface.OnClickListener {
	final RegisterClickListener clickListener;

	RegisterViewNoopListener(RegisterClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
