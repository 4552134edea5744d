/*
 * Receives the user's choice from the ToBeautyView overlay. It first calls MainActivity's back
 * handling. When needDown is true it then opens the beauty app's download page with a VIEW intent;
 * otherwise it hands the page's image to the beauty app.
 */
package cn.garmevio.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;
import cn.garmevio.tobeauty.OnChoiceListener;
import cn.garmevio.utils.ScreenUtils;

class DownloadResultListener implements OnChoiceListener {
	final ButtonClickListener buttonClickListener;

	DownloadResultListener(ButtonClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

	@Override
	public void onChoice(boolean needDown) {
		// Back handling runs before either branch, so it happens whichever choice was made.
		MainActivity.instance.onBackPressed();
		if (needDown) {
         	Logger.debug("2beauty", "needDown= " + needDown);
			Uri webpage = Uri.parse("http://m.vendor.example/app/beauty-camera.php");
			Intent webIntent = new Intent("android.intent.action.VIEW", webpage);
			this.buttonClickListener.saveSharePage.getContext().startActivity(webIntent);
			return;
		}
      	Logger.debug("2beauty", "needDown= " + needDown);
		// The context is cast to Activity, the same way ButtonClickListener does it.
		ScreenUtils.openInBeautyCamera((Activity) this.buttonClickListener.saveSharePage.context, this.buttonClickListener.saveSharePage.imgPath, false);
	}
}
