/*
 * Posted 1500 ms after a template click to set canApply back to true, reopening the toolbar
 * listener's gate.
 */
package cn.garmevio.effect;

import android.view.View;

class ReEnableClickRunnable2 implements Runnable {
	final  ToolbarClickListener2 owner;  // Captured from nested-class construction

	private final View view;

	ReEnableClickRunnable2(ToolbarClickListener2 owner, View view) {
		this.owner=owner;
		this.view=view;
	}

	@Override
	public void run() {
		if(view != null) owner.canApply=true;
	}
}
