/*
 * Starts the slide-out only when the clicked view is the dialog's back button; other views are
 * ignored.
 */
package cn.garmevio.share3;

import android.view.View;

/**
 * 返回按钮点击监听
 */
class LoginDialogClickListener implements View.OnClickListener{

	final LoginDialog owner;

	LoginDialogClickListener(LoginDialog owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if(v == owner.backButton){
			owner.slideOutLoginView();
		}
	}
}
