/*
 * Makes the given view clickable again when run; a null view is ignored.
 */
package cn.garmevio.carousel;

import android.view.View;

class ViewEnableRunnable implements Runnable {

	final HomeClickListener owner;
	private final View view;

	ViewEnableRunnable(HomeClickListener homeClickListener, View v) {
		this.owner = homeClickListener;
		this.view = v;
	}

	@Override
	public void run() {
		if(view!=null){
			view.setClickable(true);
		}
	}

}
