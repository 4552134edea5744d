/*
 * Closes the share page through the activity's back handling when its status layout is tapped. The
 * listener field is nulled first, so delayed and resume closes skip a second back.
 */
package cn.garmevio.share;

import android.view.View;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;

class SharePageClickListener implements View.OnClickListener {
	final SharePageView owner;

	SharePageClickListener(SharePageView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (v == owner.statusLayout) {
			Logger.debug(owner.className, "ShareStatePage.OnClickListener");
			owner.clickListener = null;
			MainActivity.instance.onBackPressed();
		}
	}
}
