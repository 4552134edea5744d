/*
 * Handles taps on the home page's more, logo and recommend buttons, which HomePageView wires to
 * one shared instance. Each tap first disables the tapped view and posts a ViewEnableRunnable on
 * the owner's handler to re-enable it after 1500 ms, so repeated taps in that window are ignored.
 */
package cn.garmevio.carousel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.utils.ScreenUtils;
import cn.garmevio.log.Logger;
import cn.garmevio.recommend.RecommendPage;

class HomeClickListener implements View.OnClickListener {

	final HomePageView owner;

	HomeClickListener(HomePageView homePageView) {
		this.owner = homePageView;
	}

	@Override
	public void onClick(View v) {
		v.setClickable(false);
		owner.handler.postDelayed(new ViewEnableRunnable(this, v), 1500);
		if (v == owner.moreButton) {
			// The more button's listener is removed so it cannot fire again while the edit page
			// opens; HomePageView.onPause sets it back.
			owner.moreButton.setOnClickListener(null);
			long t = System.currentTimeMillis();
			Bitmap bmp = ScreenUtils.takeScreenshot((Activity) owner.context);
			Logger.debug("Time", " " + (System.currentTimeMillis() - t));
			MainActivity.instance.showEditPage(0, bmp, 0, null, false);
			StatisticsHelper.trackEventById("首页/点击更多模板按钮");
		} else if (v == owner.logoButton) {
			owner.savedMidIndex = owner.gridView.getMidIndex();//返回首页时，恢复中间位置
			Bitmap bmp = ScreenUtils.takeScreenshot((Activity) owner.context);
			MainActivity.instance.showPreviewBitmap(bmp);
		} else if (v == owner.recommendButton) {
			MainActivity.instance.addOverlayPage(new RecommendPage(owner.getContext()));
			StatisticsHelper.trackEventById("精彩推荐界面");
		}
	}

}
