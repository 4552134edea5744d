/*
 * Delayed task posted by addLoginView that starts the login view's slide-in.
 */
package cn.garmevio.share3;

class ShowAnimationTask implements Runnable{

	final LoginDialog owner;

	ShowAnimationTask(LoginDialog owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.slideInLoginView();
	}
}
