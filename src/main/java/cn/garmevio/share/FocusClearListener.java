/*
 * Clears the share edit box when it gains focus while still showing the default prompt, so the
 * user types into an empty field.
 */
package cn.garmevio.share;

import android.view.View;

class FocusClearListener implements View.OnFocusChangeListener {
	final ShareEditView owner;

	FocusClearListener(ShareEditView owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == owner.editText) {
			String cur = owner.editText.getText().toString().trim();
			if (hasFocus && owner.defaultText.trim().equals(cur)) {
				owner.editText.setText("");
			}
		}
	}
}
