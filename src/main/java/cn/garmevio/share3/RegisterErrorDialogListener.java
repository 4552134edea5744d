/*
 * Empty button listener for the registration failure alert; pressing the button only lets the
 * alert close.
 */
package cn.garmevio.share3;

import android.content.DialogInterface;

class RegisterErrorDialogListener implements DialogInterface.OnClickListener {
	final RegisterResultHandler resultHandler;

	RegisterErrorDialogListener(RegisterResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
