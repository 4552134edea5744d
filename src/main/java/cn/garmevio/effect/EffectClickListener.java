/*
 * Handles taps on effect thumbnails in the effect strip. A tap near either visible edge first
 * scrolls the strip by one item width. Tapping an unchecked item makes it the selection and starts
 * a background ThumbnailTask2 on a copy of the selected image, replacing any task still running.
 * Tapping the already checked item either applies the "ORIGINAL" state once, or slides the slider
 * row in while the change-all layout and effect row slide out. The listener classes finish each
 * animation.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.anim.AnimationUtils2;

class EffectClickListener implements View.OnClickListener
{
	final PuzzleEditView2 owner;
	
	EffectClickListener(PuzzleEditView2 puzzleview)
	{
		owner = puzzleview;
	}
	
	@Override
	public void onClick(View v)
	{
		if(owner.autoLayout)
		{
			owner.autoLayout = false;
		}
		final int i = v.getId();

		EffectItemView view = (EffectItemView)v;
		Rect rect = new Rect();
		view.getHitRect(rect);
		Rect pageRect = new Rect();
		owner.scrollview.getDrawingRect(pageRect);
		// The edge test allows 1.2 item widths either side. With a width of 100 and pageRect.left
		// at 0, any rect.left between -120 and 120 scrolls the strip left by 100.
		if(rect.left > pageRect.left - (view.getWidth() * 1.2f) && rect.left < pageRect.left + (view.getWidth() * 1.2f))
		{
			owner.scrollview.smoothScrollBy(-view.getWidth(),0);
		}
		else
		{
			if(rect.right > pageRect.right - (view.getWidth() * 1.2f) && rect.right < pageRect.right + (view.getWidth() * 1.2f))
			{
				owner.scrollview.smoothScrollBy(view.getWidth(),0);
			}
		}

		if(!view.isChecked())
		{
			owner.tipsShown = false;
			owner.originalSelected = false;
			owner.changeAllButton.setImageDrawable(owner.getResources().getDrawable(R.drawable.choose_effect_all_btn));
			// A value of -1 or less means nothing was chosen. lastChosen stores the tapped view's
			// id and is read back here as a child index of effectContainer.
			if(owner.lastChosen >= 0)
			{
				((EffectItemView)owner.effectContainer.getChildAt(owner.lastChosen)).setCheck(false);
			}
			owner.showChangeTips();

			view.setCheck(true);

			// This id is the value later passed to getChildAt to uncheck this item.
			owner.lastChosen = i;
			owner.puzzleView.setInterceptTouch(false);
			Bitmap image = owner.puzzleView.getSelectedBitmap();
			int index = owner.puzzleView.getSelected();
			// Only one preview thread runs at a time. A live thread is interrupted and its
			// runnable is cancelled through the method that matches its actual class.
			if(owner.makeThread != null && !owner.makeThread.isInterrupted())
			{
				owner.makeThread.interrupt();
				owner.makeThread = null;
				if(owner.makeRunnable != null)
				{
					if(owner.makeRunnable instanceof ThumbnailTask2)
					{
						((ThumbnailTask2)owner.makeRunnable).cancel();
					}
					else
					{
						if(owner.makeRunnable instanceof ThumbnailTask)
						{
							((ThumbnailTask)owner.makeRunnable).cancelMessages();
						}
					}
				}
			}
			// makeThread is null here either because none existed or because it was just cleared.
			// The RGB_565 copy gives the task its own mutable bitmap.
			if(image != null && !image.isRecycled() && owner.makeThread == null)
			{
				Bitmap thumb = image.copy(Bitmap.Config.RGB_565, true);
				owner.makeRunnable = new ThumbnailTask2(owner, thumb, i, index);
				owner.makeThread = new Thread(owner.makeRunnable);
				owner.makeThread.start();
			}
			view.setCheck(true);
		}//end of 图像已进入预览态
		else
		{
			String name = view.getViewText();
			if(name != null)
			{
				// The match is exact and case-sensitive; any other name opens the slider instead.
				if(name.equals("ORIGINAL"))
				{
					// This runs once per selection, because tipsShown goes back to false only when
					// a different item is picked.
					if(!owner.tipsShown)
					{
						int bright, sat;
						bright = owner.puzzleView.getEffectIndex();
						sat = owner.puzzleView.getSelectAlpha();
						owner.puzzleView.setItemState(bright, sat);
						owner.tipsShown = true;
						owner.originalSelected = true;
						view.refreshOriginal();
						owner.changeAllButton.setImageResource(R.drawable.choose_change_all_effect_button_no);
					}
				}
				else
				{
					//显示调色盘
					owner.sliderRow.setVisibility(View.VISIBLE);
					// SliderAnimListener loads the slider state when this animation starts.
					// HideAnimListener sets the effect row and the change-all layout to GONE when
					// theirs ends.
					AnimationUtils2.slideByOffsetDelayed(owner.sliderRow, 250L, 250, 1.2f, 0f, new SliderAnimListener(this));
					
					AnimationUtils2.slideOutRight(owner.changeAllLayout, 250L, new ChangeAllAnimListener(this));
					AnimationUtils2.slideOutBottom(owner.effectRow, 250L, new HideAnimListener(this));
				}
			}
		}//end of 图像已经在调色态
		
	}
}
