/*
 * Reacts to a change of the selected puzzle item in one of two modes, chosen by the editor's
 * isAnimating flag, with index -1 meaning no selection. Outside that mode it shows, places or
 * hides the floating control menu under the chosen cell and locks scrolling while a cell stays
 * selected. In that mode it cancels any unfinished ColorListTask, empties the effect strip while
 * recycling each item's bitmaps, and starts a new task for the new selection.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.utils.ScreenUtils;

class ItemSelectCallback implements IndexCallback {
	final  PuzzleEditView2 owner;  // Captured from nested-class construction

	ItemSelectCallback(PuzzleEditView2 owner) {
		this.owner=owner;
	}

	@Override
	public void onIndexChanged(int index) {
		if(!owner.isAnimating) {
			// A -1 index clears the selection, hides the menu and restores scrolling.
			if(index == -1) {
				owner.controlMenu.setVisibility(View.GONE);
				owner.selectedIndex=index;
				owner.puzzleView.setScrollEnabled(true);
			}
			else if(index != owner.selectedIndex) {
				FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)owner.controlMenu.getLayoutParams();
				Rect rect=owner.puzzleView.getRectAt(index);
				if(rect != null) {
					owner.controlMenu.setVisibility(View.VISIBLE);
					// Centres the menu under the cell; e.g. margin 10, rect.left 100, cell width
					// 200 and menu width 80 give 10 + 100 + 60 = 170.
					params.leftMargin=owner.puzzleView.getMarginPx() + rect.left + (rect.width() - owner.controlMenu.getWidth()) / 2;
					int puzzleTop=owner.puzzleView.getAlignOffset();
					// The top sits at 98% of the cell height, so the menu overlaps the cell's
					// bottom edge slightly.
					params.topMargin=puzzleTop + rect.top + (int)(rect.height() * 0.98F);
					// Clamp so the menu stays within the screen width.
					if(params.leftMargin < 0) params.leftMargin=0;
					if(params.leftMargin > ScreenUtils.getScreenWidth() - owner.controlMenu.getWidth()) params.leftMargin=ScreenUtils.getScreenWidth() - owner.controlMenu.getWidth();
					// Only an upper bound is applied to the top, keeping the menu inside the
					// available height.
					if(params.topMargin > owner.puzzleView.getAvailableHeight() - owner.controlMenu.getHeight()) params.topMargin=owner.puzzleView.getAvailableHeight() - owner.controlMenu.getHeight();
					owner.controlMenu.setLayoutParams(params);
				}
				// The selection is stored even when getRectAt returns null, in which case the menu
				// is left as it was.
				owner.selectedIndex=index;
				owner.puzzleView.setScrollEnabled(false);
			}
			else {
				// Choosing the already selected index toggles it off, both here and in the puzzle
				// view.
				owner.puzzleView.setScrollEnabled(true);
				owner.controlMenu.setVisibility(View.GONE);
				owner.selectedIndex=-1;
				owner.puzzleView.selectItem(-1);
			}
		}
		else {
			if(index == -1) {
				if(owner.controlMenu.getVisibility() == View.VISIBLE) {
					owner.controlMenu.setVisibility(View.GONE);
				}
				owner.selectedIndex=-1;
				Animation animation=owner.changeAllLayout.getAnimation();
				// Panels slide out only when the change-all layout has an animation attached that
				// has ended; otherwise only the selection is cleared.
				if(animation != null && animation.hasEnded()) {
					if(owner.changeAllLayout.getVisibility() == View.VISIBLE) {
						AnimationUtils2.slideOutRight(owner.changeAllLayout, 400, null);
					}
					AnimationUtils2.slideOutLeft(owner.spliceBgLayout, 400, owner.hideAnimListener);

				}
			}
			else if(index != owner.selectedIndex) {
				owner.selectedIndex=index;
				// An unfinished task is cancelled and a finished one is just dropped, so
				// m_makeTask is null afterwards and a fresh task always starts below.
				if(owner.m_makeTask != null && owner.m_makeTask.getStatus() != AsyncTask.Status.FINISHED) {
					owner.m_makeTask.cancel(true);
					owner.m_makeTask=null;
				}
				else {
					owner.m_makeTask=null;
				}
				owner.scrollview.setVisibility(View.INVISIBLE);
				if(owner.effectContainer != null) {
					// Removes child 0 until the strip is empty, casting each child to
					// EffectItemView.
					while(owner.effectContainer.getChildCount() > 0) {
						EffectItemView child=(EffectItemView)owner.effectContainer.getChildAt(0);
						owner.effectContainer.removeView(child);
						// 用完后在这里需要回收
						child.recycleBitmaps();
					}
				}
				owner.scrollview.setVisibility(View.VISIBLE);

				Bitmap bmp=owner.puzzleView.getSelectedBitmap();
				int idx=owner.puzzleView.getSelected();
				owner.lastChosen=owner.puzzleView.getEffectIndex();
				if(owner.m_makeTask == null) {
					owner.m_makeTask=new ColorListTask(owner);
					// Task arguments are the selected bitmap, the current effect index and the
					// selected item index.
					owner.m_makeTask.execute(bmp, owner.lastChosen, idx);
				}
				// 还原透明度滚动条
				if(owner.sliderRow.getVisibility() == View.VISIBLE) {
					// isLoading is cleared before setProgress so SeekBarChangeHandler, which acts
					// only while isLoading is set, ignores this programmatic change.
					owner.isLoading=false;
					int alpha=owner.puzzleView.getSelectAlpha();
					// Only alpha values from 0 to 100 are applied to the slider.
					if(alpha >= 0 && alpha <= 100) owner.alphaSeekBar.setProgress(alpha);
				}
			}
		}
	}
}
