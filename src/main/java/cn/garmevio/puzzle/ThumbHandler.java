/*
 * Takes each per-effect thumbnail from ColorThumbTask on its looper and turns it into a
 * ChooseItemView appended to the owner's effect strip. Results from a task whose index no longer
 * matches the owner's selectedIndex are recycled and discarded. After the last effect's message,
 * it posts ScrollToSelectedRunnable2 to centre the strip on the selected item.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.utils.ScreenUtils;

class ThumbHandler extends Handler {
	final ColorThumbTask task;

	ThumbHandler(ColorThumbTask task) {
		this.task = task;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			int index = msg.arg1;
			int taskIndex = msg.arg2;
			Bitmap preview = (Bitmap) msg.obj;
			Bundle bundle = msg.getData();
			// A negative or outdated task index means this result is no longer wanted; its bitmap
			// is recycled here because nothing else holds it.
			if ((taskIndex < 0) || (taskIndex != this.task.owner.selectedIndex)) {
				if (preview != null && !preview.isRecycled()) {
					preview.recycle();
				}
				break;
			}
			
			String colorName = bundle.getString("colorName");
			String colorType = bundle.getString("colorType");
			boolean check = bundle.getBoolean("check");
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.scaleSize(94), ScreenUtils.scaleSize(110));
			// Inner edges get 4 scaled units each; the first item has no left margin and the last
			// has an 8-unit right margin.
			if (index == 0) {
				lp.leftMargin = 0;
			} else {
				lp.leftMargin = ScreenUtils.scaleSize(4);
			}	
			if (index == EffectUtils.effectItems.size() - 1) {
				lp.rightMargin = ScreenUtils.scaleSize(4) * 2;
			} else {
				lp.rightMargin = ScreenUtils.scaleSize(4);
			}
			
			ChooseItemView scrollItem = new ChooseItemView(this.task.owner.getContext());
			scrollItem.setId(index);
			ChooseItemData data = new ChooseItemData();
			data.label = colorName;
			data.resIds = this.task.owner.getColorsByName(colorType);
			if (preview != null && !preview.isRecycled()) {
				data.preview = preview;
			}
			scrollItem.setOnClickListener(this.task.owner.effectClickListener);
			
			if (this.task.owner.effectItemsLayout != null) {
				this.task.owner.effectItemsLayout.addView(scrollItem, lp);
				// Only the checked item is bound with the owner's canClick flag.
				if (check) {
					scrollItem.bindItem(data, this.task.owner.canClick, check);
					if (this.task.owner.tipsShown && this.task.owner.originalSelected) {
						scrollItem.refreshBitmap();
					}
				} else {
					scrollItem.setItem(data, check);
				}
			} else {
				// With no strip to hold it, the thumbnail is recycled instead.
				if (preview != null && !preview.isRecycled()) {
					preview.recycle();
				}
			}
			if (index == EffectUtils.effectItems.size() - 1) {
				this.task.owner.handler.post(new ScrollToSelectedRunnable2(this));
			}
		}
	}
}
