/*
 * Dispatches clicks from the editor's buttons by comparing the clicked view with each known button
 * in turn. Buttons remove the selected item or set its effect or image index, open the effect
 * panel and build its thumbnails, apply one effect to every item on a background thread, close the
 * alpha slider, change the image, switch templates and open the colour bar. canApply and delayed
 * runnables posted on uiHandler hold off repeated template and colour clicks for 1500 ms.
 */
package cn.garmevio.effect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.utils.ScreenUtils;

class ToolbarClickListener2 implements View.OnClickListener {
	final  PuzzleEditView2 owner;  // Captured from nested-class construction

	/**
	 * Gate for the template button: false from a click until ReEnableClickRunnable2 runs 1500 ms
	 * later.
	 */
	boolean canApply;

	ToolbarClickListener2(PuzzleEditView2 owner) {
		this.owner=owner;
		canApply=true;
	}

	@Override
	public void onClick(View v) {
		if(v == owner.scaleRotateBtn) {
			int selectedIndex=owner.puzzleView.getSelected();
			// -1 means no selection, so nothing is removed.
			if(selectedIndex != -1) {
				owner.puzzleView.removeItem(selectedIndex);
			}
		}
		else if(v == owner.changeEffectBtn) {
			owner.controlMenu.setVisibility(View.GONE);
			owner.puzzleView.setScrollEnabled(true);
			if(owner.effectNewTag.getVisibility() == View.VISIBLE) {
				owner.effectNewTag.setVisibility(View.GONE);
				if(AppConfig2.isShowEffTip()) {
					AppConfig2.setShowEffTip(false);
					AppConfig2.save(owner.getContext());
				}
			}
			// The panel opens only when hidden, so a click while it shows only hides the menu and
			// restores scrolling.
			if(owner.bottomPanel.getVisibility() == View.GONE) {
				owner.bottomPanel.setVisibility(View.VISIBLE);
				// Setting isAnimating switches ItemSelectCallback into its effect-panel branch.
				owner.isAnimating=true;

				// Same cancel, empty and restart sequence as ItemSelectCallback uses, so only one
				// ColorListTask fills the strip.
				if(owner.m_makeTask != null && owner.m_makeTask.getStatus() != AsyncTask.Status.FINISHED) {
					// 判任务是否执行完毕
					owner.m_makeTask.cancel(true);
					owner.m_makeTask=null;
				}
				else {
					owner.m_makeTask=null;
				}
				if(owner.effectContainer != null) {
					while(owner.effectContainer.getChildCount() > 0) {
						EffectItemView child=(EffectItemView)owner.effectContainer.getChildAt(0);
						owner.effectContainer.removeView(child);
						// 用完后在这里需要回收
						child.recycleBitmaps();
					}
				}
				Bitmap bmp=owner.puzzleView.getSelectedBitmap();
				owner.lastChosen=owner.puzzleView.getEffectIndex();
				int idx=owner.puzzleView.getSelected();
				if(owner.m_makeTask == null) {
					owner.m_makeTask=new ColorListTask(owner);
					owner.m_makeTask.execute(bmp, owner.lastChosen, idx);
				}

				// Both panels slide in over 400 ms; the change-all side reports to
				// ToolbarSlideListener.
				AnimationUtils2.slideFromLeft(owner.spliceBgLayout, 400, owner.showAnimListener);
				AnimationUtils2.slideFromRight(owner.changeAllLayout, 400, new ToolbarSlideListener(this));

			}
		}
		else if(v == owner.changeAllButton || v == owner.allEffect) {
			// 使全部生效
			// 停掉当前循环，开启新线程
			if(!owner.tipsShown) {
				owner.tipsShown=true;
				owner.hideChangeTips(true);
				owner.puzzleView.setInterceptTouch(true);
				// 开启新线程刷变所有项
				int selectedIndex=owner.puzzleView.getSelected();
				int alpha=owner.puzzleView.getSelectAlpha();
				// A running thread is interrupted and its runnable told to stop before a new
				// ThumbnailTask starts with the chosen effect, selected index and alpha.
				if(owner.makeThread != null && !owner.makeThread.isInterrupted()) {
					owner.makeThread.interrupt();
					owner.makeThread=null;
					if(owner.makeRunnable != null) {
						if(owner.makeRunnable instanceof ThumbnailTask2) ((ThumbnailTask2)owner.makeRunnable).cancel();
						else if(owner.makeRunnable instanceof ThumbnailTask) ((ThumbnailTask)owner.makeRunnable).cancelMessages();
					}
				}
				if(owner.makeThread == null) {
					owner.makeRunnable=new ThumbnailTask(owner, owner.lastChosen, selectedIndex, alpha);
					owner.makeThread=new Thread(owner.makeRunnable);
					owner.makeThread.start();
				}
				// Only the spinner belonging to the clicked button is shown and rotated.
				if(v == owner.changeAllButton) {
					if(owner.changeAllLoading.getVisibility() == View.GONE) {
						owner.changeAllLoading.setVisibility(View.VISIBLE);
					}
					AnimationUtils2.rotateInfinite(owner.changeAllLoading, 250, null);
				}
				else {
					if(owner.allEffectLoading.getVisibility() == View.GONE) {
						owner.allEffectLoading.setVisibility(View.VISIBLE);
					}
					AnimationUtils2.rotateInfinite(owner.allEffectLoading, 250, null);
				}
			}
		}
		else if(v == owner.backImage2) {
			// 透明度调节条
			if(owner.sliderRow.getVisibility() == View.VISIBLE) {
				owner.effectRow.setVisibility(View.VISIBLE);
				AnimationUtils2.slideByOffsetDelayed(owner.effectRow, 250, 250, 1.2f, 0, null);
				AnimationUtils2.slideFromRightDelayed(owner.changeAllLayout, 250, 250, new ScrollAfterAnimation(this));
				AnimationUtils2.slideOutBottom(owner.sliderRow, 250, new HideListAnimation(this));
			}
		}
		else if(v == owner.changeImageBtn) {
			// 换图
			owner.openChooser();
		}
		else if(v == owner.scaleBigBtn) {
			int selectedIndex=owner.puzzleView.getSelected();
			if(selectedIndex != -1) {
				owner.puzzleView.setEffectIndex(selectedIndex);
			}
		}
		else if(v == owner.scaleSmallBtn) {
			int selectedIndex=owner.puzzleView.getSelected();
			if(selectedIndex != -1) {
				owner.puzzleView.setImageIndex(selectedIndex);
			}
		}
		else if(v == owner.templateBtnLayout) {
			// Clicks are ignored while canApply is false; the gate reopens 1500 ms later even when
			// no screenshot was taken.
			if(canApply) {
				canApply=false;
				if(owner.jpOpenETListener != null) owner.jpOpenETListener.onReset();
				owner.puzzleView.selectItem(-1);
				Bitmap bmp=ScreenUtils.takeScreenshot((Activity)owner.context);
				// A null screenshot skips opening the edit page, which otherwise gets the mode,
				// screenshot and piece count.
				if(bmp != null) {
					StatisticsHelper.trackEventById("拼图制作/底部换模板按钮");
					MainActivity.instance.showEditPage(owner.puzzleMode, bmp, owner.pieces.length, owner.selectListener, true);
				}
				owner.uiHandler.postDelayed(new ReEnableClickRunnable2(this, v), 1500);
			}
		}
		else if(v == owner.colorButtonLayout) {
			if(owner.colorBarCallBack != null) {
				StatisticsHelper.trackEventById("拼图制作/底部换底色按钮");
				// Hides the menu and clears the selection before handing the template to the
				// colour callback.
				if(owner.controlMenu.getVisibility() == View.VISIBLE) {
					owner.controlMenu.setVisibility(View.GONE);
					owner.selectedIndex=-1;
					owner.puzzleView.selectItem(owner.selectedIndex);
				}
				owner.colorBarCallBack.onResult(owner.puzzleView.getTemplate());
			}
			// The button becomes unclickable whether or not the callback exists, and ViewEnabler
			// is posted to run 1500 ms later.
			v.setClickable(false);
			owner.uiHandler.postDelayed(new ViewEnabler(this, v), 1500);
		}
		else if(v == owner.puzzleContainer || v == owner.backImage) {
			// Tapping the puzzle container or back image calls resetChoose.
			owner.resetChoose();
		}
	}
}
