/*
 * ButtonClickListener posts this task so that a clicked view becomes clickable again after the
 * delay. A null view is ignored.
 */
package cn.garmevio.home.ui;

import android.view.View;

class ReEnableClickTask implements Runnable {
	final ButtonClickListener buttonClickListener;
	private final View v;

	ReEnableClickTask(ButtonClickListener buttonClickListener, View view) {
		this.buttonClickListener = buttonClickListener;
		this.v = view;
	}

	@Override
	public void run() {
		if (this.v != null) {
			this.v.setClickable(true);
		}
	}
}
