package cn.garmevio.home.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class BannerClickListener implements View.OnClickListener {
	final AdBannerLayout adBannerLayout;

	BannerClickListener(AdBannerLayout adBannerLayout) {
		this.adBannerLayout = adBannerLayout;
	}

	@Override
	public void onClick(View view) {
		// The action is reported before any navigation, even when there is no link.
		if (this.adBannerLayout.clickAction != null) {
			this.adBannerLayout.openUrl(this.adBannerLayout.clickAction);
		}
		if (this.adBannerLayout.linkUrl != null && this.adBannerLayout.linkUrl.indexOf("http://") != -1) {
			Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(this.adBannerLayout.linkUrl));
			// The cast assumes the banner's context is an Activity. If no app handles the VIEW
			// intent, a toast is shown instead.
			Activity findActivityByContext = (Activity) this.adBannerLayout.getContext();
			if (findActivityByContext != null) {
				try {
					findActivityByContext.startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(this.adBannerLayout.getContext(), "未安装浏览器,打开错误!", 200).show();
				}
			}
		}
	}
}
