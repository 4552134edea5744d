/*
 * Dispatches every click on the save-and-share page. Each click first disables the clicked view,
 * and ReEnableClickTask enables it again 1500 ms later. Share buttons call share with a per-button
 * id. The cancel, home, poster, back and hint views navigate through MainActivity, and most of
 * them release the page's bitmaps first. The extra text and extra button either open the image in
 * the beauty app directly or show a ToBeautyView prompt over a screenshot.
 */
package cn.garmevio.home.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.tobeauty.ToBeautyManager;
import cn.garmevio.tobeauty.ToBeautyView;
import cn.garmevio.utils.ScreenUtils;

class ButtonClickListener implements View.OnClickListener {
	final SaveSharePage saveSharePage;

	ButtonClickListener(SaveSharePage saveSharePage) {
		this.saveSharePage = saveSharePage;
	}

	@Override
	public void onClick(View v) {
		boolean forUpdate = false;
		// Every view passed in is disabled, including ones that match no branch below.
		v.setClickable(false);
		this.saveSharePage.handler.postDelayed(new ReEnableClickTask(this, v), 1500);
		// Each button passes a fixed id: friends 5, weixin 3, weibo 4, qzone 6, poco 2. These
		// share branches are independent of the navigation chain that follows.
		if (v == this.saveSharePage.friendsButton) {
			this.saveSharePage.share(5);
		} else if (v == this.saveSharePage.weixinButton) {
			this.saveSharePage.share(3);
		} else if (v == this.saveSharePage.weiboButton) {
			this.saveSharePage.share(4);
		} else if (v == this.saveSharePage.qzoneButton) {
			this.saveSharePage.share(6);
		} else if (v == this.saveSharePage.pocoButton) {
			this.saveSharePage.share(2);
		}
		if (v == this.saveSharePage.cancelButton) {
			// The page's bitmaps are released before handing control back to MainActivity.
			this.saveSharePage.recycleBitmaps();
			MainActivity.instance.onBackPressed();
		} else if (v == this.saveSharePage.homeButton) {
            // Nothing happens until the user picks the negative button, which carries
            // ConfirmHomeListener; that listener clears the editing state and goes home.
            new AlertDialog.Builder(this.saveSharePage.getContext()).setMessage("真的回到首页吗？").setPositiveButton("取消", null).setNegativeButton("确定", new ConfirmHomeListener(this)).show();
        } else if (v == this.saveSharePage.posterView) {
            this.saveSharePage.showImage(this.saveSharePage.imgPath);
        } else if (v == this.saveSharePage.backButton || v == this.saveSharePage.hintText) {
			StatisticsHelper.trackEvent("保存界面/底部添加文字按钮");
			this.saveSharePage.recycleBitmaps();
			MainActivity.instance.showPhotoPage(this.saveSharePage.imgPath, this.saveSharePage.scale, this.saveSharePage.pageData);
		} else if ((v == this.saveSharePage.extraText || v == this.saveSharePage.extraButton) && this.saveSharePage.imgPath != null && !this.saveSharePage.imgPath.isEmpty()) {
			int result = ScreenUtils.getBeautyAppState(this.saveSharePage.context);
			// the beauty app still has to be updated or downloaded
			if (result == 1115 || result == 1116) {
	         	Logger.debug("2beauty", "result == Utils.UPDATE || result == Utils.DOWNLOAD");
				AppConfig2.setToBeautyShowTip(true);
				AppConfig2.save(this.saveSharePage.context);
				forUpdate = true;
			}
			// If the tip flag is off or ToBeautyManager says not to show the button, the image
			// goes straight to the beauty app. Because the flag was just set for results 1115 and
			// 1116, those states go to the prompt unless shouldShowButton is false.
			if (!AppConfig2.isToBeautyShowTip() || !ToBeautyManager.shouldShowButton()) {
				Logger.debug("2beauty", "Configure.getToBeautyShowTip()  == false");
				ScreenUtils.openInBeautyCamera((Activity) this.saveSharePage.context, this.saveSharePage.imgPath, false);
				return;
			} else {
				Logger.debug("2beauty", "Configure.getToBeautyShowTip()  == true");
				// The screenshot backs a ToBeautyView overlay, and forUpdate is passed in with it.
				// The user's choice returns through DownloadResultListener. A null screenshot
				// means no overlay is shown.
				Bitmap bmp = ScreenUtils.takeScreenshot((Activity) this.saveSharePage.context);
				if (bmp != null) {
					ToBeautyView toBeautyView = new ToBeautyView(this.saveSharePage.context, bmp, forUpdate, new DownloadResultListener(this));
					if (toBeautyView != null) {
						MainActivity.instance.addOverlayPage(toBeautyView);
						return;
					}
					return;
				}
				return;
			}
		}
	}
}
