/*
 * Reacts to cell selection in the puzzle view, where Index -1 means no cell. While the effect
 * panel is closed (busy false), it places the floating controlMenu under the picked cell, or hides
 * it on deselect or on a second tap. While the panel is open, a deselect slides the panel away,
 * and a new cell rebuilds the thumbnail strip through a fresh ThumbnailLoadTask. selectedIndex on
 * the editor is kept in step in every branch.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.utils.ScreenUtils;

class ChildSelectListener implements OnIndexSelectedListener {
    final PuzzleEditView owner;

    ChildSelectListener(PuzzleEditView owner) {
    this.owner = owner;
}

    @Override
public void onIndexSelected(int Index) {
    if (!owner.busy) {// 没有弹出选择效果框时 可以选
        if (Index == -1) {
            owner.controlMenu.setVisibility(View.GONE);
            owner.selectedIndex = -1;
            owner.puzzleView.setIdle(true);
        } else if (Index != owner.selectedIndex) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) owner.controlMenu.getLayoutParams();
            Rect rc = owner.puzzleView.getCellRect(Index);
            if (rc != null) {
                owner.controlMenu.setVisibility(View.VISIBLE);
                // Centres the menu under the cell; e.g. cell left 100, cell width 300, menu width
                // 200 gives contentLeft + 100 + 50.
                lp.leftMargin = owner.puzzleView.getContentLeft() + rc.left +
                        (rc.width() - owner.controlMenu.getWidth()) / 2;
                // The menu top sits at 98% of the cell height, just above the cell's bottom edge.
                lp.topMargin = owner.puzzleView.getContentTop() + rc.top + (int) (rc.height() * 0.98f);
                // 防止超出左边
                if (lp.leftMargin < 0) {
                    lp.leftMargin = 0;
                }
                // 防止超出右边
                if (lp.leftMargin > ScreenUtils.getScreenWidth() - owner.controlMenu.getWidth()) {
                    lp.leftMargin = ScreenUtils.getScreenWidth() - owner.controlMenu.getWidth();
                }
                // Keeps the menu's bottom edge inside the puzzle content height.
                if (lp.topMargin > owner.puzzleView.getContentHeight() -
                        owner.controlMenu.getHeight()) {
                    lp.topMargin = owner.puzzleView.getContentHeight() -
                            owner.controlMenu.getHeight();
                }
                owner.controlMenu.setLayoutParams(lp);
            }
            // selectedIndex is set even when no rect came back, so a second tap on the same cell
            // still reaches the deselect branch.
            owner.selectedIndex = Index;
            owner.puzzleView.setIdle(false);
        } else {// 当前单击取消选取效果
            owner.puzzleView.setIdle(true);
            owner.controlMenu.setVisibility(View.GONE);
            owner.selectedIndex = -1;
            owner.puzzleView.setSelectedIndex(-1);
        }
    } else {// 弹出选择效果框时
        if (Index == -1) {
            if (owner.controlMenu.getVisibility() == View.VISIBLE) {
                owner.controlMenu.setVisibility(View.GONE);
            }
            owner.selectedIndex = -1;
            Animation slide;
            slide = owner.changeAllHolder.getAnimation();
            // The slide-outs start only when the holder has an animation and it has finished, so a
            // tap during the slide-in does nothing here.
            if ((slide != null) && slide.hasEnded()) {
                if (owner.changeAllHolder.getVisibility() == View.VISIBLE) {
                    AnimationUtils2.slideOutRight(owner.changeAllHolder, 400, null);
                }
                AnimationUtils2.slideOutLeft(owner.spliceBar, 400,
                        owner.hideAnimListener);
            }
        } else if (Index != owner.selectedIndex) {
            owner.selectedIndex = Index;
            // 第一次是没有在处理的效果渲染的 第二次就肯定在做
            if (owner.makeTask != null &&
                    owner.makeTask.getStatus() != AsyncTask.Status.FINISHED) {
                // A running loader is cancelled with interruption; a finished one is just dropped,
                // so makeTask is null when the check below runs.
                owner.makeTask.cancel(true);
                owner.makeTask = null;
            } else {
                owner.makeTask = null;
            }
            owner.effectList.setVisibility(View.INVISIBLE);
            // 移除所有子view
            if (owner.effectListContainer != null) {
                // Child 0 is removed until none remain, and each view's bitmaps are recycled after
                // removal so old thumbnails release memory.
                while (owner.effectListContainer.getChildCount() > 0) {
                    ChooseItemView view = (ChooseItemView) owner.effectListContainer
                            .getChildAt(0);
                    owner.effectListContainer.removeView(view);
                    view.recycleBitmaps();
                }
            }
            owner.effectList.setVisibility(View.VISIBLE);
            Bitmap puzImg = owner.puzzleView.getPuzzleBitmap();
            int puzzleIndex = owner.puzzleView.getSelectedIndex();
            // The view's current effect becomes lastIndex and is passed to the task with the
            // puzzle bitmap and the selected cell.
            owner.lastIndex = owner.puzzleView.getEffectIndex();
            if (owner.makeTask == null) {
                owner.makeTask = new ThumbnailLoadTask(owner);
                owner.makeTask.execute(puzImg,
                        owner.lastIndex, puzzleIndex);
            }
            // With the alpha slider open, the seek bar follows the new cell's effect alpha; values
            // outside 0..100 leave it unchanged.
            if(owner.sliderPanel.getVisibility()==View.VISIBLE){
                owner.hasPendingLoad = false;
                int ratio=owner.puzzleView.getEffectAlpha();
                if(ratio>=0 && ratio<=100){
                    owner.alphaSeekBar.setProgress(ratio);
                }
            }
        }
    }
}
}
