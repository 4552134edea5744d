/*
 * Handles the draft view's top-bar buttons. Back runs the main activity's back handling. Clear
 * shows a two-button alert over a screenshot, and only when the list holds drafts;
 * DraftClearCallback handles the confirmation. Clicks on other views are ignored.
 */
package cn.garmevio.draft2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import cn.garmevio.alert.AlertView;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.ScreenUtils;

class DraftClickListener implements View.OnClickListener
{
	final DraftView owner;

	DraftClickListener(DraftView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		if(v == owner.backButton){
			// 点击返回
			MainActivity.instance.onBackPressed();
			Logger.debug(owner.tag,"MainActivity.mActivity.onBackPressed();");
		}else if (v == owner.clearButton){
			// 清理草稿箱
			if(owner.draftList!=null&&owner.draftList.size()>0){
				Bitmap bmp = ScreenUtils.captureScreen((Activity) owner.context);
				AlertView alertView = new AlertView(owner.context, bmp, "是否清空草稿箱？", "取消", "清空", new DraftClearCallback(this));
				MainActivity.instance.addOverlayPage(alertView);
			}
		}

	}
}
