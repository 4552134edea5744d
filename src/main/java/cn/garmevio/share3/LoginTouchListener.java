/*
 * On any touch of the login button, moves focus to that button and hides the soft keyboard. It
 * returns false, so the button's normal touch handling and its click listener still run.
 */
package cn.garmevio.share3;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class LoginTouchListener implements View.OnTouchListener
{
	final AccountLoginView owner;

	LoginTouchListener(AccountLoginView loginview)
	{
		owner = loginview;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Runs on every motion event of the touch, not just the first. Moving focus onto the
		// button takes it off the text fields before the keyboard is hidden.
		owner.confirmButton.setFocusable(true);
		owner.confirmButton.setFocusableInTouchMode(true);
		owner.confirmButton.requestFocus();
		InputMethodManager imm = (InputMethodManager)owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {  
            imm.hideSoftInputFromWindow(owner.confirmButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
        } 
		return false;
	}
}
