/*
 * Handles taps on puzzle images in two modes, chosen by owner.editing; in both, -1 in
 * owner.selectedIndex means nothing is selected. Outside editing, a tap shows, moves or hides the
 * control menu under the tapped image and updates the selection. In editing mode, a tap on empty
 * space slides the effect panels away. A tap on a different image cancels any unfinished thumbnail
 * task, clears the old effect items and starts a ColorThumbTask for the new selection. It also
 * syncs the alpha seek bar without setting off SeekBarListener. Tapping the already selected image
 * while editing does nothing.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.ScreenUtils;

class EffectSelectListener implements ItemClickListener {

    final PuzzleEditView2 owner;

    EffectSelectListener(PuzzleEditView2 puzzleeditview2) {
        this.owner = puzzleeditview2;
    }

    public void onItemClick(int i) {
        if (!owner.editing) {
            Logger.debug("EFF", "here");
            if (i == -1) {
                owner.controlMenu.setVisibility(View.GONE);
                owner.selectedIndex = -1;
            } else if (i != owner.selectedIndex) {
                // Menu position: centered horizontally on the image, with its top at 98% of the
                // image height. E.g. offsetX 0, rect left 500, rect width 200 and menu width 300
                // give leftMargin 450; on a 720-wide screen this is clamped to 420.
                RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) owner.controlMenu.getLayoutParams();
                Rect rect = owner.puzzleView.getImageRect(i);
                if (rect != null) {
                    owner.controlMenu.setVisibility(View.VISIBLE);
                    layoutparams.leftMargin = owner.puzzleView.getOffsetX() + rect.left + (rect.width() - owner.controlMenu.getWidth()) / 2;
                    layoutparams.topMargin = owner.puzzleView.getOffsetY() + rect.top + (int) (0.98F * (float) rect.height());
                    if (layoutparams.leftMargin < 0) {
                        layoutparams.leftMargin = 0;
                    }
                    if (layoutparams.leftMargin > ScreenUtils.getScreenWidth() - owner.controlMenu.getWidth()) {
                        layoutparams.leftMargin = ScreenUtils.getScreenWidth() - owner.controlMenu.getWidth();
                    }
                    owner.controlMenu.setLayoutParams(layoutparams);
                }
                // The index is stored even when getImageRect returned null; the menu then keeps
                // its old place and visibility.
                owner.selectedIndex = i;
            } else {
                // Clicking the selected image again deselects it.
                owner.controlMenu.setVisibility(View.GONE);
                owner.selectedIndex = -1;
                owner.puzzleView.setSelectedIndex(-1);
            }
        } else if (i == -1) {
            if (owner.controlMenu.getVisibility() == View.VISIBLE) {
                owner.controlMenu.setVisibility(View.GONE);
            }

            owner.selectedIndex = -1;
            Animation localAnimation = this.owner.changeAllFrame.getAnimation();
            // Panels slide out only when changeAllFrame has an animation attached and it has
            // ended, so a tap during a running slide is ignored. With no animation attached
            // nothing slides.
            if (localAnimation != null && localAnimation.hasEnded()) {
                if (this.owner.changeAllFrame.getVisibility() == View.VISIBLE) {
                    AnimationUtils2.slideOutRight(this.owner.changeAllFrame, 400L, null);
                }
                AnimationUtils2.slideOutLeft(this.owner.bottomFrame, 400L, owner.hideAnimListener);
            }
        } else if (i != owner.selectedIndex) {
            owner.selectedIndex = i;
            // A thumbnail task that has not finished is cancelled before a new one starts; in
            // either case the old reference is dropped.
            if (owner.makeTask != null && owner.makeTask.getStatus() != AsyncTask.Status.FINISHED) {
                owner.makeTask.cancel(true);
                owner.makeTask = null;
            } else {
                owner.makeTask = null;
            }
            owner.effectScrollView.setVisibility(View.INVISIBLE);
            if(owner.effectItemsLayout != null)
            {
                // Always removes child 0 until none are left, so no item is skipped as the indices
                // shift. The bitmaps of each removed item are recycled.
                while(owner.effectItemsLayout.getChildCount() > 0)
                {
                    ChooseItemView item = (ChooseItemView) owner.effectItemsLayout.getChildAt(0);
                    owner.effectItemsLayout.removeView(item);
                    item.recycleBitmaps();
                }
            }
            owner.effectScrollView.setVisibility(View.VISIBLE);
            Bitmap bitmap = owner.puzzleView.getSelectedBitmap();
            int j = owner.puzzleView.getSelectedIndex();
            owner.selectedItem = owner.puzzleView.getItemId();
            if (owner.makeTask == null) {
                owner.makeTask = new ColorThumbTask(owner);
                // execute arguments, in order: the selected bitmap, the item id, the selected
                // index.
                owner.makeTask.execute(bitmap, Integer.valueOf(owner.selectedItem), Integer.valueOf(j));
            }
            if (owner.sliderLayout.getVisibility() == View.VISIBLE) {
                // inited is cleared first so that SeekBarListener ignores the setProgress below.
                // Syncing the bar to this image's stored alpha then does not start the effect
                // timer. Values outside 0..100 leave the bar as it is.
                owner.inited = false;
                int k = owner.puzzleView.getEffectAlpha();
                if (k >= 0 && k <= 100) {
                    owner.alphaSeekBar.setProgress(k);
                }
            }
        }
    }
}
