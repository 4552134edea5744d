/*
 * One click handler for the puzzle editor's buttons, dispatching on which of the owner's views was
 * clicked. Opening the effect panel cancels any running thumbnail AsyncTask, empties the style
 * strip and starts a new ColorThumbsTask for the selected picture while the panels slide in. The
 * apply-to-all buttons cancel any EffectBitmapTask or ThumbnailTask3 kept in owner.runnable and
 * then start a ThumbnailTask3 thread; tipsShown lets this happen only once per effect choice.
 * Other branches rotate, zoom, open the chooser, switch template or background color, hide the
 * menu, or slide the alpha panel back out.
 */
package cn.garmevio.effect;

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

/**
 *
 * 效果选择面板单击事件
 *
 */
class EffectPanelClickListener implements View.OnClickListener {
    
    final PuzzleView2 owner;
    
    EffectPanelClickListener(PuzzleView2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        if(v == owner.scaleRotateButton) { // 旋转当前选中的图片
            int selectIndex = owner.picView.getSelected();
            // Rotation, zoom-in and zoom-out are all skipped when getSelected() returns -1.
            if(selectIndex != -1) {
                owner.picView.rotate(selectIndex);
            }
        } else if(v == owner.changeEffectButton) { // 切换效果
            Logger.debug("EFF", "btn=>lastIndex=>" + owner.selectedIndex);
            
            // 隐藏底部的一些操作按钮
            owner.fm.setVisibility(View.GONE);
            
            // 如果有新有的气泡图片正在显示，单击后隐藏
            if(owner.newBadge.getVisibility() == View.VISIBLE) {
                owner.newBadge.setVisibility(View.GONE);
                // The flag is written and saved only while it is still set, so later clicks do not
                // rewrite the config.
                if(AppConfig2.isShowEffTip()) {
                    // 保存设置
                    AppConfig2.setShowEffTip(false);
                    AppConfig2.save(owner.getContext());
                }
            }
            
            // The panel is rebuilt only while the bottom panel is hidden; a click while it is
            // showing changes only the visibility set above.
            if(owner.bottomPanel.getVisibility() == View.GONE) {
                owner.bottomPanel.setVisibility(View.VISIBLE);
                owner.changeAllVisible = true;
                
                // The reference is dropped in both branches, so the null check below always
                // creates a fresh task.
                if(owner.task != null && owner.task.getStatus() != AsyncTask.Status.FINISHED) {
                    // 中断线程
                    owner.task.cancel(true);
                    owner.task = null;
                } else {
                    owner.task = null;
                }
                
                if(owner.styleContainer != null) {
                    // Children are always removed from index 0 until none remain. Each one is
                    // detached before its bitmaps are recycled, so no attached cell draws a
                    // recycled bitmap.
                    while(owner.styleContainer.getChildCount() > 0) {
                        EffectItemView item = (EffectItemView) owner.styleContainer.getChildAt(0);
                        owner.styleContainer.removeView(item);
                        item.recycleBitmaps();  // 释放item中的bitmap
                    }
                }
                
                Bitmap srcBitmap = owner.picView.getSelectedImageBitmap();
                // pendingIndex becomes the picture's current effect index. It later decides where
                // the strip scrolls and which cell gets unchecked.
                owner.pendingIndex = owner.picView.getSelectImageEffectIndex();
                int selectIndex = owner.picView.getSelected();
                if(owner.task == null) {
                    owner.task = new ColorThumbsTask(owner);
                    // The arguments are, in order: the source bitmap, the effect index to mark,
                    // and the picture index.
                    owner.task.execute(srcBitmap, owner.pendingIndex, selectIndex);
                }
                
                AnimationUtils2.slideFromLeft(owner.middleLayout, 400, owner.showAnimListener);
                AnimationUtils2.slideFromRight(owner.changeAllPanel, 400, new DelayedRefreshRunnable(this));
            }
        } else if(v == owner.centerImageView || v == owner.alphaAllButton) { // 批量选择特效
            // tipsShown acts as a one-time latch. The first click applies the effect to all
            // pictures and sets it; later clicks only show the second toast until
            // StyleClickListener clears it when a new effect is picked.
            if(!owner.tipsShown) {
                owner.hideTips(true);
                owner.tipsShown = true;
                owner.picView.setInterceptTouch(true);
                
                // 对所有图片添加效果
                int selectIndex = owner.picView.getSelected();
                int effectIndex = owner.picView.getEffectAlpha();
                // The stored thread is not interrupted here. Its work is stopped only through the
                // runnable's cancel(), and the field is cleared so that a new thread starts below.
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
                            Logger.debug("MakeImg", "取消单个图片添加效果线程");
                        } else if(owner.runnable instanceof ThumbnailTask3) {
                            ThumbnailTask3 task3 = (ThumbnailTask3) owner.runnable;
                            task3.cancel();
                            Logger.debug("MakeImg", "取消所有图片添加效果线程");
                        }
                    }
                }
                
