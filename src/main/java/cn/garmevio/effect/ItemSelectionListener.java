/*
 * Reacts to a new selection index in one of two modes, chosen by parent.changeAllVisible. With the
 * change-all panels shown, it clears and rebuilds the style thumbnails for the newly selected
 * image in a ColorThumbsTask and syncs the alpha seek bar. Otherwise it moves the floating menu fm
 * under the selected item. In both modes an index of -1 clears the selection, and
 * parent.selectedIndex is the shared record of what is selected.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.ScreenUtils;

class ItemSelectionListener implements IndexListener {
    final PuzzleView2 parent;

    ItemSelectionListener(PuzzleView2 puzzleView2) {
        this.parent = puzzleView2;
    }

    public void onIndex(int index) {
        if (this.parent.changeAllVisible) {
            if (index == -1) {
                if (this.parent.fm.getVisibility() == View.VISIBLE) {
                    this.parent.fm.setVisibility(View.GONE);
                }
                this.parent.selectedIndex = -1;
                // If changeAllPanel has no animation, or its animation is still running, the
                // panels stay where they are; they slide out only after a finished animation.
                Animation anim = this.parent.changeAllPanel.getAnimation();
                if (anim != null && anim.hasEnded()) {
                    if (this.parent.changeAllPanel.getVisibility() == View.VISIBLE) {
                        AnimationUtils2.slideOutRight(this.parent.changeAllPanel, 400L, null);
                    }
                    AnimationUtils2.slideOutLeft(this.parent.middleLayout, 400L, this.parent.hideAnimListener);
                    return;
                }
                return;
            } else if (index != this.parent.selectedIndex) {
                this.parent.selectedIndex = index;
                // A still-running thumbnail task is cancelled so that AsyncTask skips its
                // onPostExecute for the old selection. task is null after this block either way,
                // so a new task always starts below.
                if (this.parent.task == null || this.parent.task.getStatus() == AsyncTask.Status.FINISHED) {
                    this.parent.task = null;
                } else {
                    this.parent.task.cancel(true);
                    this.parent.task = null;
                }
                this.parent.styleScroll.setVisibility(View.INVISIBLE);
                if (this.parent.styleContainer != null) {
                    // Removes child 0 until none remain and recycles each EffectItemView's bitmaps
                    // after detaching it; every child must be an EffectItemView or the cast
                    // throws.
                    while (this.parent.styleContainer.getChildCount() > 0) {
                        EffectItemView item = (EffectItemView) this.parent.styleContainer.getChildAt(0);
                        this.parent.styleContainer.removeView(item);
                        item.recycleBitmaps();
                    }
                }
                this.parent.styleScroll.setVisibility(View.VISIBLE);
                Bitmap bitmap = this.parent.picView.getSelectedImageBitmap();
                int colorAngle = this.parent.picView.getSelected();
                this.parent.pendingIndex = this.parent.picView.getSelectImageEffectIndex();
                if (this.parent.task == null) {
                    this.parent.task = new ColorThumbsTask(this.parent);
                    // The arguments are, in order: the bitmap, the effect index, then the value of
                    // getSelected().
                    this.parent.task.execute(new Object[]{bitmap, Integer.valueOf(this.parent.pendingIndex), Integer.valueOf(colorAngle)});
                }
                if (this.parent.alphaLayout.getVisibility() == View.VISIBLE) {
                    // isEditing is cleared first so that SeekBarListener treats the setProgress
                    // call below as a programmatic update, not a user edit. A stored alpha outside
                    // 0..100 leaves the bar unchanged.
                    this.parent.isEditing = false;
                    int effectValue = this.parent.picView.getEffectAlpha();
                    if (effectValue >= 0 && effectValue <= 100) {
                        this.parent.alphaSeekBar.setProgress(effectValue);
                        return;
                    }
                    return;
                }
                return;
            } else {
                return;
            }
        } else {
            Logger.debug("EFF", "here");
            if (index == -1) {
                this.parent.fm.setVisibility(View.GONE);
                this.parent.selectedIndex = -1;
                return;
            } else if (index != this.parent.selectedIndex) {
                // Centres fm horizontally on the item in view coordinates. For example, rect.left
                // 100, width 200, offsetX 20 and fm width 120 give 120 + 40 = 160.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.parent.fm.getLayoutParams();
                Rect rect = this.parent.picView.getItemRect(index);
                if (rect != null) {
                    this.parent.fm.setVisibility(View.VISIBLE);
                    params.leftMargin = (rect.left + this.parent.picView.getOffsetX()) + ((rect.width() - this.parent.fm.getWidth()) / 2);
                    int itemTop = this.parent.picView.getOffsetY() + rect.top;
                    // place the menu just below the item
                    params.topMargin = (int) (((float) rect.height()) * 0.98f) + itemTop;
                    // The clamp keeps leftMargin between 0 and the screen width minus fm's width,
                    // so the menu stays fully on screen.
                    if (params.leftMargin < 0) {
                        params.leftMargin = 0;
                    }
                    if (params.leftMargin > ScreenUtils.getScreenWidth() - this.parent.fm.getWidth()) {
                        params.leftMargin = ScreenUtils.getScreenWidth() - this.parent.fm.getWidth();
                    }
                    this.parent.fm.setLayoutParams(params);
                }
                // selectedIndex is updated even when getItemRect returns null; in that case fm
                // keeps its old position and visibility.
                this.parent.selectedIndex = index;
                return;
            } else {
                // Selecting the same item again toggles it off: the menu hides, the selection
                // resets and the view zooms out with -1.
                this.parent.fm.setVisibility(View.GONE);
                this.parent.selectedIndex = -1;
                this.parent.picView.zoomOut(-1);
                return;
            }
        }
    }
}
