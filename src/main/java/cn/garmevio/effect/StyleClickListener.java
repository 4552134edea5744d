/*
 * Click handler for cells of the effect strip, where each cell's view id is its effect index. It
 * scrolls the strip by one cell width when the clicked cell lies near either visible edge. A click
 * on an unchecked cell makes it the pending effect, unchecks the previous cell and starts an
 * EffectBitmapTask thread on an RGB_565 copy of the selected picture. A click on a cell that is
 * already checked either applies "ORIGINAL" to every picture or opens the alpha slider panel.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.log.Logger;

import com.phpshop.universal.postermaster.R;

/**
 *
 * 选择按钮单击事件处理
 *
 */
class StyleClickListener implements View.OnClickListener {
    final PuzzleView2 owner;
    
    StyleClickListener(PuzzleView2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        // After any click, enabled ends up false.
        if(owner.enabled) {
            owner.enabled = false;
        }
        // The view id doubles as the effect index and later as a child position in styleContainer,
        // so ids must match positions.
        int index = v.getId();
        EffectItemView root = (EffectItemView) v;
        Rect rect = new Rect();
        root.getHitRect(rect);
        
        // 处理自动滚动
        Rect rect4 = new Rect();
        owner.styleScroll.getDrawingRect(rect4);
        Logger.debug("SCROLL", "rect4=>" + rect4.toShortString());
        // Example with 100-px cells and a visible rect from 300 to 780: a cell at left 250 lies
        // between 180 and 420, so the strip scrolls 100 px left. A cell whose right edge is at 700
        // lies between 660 and 900, so it scrolls 100 px right.
        if(rect.left > rect4.left - root.getWidth() * 1.2f
                && rect.left < rect4.left + root.getWidth() * 1.2f) {
            owner.styleScroll.smoothScrollBy(-root.getWidth(), 0);
        } else if(rect.right > rect4.right - root.getWidth() * 1.2f
                && rect.right < rect4.right + root.getWidth() * 1.2f) {
            owner.styleScroll.smoothScrollBy(root.getWidth(), 0);
        }
        
        // isChecked() also turns a selected cell into a checked one, so a selected cell goes to
        // the else branch.
        if(!root.isChecked()) {
            owner.tipsShown = false;
            owner.isOriginal = false;
            // 切换全部效果按钮
            owner.centerImageView.setImageDrawable(owner.getResources()
                    .getDrawable(R.drawable.choose_effect_all_btn));
            
            if(owner.pendingIndex >= 0) {
                // pendingIndex must point at an existing child here.
                EffectItemView pendingItem = (EffectItemView) owner.styleContainer.getChildAt(owner.pendingIndex);
                pendingItem.setCheck(false);
            }
            
            // 显示底部的拼效果文字提示
            owner.showChangeTips();
            root.setCheck(true);
            // 处理添加拼图效果效果
            owner.pendingIndex = index;
            owner.picView.setInterceptTouch(false);
            
            Bitmap srcBitmap = owner.picView.getSelectedImageBitmap();
            int selectIndex = owner.picView.getSelected();
            // The old thread is not interrupted; its runnable is cancelled and the field is
            // cleared so a new thread can start below.
            if(owner.thread != null && !owner.thread.isInterrupted()) {
                // 中断线程
                if(owner.thread.isInterrupted()) {
                    owner.thread = null;
                } else {
                    owner.thread = null;
                }
                
                // 中断任务
                if(owner.runnable != null) {
                    if(owner.runnable instanceof EffectBitmapTask) {
                        EffectBitmapTask task = (EffectBitmapTask) owner.runnable;
                        task.cancel();
                    } else if(owner.runnable instanceof ThumbnailTask3) {
                        ThumbnailTask3 task3 = (ThumbnailTask3) owner.runnable;
                        task3.cancel();
                    }
                }
            }
            
            if(srcBitmap != null && !srcBitmap.isRecycled()) {
                if(owner.thread == null) {
                    // Bitmap.copy makes a new mutable RGB_565 bitmap, so the worker does not draw
                    // into the bitmap that picView shows.
                    owner.runnable = new EffectBitmapTask(owner, srcBitmap.copy(Bitmap.Config.RGB_565, true), index, selectIndex);
                    owner.thread = new Thread(owner.runnable);
                    owner.thread.start();
                }
            }
            root.setCheck(true);
            
        } else {
            String label = root.getViewText();
            
            if(label != null) {
                if(label.equals("ORIGINAL")) {
                    // "ORIGINAL" is applied to all pictures once per choice; tipsShown blocks
                    // repeats until another cell is picked.
                    if(!owner.tipsShown) {
                        int selectIndex = owner.picView.getSelectImageEffectIndex();
                        int effectIndex = owner.picView.getEffectAlpha();
                        owner.picView.setEffectForAll(selectIndex, effectIndex);
                        owner.tipsShown = true;
                        owner.isOriginal = true;
                        root.refreshOriginal();
                        // 切换全部效果按钮
                        owner.centerImageView.setImageResource(R.drawable.choose_change_all_effect_button_no);
                    }
                } else {
                    // 切换透明度
                    owner.alphaLayout.setVisibility(View.VISIBLE);
                    
                    // The alpha panel slides up after a 250 ms delay while the apply-all panel
                    // slides out to the right and the menu slides out downward.
                    AnimationUtils2.slideUpFromBottomDelayed(owner.alphaLayout, 250, 250, new SliderAnimListener2(this));
                    AnimationUtils2.slideOutRight(owner.changeAllPanel, 250, new InitializeListener(this));
                    AnimationUtils2.slideOutBottom(owner.menuLayout, 250, new HideViewsAnimListener(this));
                }
            }
        }
    }
}
