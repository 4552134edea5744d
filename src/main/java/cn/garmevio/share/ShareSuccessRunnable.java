/*
 * Closes the share page after the success delay by replaying a status tap; it is skipped when a
 * close has already cleared the listener.
 */
package cn.garmevio.share;

class ShareSuccessRunnable implements Runnable {
	final ShareStateListener owner;

	ShareSuccessRunnable(ShareStateListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.owner.clickListener != null) {
			owner.owner.clickListener.onClick(owner.owner.statusLayout);
		}
	}
}
