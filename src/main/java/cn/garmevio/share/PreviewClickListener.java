/*
 * Routes every click on the preview page to PreviewView by comparing the clicked view with its
 * stored buttons. On the first page, the main button unlocks (slide-out) or downloads, depending
 * on unlockState. On the share panel, cancel restores the preview card, and confirm goes on to the
 * market after passing spinner and network checks. Repeated taps on the description area force a
 * download in debug builds.
 */
package cn.garmevio.share;

import android.view.View;
import android.widget.Toast;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.NetworkUtils;

class PreviewClickListener implements View.OnClickListener {
	final PreviewView owner;

	PreviewClickListener(PreviewView previewview) {
		owner = previewview;
	}

	@Override
	public void onClick(View view) {
		if (view == owner.downloadButton || view == owner.unlockButton) {
			// 点击下载或解锁按钮
			// 第一页按钮
			Logger.debug(owner.tag, "click ----mUnlockBg  or  mUnlockPre");
			if (owner.unlockState == 1) { // 1: unlock
				// 进入解锁页面
				owner.exitFirstView2();
			}
			else if (owner.unlockState == 2) {
				Logger.debug(owner.tag, "mUnlockState == NEEDDOWN ");
				owner.startDownload(owner.session, owner.unlockButton, true); // 下载逻辑
			}
		}
		else if (view == owner.backButton) {
			Logger.debug(owner.tag, "click ----mBack");
			owner.backPressed = true;
			owner.exitFirstView2();
		}
		else if (view == owner.shareCancelButton) {
			owner.hideSharePanel(true);
		}
		else if (view == owner.shareOkButton) {
			if (owner.loadingImage.getVisibility() == View.VISIBLE) {
				return;
			}
			else {
				if (!NetworkUtils.isNetworkAvailable(owner.context)) { // network check
					Toast.makeText(owner.context, "无网络连接！", Toast.LENGTH_LONG).show();
				}
				else {
					owner.awaitingReturn = true; // 分享回来的一个标志位
					if (owner.shareState != 8 || owner.shareState != 9) { // this condition is always true
						// hideSharePanel(false) leads, after the slide-out, through
						// HideSharePanelTask to openMarket.
						owner.hideSharePanel(false);
					}
				}
			}
		}
		else if (view == owner.autoLayout) {
			// With debug mode on, the count starts at 0 and the third tap (3 > 2) downloads.
			// Resetting to -2 means the next forced download needs five more taps.
			owner.clickCount++;
			if (owner.clickCount > 2 && AppConfig2.isDebugMode()) {
				owner.clickCount = -2;
				owner.startDownload(owner.session, owner.unlockButton, true);
			}
		}
	}
}
