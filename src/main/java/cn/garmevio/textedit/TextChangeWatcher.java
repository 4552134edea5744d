/*
 * Watches the owning TextEditPanel's input. After each edit the panel's delete button is shown for
 * non-empty text and hidden for empty text, and each change passes the full current text to the
 * panel's inputListener when one is set.
 */
package cn.garmevio.textedit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 文字输入监听
 */
class TextChangeWatcher implements TextWatcher {
	final TextEditPanel owner;

	TextChangeWatcher(TextEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String str = s.toString();
		if (!str.equals("")) {
			owner.deleteButton.setVisibility(View.VISIBLE);
		} else {
			owner.deleteButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = s.toString();
		if (owner.inputListener != null) {
			owner.inputListener.onTitleChanged(str);
		}
	}

}
