/*
 * Back button for TipsView: steps back in web history if possible, otherwise calls the hosting
 * Activity's onBackPressed.
 */
package cn.garmevio.intro;

import android.app.Activity;
import android.view.View;

class TipsBackListener implements View.OnClickListener {

	final TipsView owner;

	TipsBackListener(TipsView tipsview) {
		this.owner = tipsview;
	}

	@Override
	public void onClick(View v) {
		if (owner.webView.canGoBack()) {
			owner.webView.goBack();
		} else {
			Activity act = (Activity) owner.getContext();
			act.onBackPressed();
		}
	}

}
