/*
 * Closes the share page 1.5 s after a failure by replaying a tap on its status layout, unless a
 * close has already cleared the listener.
 */
package cn.garmevio.share;

class ShareFailResetRunnable implements Runnable {
	final ShareFailRunnable owner;

	ShareFailResetRunnable(ShareFailRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.owner.owner.clickListener != null) {
			owner.owner.owner.clickListener.onClick(owner.owner.owner.statusLayout);
		}
	}
}
