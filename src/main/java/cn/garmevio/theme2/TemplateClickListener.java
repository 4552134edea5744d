/*
 * One click handler shared by the top-bar controls, which tells them apart by comparing the
 * clicked view with the owner's fields. Cancel issues a back press, and tips and draft open
 * overlay pages. Clear asks for confirmation before wiping history. The two shape toggles move the
 * pager to page 0 or 1 and restyle their icons.
 */
package cn.garmevio.theme2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import cn.garmevio.alert.AlertView;
import cn.garmevio.draft2.DraftView;
import cn.garmevio.intro.TipsView;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.theme.ThemeLoader;
import cn.garmevio.utils.ScreenUtils;

class TemplateClickListener implements View.OnClickListener
{
	final TemplateChooseView owner;
	TemplateClickListener(TemplateChooseView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == owner.cancelBtn)
		{
			// Removing the listener first means a second tap cannot issue another back press while
			// the page closes.
			owner.cancelBtn.setOnClickListener(null);
			MainActivity.instance.onBackPressed();
		}
		else if(v == owner.infoBtn)
		{
			TipsView tips = new TipsView(owner.context);
			MainActivity.instance.addOverlayPage(tips);
		}
		else if (v == owner.draftBtn)
		{
			// The overlay gets a capture of the current screen, the picture count and the draft
			// flag. Selections made on the draft page come back through TemplateChooseListener.
			Bitmap bitmap1 = ScreenUtils.captureScreen((Activity)owner.context);
			DraftView draftView = new DraftView(owner.context, bitmap1, owner.picNum, owner.fromDraft, new TemplateChooseListener(this));
			MainActivity.instance.addOverlayPage(draftView);
		}
		else if (v == owner.clearBtn)
		{
			// The confirmation appears only when ThemeLoader.extraList has entries; otherwise the
			// tap is ignored.
			if (ThemeLoader.extraList.size() > 0)
			{
				Bitmap bitmap1 = ScreenUtils.captureScreen((Activity)owner.context);
				AlertView view = new AlertView(owner.context, bitmap1, "是否清空历史记录？", "取消", "清空", new ClearHistoryConfirmListener(this));
				MainActivity.instance.addOverlayPage(view);
			}
		}
		else if (v == owner.shape916Btn)
		{
			// The shape916 toggle maps to page 0 and the shape11 toggle to page 1, and the icon
			// passed in picks which one is highlighted.
			owner.viewPager.setCurrentItem(0, true);
			owner.setShapeSelBtns(owner.shape916Icon);
		}
		else if (v == owner.shape11Btn)
		{
			owner.viewPager.setCurrentItem(1, true);
			owner.setShapeSelBtns(owner.shape11Icon);
		}
	}
}
