/*
 * Click handler for the editing panel's buttons, dispatching on which view was tapped. It opens
 * the effect chooser by cancelling any thumbnail task, emptying the thumbnail row and starting a
 * ColorThumbTask. It also starts the apply-to-all job on a background thread and returns from the
 * alpha slider to the effect list. Other buttons rotate and scale the selected picture, open the
 * template page or color callback, or close the panel. Effect jobs share panel.saveTask and
 * panel.saveThread with ThumbClickListener; a new job starts only when saveThread is null once any
 * running one has been stopped.
 */
package cn.garmevio.puzzle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.ScreenUtils;

class EffectClickListener implements View.OnClickListener
{
	final PuzzleEditView2 panel;

	EffectClickListener(PuzzleEditView2 panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View v)
	{
		if(v == panel.scaleRotateButton)
		{
			int index = panel.puzzleView.getSelectedIndex();
			// An index of -1 is treated as no selected picture, so nothing is changed.
			if(index != -1)
			{
				panel.puzzleView.rotateItem(index);
			}
		}
		else if(v == panel.changeEffectButton)
		{
			Logger.debug("EFF", "btn=>lastIndex=>" + panel.selectedIndex);

			panel.controlMenu.setVisibility(View.GONE);
			// Hiding the new badge also turns off the stored effect tip flag, saving it only when
			// it was still on.
			if(panel.newBadge.getVisibility() == View.VISIBLE)
			{
				panel.newBadge.setVisibility(View.GONE);
				if(AppConfig2.isShowEffTip())
				{
					AppConfig2.setShowEffTip(false);
					AppConfig2.save(panel.getContext());
				}
			}

			// The chooser is set up only while it is hidden, so another tap while it is open does
			// nothing.
			if(panel.controlContainer.getVisibility() == View.GONE)
			{
				panel.controlContainer.setVisibility(View.VISIBLE);
				panel.editing = true;
				// A thumbnail task that has not finished is cancelled before a new one is started
				// for the current selection.
				if(panel.makeTask != null && panel.makeTask.getStatus() != AsyncTask.Status.FINISHED)
				{
					panel.makeTask.cancel(true);
					panel.makeTask = null;
				}
				else
					panel.makeTask = null;

				if(panel.effectItemsLayout != null)
				{
					// Children are taken from index 0 until the row is empty, and each one's
					// bitmaps are recycled after removal.
					while(panel.effectItemsLayout.getChildCount() > 0)
					{
						ChooseItemView temp = (ChooseItemView) panel.effectItemsLayout.getChildAt(0);
						panel.effectItemsLayout.removeView(temp);
						temp.recycleBitmaps();
					}
				}

				Bitmap bitmap = panel.puzzleView.getSelectedBitmap();
				// selectedItem takes the view's item id so the matching thumbnail can be scrolled
				// to when ShowAllAnimListener ends.
				panel.selectedItem = panel.puzzleView.getItemId();
				int index = panel.puzzleView.getSelectedIndex();

				if(panel.makeTask == null)
				{
					panel.makeTask = new ColorThumbTask(panel);
					panel.makeTask.execute(bitmap, panel.selectedItem, index);
				}
				AnimationUtils2.slideFromLeft(panel.bottomFrame, 400, panel.showAnimListener);
				AnimationUtils2.slideFromRight(panel.changeAllFrame, 400, new ShowAllAnimListener(this));
			}
		}
		else if(v == panel.changeAllButton || v == panel.allButton)
		{
			// tipsShown set means the effect is already applied to all pictures, so only a toast
			// is shown.
			if(!panel.tipsShown)
			{
				panel.hideTips(true);
				panel.tipsShown = true;
				panel.puzzleView.setBusy(true);

				int index = panel.puzzleView.getSelectedIndex();
				int alpha = panel.puzzleView.getEffectAlpha();
				// An unfinished effect job is stopped first, and its queued results are dropped
				// through cancel so they do not land among the new job's results.
				if(panel.saveThread != null && !panel.saveThread.isInterrupted())
				{
					panel.saveThread.interrupt();
					panel.saveThread = null;
					if(panel.saveTask != null)
					{
						if(panel.saveTask instanceof SingleEffectRunnable2)
						{
							((SingleEffectRunnable2) panel.saveTask).cancel();
							Logger.debug("MakeImg", "取消单个图片添加效果线程");
						}
						else if(panel.saveTask instanceof AllEffectRunnable)
						{
							((AllEffectRunnable) panel.saveTask).cancel();
							Logger.debug("MakeImg", "取消所有图片添加效果线程");
						}
					}
				}
				// saveThread is null here either because no job existed or because one was just
				// stopped.
				if(panel.saveThread == null)
				{
					// The effect id in selectedItem is applied to every picture except the
					// selected one at index, and the current alpha travels as the option.
					panel.saveTask = new AllEffectRunnable(panel, panel.selectedItem, index, alpha);
					panel.saveThread = new Thread(panel.saveTask);
					panel.saveThread.start();
				}

				// The spinner is started on whichever of the two buttons was tapped.
				if(v == panel.changeAllButton)
				{
					if(panel.loadingImage.getVisibility() == View.GONE)
						panel.loadingImage.setVisibility(View.VISIBLE);

					AnimationUtils2.rotateInfinite(panel.loadingImage, 250, null);
				}
				else
				{
					if(panel.allButtonLoading.getVisibility() == View.GONE)
						panel.allButtonLoading.setVisibility(View.VISIBLE);
					AnimationUtils2.rotateInfinite(panel.allButtonLoading, 250, null);
				}
				Toast.makeText(panel.getContext(), "将效果运用到全部", 200).show();
			}
			else
				Toast.makeText(panel.getContext(), "已经是运用效果到所有图片", 200).show();
		}
		else if(v == panel.alphaBackButton)
		{
			// Only when the slider is shown: the effect list and apply-all frame slide back in
			// after a 250 ms delay while the slider slides out and HideAnimListener hides it.
			if(panel.sliderLayout.getVisibility() == View.VISIBLE)
			{
				panel.effectListLayout.setVisibility(View.VISIBLE);
				AnimationUtils2.slideUpFromBottomDelayed(panel.effectListLayout, 250, 250, null);
				AnimationUtils2.slideFromRightDelayed(panel.changeAllFrame, 250, 250, new ShowAllAnimListener(this));
				AnimationUtils2.slideOutBottom(panel.sliderLayout, 250, new HideAnimListener(this));
			}
		}
		else if(v == panel.changeImageButton)
		{
			panel.showChooser();
		}
		else if(v == panel.scaleBigButton)
		{
			int index = panel.puzzleView.getSelectedIndex();
			if(index != -1)
			{
				panel.puzzleView.scaleUp(index);
			}
		}
		else if(v == panel.scaleSmallButton)
		{
			int index = panel.puzzleView.getSelectedIndex();
			if(index != -1)
			{
				panel.puzzleView.scaleDown(index);
			}
		}
		else if(v == panel.templateButtonLayout)
		{
			// The template chooser opens over a screenshot of the editor; a pick comes back
			// through selectListener.
			v.setClickable(false);
			// The button stays unclickable for 1500 ms until ReenableClickRunnable restores it, so
			// quick repeated taps open the page only once.
			panel.handler.postDelayed(new ReenableClickRunnable(this, v), 1500);
			Bitmap bmp = ScreenUtils.captureScreen((Activity) panel.getContext());
			if(bmp != null)
			{
				StatisticsHelper.trackEventById("拼图制作/底部换模板按钮");
				MainActivity.instance.showEditPage(panel.templateType, bmp, panel.picCount, panel.selectListener, true);
			}
		}
		else if(v == panel.colorButtonLayout)
		{
			v.setClickable(false);
			// Same 1500 ms tap guard as the template button.
			panel.handler.postDelayed(new ReenableClickRunnable(this, v), 1500);
			if(panel.colorBarCallback != null)
			{
				StatisticsHelper.trackEventById("拼图制作/底部换底色按钮");

				// An open control menu is closed and the selection cleared to -1 before the
				// callback gets the template.
				if(panel.controlMenu.getVisibility() == View.VISIBLE)
				{
					panel.controlMenu.setVisibility(View.GONE);
					panel.selectedIndex = -1;
					panel.puzzleView.setSelectedIndex(panel.selectedIndex);
				}
				panel.colorBarCallback.onEffectChanged(panel.puzzleView.getTemplate());
			}
		}
		else if(v == panel.puzzleView || v == panel.backButton)
		{
			// Tapping the puzzle view itself also closes the edit panel.
			panel.hideEditPanel();
		}
	}
}
