/*
 * Click listener for the thumbnails in the effect strip; each view's id is its index in the strip.
 * An unchecked thumbnail becomes the chosen effect: the old one is unchecked and tipsShown and
 * originalSelected are reset. Any running render worker is cancelled, and a SingleEffectRunnable
 * renders the effect on an RGB_565 copy of the puzzle bitmap. A tap on the already checked
 * thumbnail applies the effect for the ORIGINAL item; for any other item it swaps the strip for
 * the alpha slider.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;

import cn.garmevio.anim.AnimationUtils2;

import com.phpshop.universal.postermaster.R;

class ItemClickHandler implements View.OnClickListener {
    final PuzzleEditView owner;

    ItemClickHandler(PuzzleEditView owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View view) {
        if (owner.enabled) {// 防止窗口弹出瞬间点击效果造成不应该出现的渲染
            owner.enabled = false;
        }
        int currentId = view.getId();
        ChooseItemView item = (ChooseItemView) view;
        Rect rc = new Rect();
        item.getHitRect(rc);
        Rect parentRc = new Rect();
        owner.effectList.getDrawingRect(parentRc);
        // A thumbnail within 1.2 item widths of either visible edge scrolls the strip one item
        // that way; e.g. with items 100 wide and the view's left at 0, a hit left between -120 and
        // 120 scrolls left.
        if (rc.left > parentRc.left - item.getWidth() * 1.2f &&
                rc.left < parentRc.left + item.getWidth() * 1.2f) {
            // 向左移动
            owner.effectList.smoothScrollBy(-item.getWidth(), 0);
        } else if (rc.right > parentRc.right - item.getWidth() * 1.2f &&
                rc.right < parentRc.right + item.getWidth() * 1.2f) {
            // 向右移动
            owner.effectList.smoothScrollBy(item.getWidth(), 0);
        }
        if (!item.isCheckedState()) {
            owner.tipsShown = false;
            owner.originalSelected = false;
            owner.changeAllBtn.setImageDrawable(owner.getResources().getDrawable(
                    R.drawable.choose_effect_all_btn));
            // lastIndex of -1 means nothing was checked; otherwise it must name an existing child,
            // since it is cast and unchecked directly.
            if (owner.lastIndex >= 0) {
                ((ChooseItemView) owner.effectListContainer.getChildAt(owner.lastIndex))
                        .setCheck(false);
            }
            owner.showTips();
            item.setCheck(true);
            // The view id is stored as the new strip index.
            owner.lastIndex = currentId;
            // Clears the apply-to-all mode set by the change-all buttons.
            owner.puzzleView.setApplyAll(false);
            //---- 先停掉 之前处理的任务。
            Bitmap puzImg = owner.puzzleView.getPuzzleBitmap();
            int index = owner.puzzleView.getSelectedIndex();
            if (owner.makeThread != null &&
                    !owner.makeThread.isInterrupted()) {
                owner.makeThread.interrupt();
                owner.makeThread = null;
                if (owner.makeRunnable != null) {
                    if (owner.makeRunnable instanceof SingleEffectRunnable) {
                        // 停止当前正在处理的绘制操作
                        ((SingleEffectRunnable) owner.makeRunnable).cancel();
                    } else if (owner.makeRunnable instanceof EffectRenderRunnable) {
                        ((EffectRenderRunnable) owner.makeRunnable).cancelRender();
                    }
                }
            }
            // 保证当前线程是空的
            if (puzImg != null && !puzImg.isRecycled() && owner.makeThread == null) {// 开始渲染
                // The worker gets its own mutable copy of the puzzle bitmap, together with the
                // effect index and the selected cell.
                owner.makeRunnable = new SingleEffectRunnable(owner,
                        puzImg.copy(Bitmap.Config.RGB_565, true), currentId, index);
                owner.makeThread = new Thread(owner.makeRunnable);
                owner.makeThread.start();
            }
            item.setCheck(true);
        } else {
            String desc = item.getViewText();
            if (desc != null) {
                // Tapping the checked ORIGINAL item applies the view's current effect and alpha
                // once; tipsShown blocks repeats until another item is picked.
                if (desc.equals("ORIGINAL")) {
                    if (!owner.tipsShown) {
                        // 应用当前效果
                        int puzzleIndex = owner.puzzleView.getEffectIndex();
                        int ratio = owner.puzzleView.getEffectAlpha();
                        owner.puzzleView.applyEffect(puzzleIndex, ratio);
                        owner.tipsShown = true;
                        owner.originalSelected = true;
                        item.refreshBitmap();
                        owner.changeAllBtn
                                .setImageResource(R.drawable.choose_change_all_effect_button_no);
                    }
                } else {
                    // The slider slides in after 250 ms while the change-all holder slides right
                    // and the splice row slides down; their listeners finish hiding them.
                    owner.sliderPanel.setVisibility(View.VISIBLE);
                    AnimationUtils2.slideByOffsetDelayed(owner.sliderPanel, 250, 250, 1.2f, 0f,
                            new PanelShowListener(this));
                    Animation.AnimationListener childAnimListener = new ChangeAllHideListener(this);
                    AnimationUtils2.slideOutRight(owner.changeAllHolder, 250, childAnimListener);
                    AnimationUtils2.slideOutBottom(owner.spliceRow, 250,
                            new PanelHideListener(this));
                }
            }
        }
    }
}
