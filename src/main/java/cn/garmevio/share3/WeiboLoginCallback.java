package cn.garmevio.share3;

import cn.garmevio.StyleIds;

/**
 * 注册对话框结果回调
 */
class WeiboLoginCallback implements RegisterResultListener{

	final LoginDialog owner;

	WeiboLoginCallback(LoginDialog owner){
		this.owner = owner;
	}

	@Override
	public void onResult(String account, String password, String extraInfoIn) {
		// Stored on the owner so LoginSuccessCallback can report the same values later.
		owner.account = account;
		owner.password = password;
		owner.extraInfo = extraInfoIn;

		// This is the dialog class in cn.garmevio.login, not the one in this package.
		cn.garmevio.login.LoginDialog dlg1 = new cn.garmevio.login.LoginDialog(owner.getContext(), StyleIds.dialogfullscreen);
		dlg1.setAccountInfo(owner.account, owner.password, owner.extraInfo);
		dlg1.setLoginSuccessListener(new LoginSuccessCallback(this));
		dlg1.show();
	}
}