                if(owner.thread == null) {
                    // ThumbnailTask3 receives the pending effect index, the selected picture and
                    // the current alpha.
                    owner.runnable = new ThumbnailTask3(owner, owner.pendingIndex, selectIndex, effectIndex);
                    owner.thread = new Thread(owner.runnable);
                    owner.thread.start();
                }
                
                // 修改动画状态
                if(v == owner.centerImageView) {
                    // Only the spinner beside the clicked button is shown and rotated.
                    if(owner.loadingImageView.getVisibility() == View.GONE) {
                        owner.loadingImageView.setVisibility(View.VISIBLE);
                    }
                    AnimationUtils2.rotateInfinite(owner.loadingImageView, 250, null);
                } else {
                    if(owner.alphaLoadingImage.getVisibility() == View.GONE) {
                        owner.alphaLoadingImage.setVisibility(View.VISIBLE);
                    }
                    AnimationUtils2.rotateInfinite(owner.alphaLoadingImage, 250, null);
                }
                
                Toast.makeText(owner.getContext(), "将效果运用到全部", 200).show();
            } else {
                Toast.makeText(owner.getContext(), "已经是运用效果到所有图片", 200).show();
            }
        } else if(v == owner.alphaBackButton) { // 返回按钮
            // Acts only while the alpha panel is visible. The menu and the apply-all panel slide
            // back in after a 250 ms delay while the alpha panel slides out; the listeners then
            // hide the panel and restore the button image.
            if(owner.alphaLayout.getVisibility() == View.VISIBLE) {
                owner.menuLayout.setVisibility(View.VISIBLE);
                AnimationUtils2.slideUpFromBottomDelayed(owner.menuLayout, 250, 250, null);
                AnimationUtils2.slideFromRightDelayed(owner.changeAllPanel, 250, 250, new AllButtonAnimListener(this));
                AnimationUtils2.slideOutBottom(owner.alphaLayout, 250, new HidePanelAnimListener(this));
            }
        } else if(v == owner.changeImageButton) { // 更换图片
            owner.showChooser();
        } else if(v == owner.scaleBigButton) { // 放大
            int selectIndex = owner.picView.getSelected();
            if(selectIndex != -1)
                owner.picView.zoomIn(selectIndex);
        } else if(v == owner.scaleSmallButton) { // 缩小
            int selectIndex = owner.picView.getSelected();
            if(selectIndex != -1)
                owner.picView.zoomOut(selectIndex);
        } else if(v == owner.templateButton) { // 更换模版
            // The button is disabled before the screenshot so a quick second tap cannot open the
            // edit page twice. On success it is re-enabled after 1500 ms; when the screenshot
            // fails it is re-enabled at once.
            v.setClickable(false);
            if(owner.editTextListener != null) {
                owner.editTextListener.onReset();
            }
            // 获取当前截图的bitmap
            Bitmap bitmap = ScreenUtils.takeScreenshot((Activity) owner.context);
            if(bitmap != null) {
                StatisticsHelper.trackEventById("拼图制作/底部换模板按钮");
                // The edit page receives the number of entries in owner.infos along with the
                // screenshot and the select listener.
                MainActivity.instance.showEditPage(owner.selectedEffect, bitmap, owner.infos.length, owner.mSelectListener, true);
                v.setClickable(false);
                owner.handler.postDelayed(new EnableClickRunnable(this, v), 1500);
            } else {
                v.setClickable(true);
            }
        } else if(v == owner.colorButton) { // 更换底色
            v.setClickable(false);
            // The re-enable is posted before the colorBarListener check, so the button comes back
            // after 1500 ms even when there is no listener.
            owner.handler.postDelayed(new ReEnableClickRunnable(this, v), 1500);
            // 显示颜色选择
            if(owner.colorBarListener != null) {
                StatisticsHelper.trackEventById("拼图制作/底部换底色按钮");
                
                // When the fm view is showing, it is hidden and the picture selection is cleared
                // by setting -1 on both the owner and picView.
                if(owner.fm.getVisibility() == View.VISIBLE) {
                    owner.fm.setVisibility(View.GONE);
                    owner.selectedIndex = -1;
                    owner.picView.setSelected(owner.selectedIndex);
                }
                owner.colorBarListener.onTemplateChosen(owner.picView.getTemplate());
            }
        } else if(v == owner.picView || v == owner.backButton) {
            owner.hideMenu();
        }
    }
}
