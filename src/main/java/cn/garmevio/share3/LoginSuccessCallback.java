/*
 * After the second login dialog succeeds, reports code 1 with the account, password and extra info
 * stored on the share3 LoginDialog, and a null token.
 */
package cn.garmevio.share3;

import cn.garmevio.login.LoginSuccessListener;

class LoginSuccessCallback implements LoginSuccessListener{

	final WeiboLoginCallback owner;

	LoginSuccessCallback(WeiboLoginCallback owner){
		this.owner = owner;
	}

	@Override
	public void onLoginSuccess() {
		if(owner.owner.loginCallback != null){
			owner.owner.loginCallback.onResult(1, owner.owner.account, owner.owner.password, owner.owner.extraInfo, null);
		}
	}
}
