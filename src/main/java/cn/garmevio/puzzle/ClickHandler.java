/*
 * Click listener for the puzzle editor's buttons, dispatching on which view was clicked. Each
 * branch works on shared editor fields: the selected cell in puzzleView, the busy flag, the
 * thumbnail loader makeTask and the render worker makeThread/makeRunnable. Opening the effect
 * panel starts a ThumbnailLoadTask and two slide-ins, and the holder's ChildScrollAnimListener
 * finishes by scrolling and showing tips. The template and background buttons lock themselves for
 * 1500 ms through ClickableReenabler.
 */
package cn.garmevio.puzzle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.utils.ScreenUtils;

class ClickHandler implements View.OnClickListener {
    final PuzzleEditView owner;

    private boolean allowCheck;

    ClickHandler(PuzzleEditView owner) {
    this.owner = owner;
    allowCheck = true;
}

    @Override
public void onClick(View view) {
    if (view == owner.scaleRotateBtn) {// 点击编辑旋转缩放按钮
        int index = owner.puzzleView.getSelectedIndex();
        if (index != -1) {// 当前有选中在处理
            owner.puzzleView.startScaleRotate(index);
        }
    } else if (view == owner.changeEffectBtn) {// 点击换效果按钮
        // The per-cell menu is hidden and the view idled before the panel takes over.
        owner.controlMenu.setVisibility(View.GONE);
        owner.puzzleView.setIdle(true);
        if (owner.changeEffectNew.getVisibility() == View.VISIBLE) {// 点击了更多效果那就不显示小红点
            owner.changeEffectNew.setVisibility(View.GONE);
            if (AppConfig2.isShowEffTip()) {// 每次点击了就算更新
                AppConfig2.setShowEffTip(false);
                AppConfig2.save(owner.getContext());
            }
        }
        // The panel is built only when controlLayer is GONE, so taps while it is open do nothing
        // here.
        if (owner.controlLayer.getVisibility() == View.GONE) {// 显示底部描述及底部效果
            owner.controlLayer.setVisibility(View.VISIBLE);
            // busy switches ChildSelectListener to panel mode, where cell taps rebuild thumbnails
            // instead of moving the menu.
            owner.busy = true;
            // 第一次是没有在处理的效果渲染的 第二次就肯定在做
            if (owner.makeTask != null &&
                    owner.makeTask.getStatus() != AsyncTask.Status.FINISHED) {
                owner.makeTask.cancel(true);
                owner.makeTask = null;
            } else {
                owner.makeTask = null;
            }
            // 移除所有子view,防止大图存在内存溢出
            if (owner.effectListContainer != null) {
                while (owner.effectListContainer.getChildCount() > 0) {
                    ChooseItemView tmp = (ChooseItemView) owner.effectListContainer
                            .getChildAt(0);
                    owner.effectListContainer.removeView(tmp);
                    tmp.recycleBitmaps();
                }
            }
            // The task receives the puzzle bitmap, the current effect index and the selected cell,
            // in that order.
            Bitmap puzImg = owner.puzzleView.getPuzzleBitmap();
            owner.lastIndex = owner.puzzleView.getEffectIndex();
            int index = owner.puzzleView.getSelectedIndex();
            if (owner.makeTask == null) {
                owner.makeTask = new ThumbnailLoadTask(owner);
                owner.makeTask.execute(puzImg,
                        owner.lastIndex, index);
            }
            // Both bars slide in over 400 ms; the holder's listener scrolls to the checked
            // thumbnail and shows tips when it ends.
            AnimationUtils2.slideFromLeft(owner.spliceBar, 400, owner.showAnimListener);
            AnimationUtils2.slideFromRight(owner.changeAllHolder, 400, new ChildScrollAnimListener(this));
        }
    } else if ((view == owner.changeAllBtn) || (view == owner.allBtn)) {
        // tipsShown blocks a second apply-to-all; ItemClickHandler clears it when another effect
        // is picked.
        if(!owner.tipsShown) {
            owner.startTipsHide(true);
            owner.tipsShown = true;
            // 应用下当前选中效果和透明度到所有view
            owner.puzzleView.setApplyAll(true);
            int puzzleIndex = owner.puzzleView.getSelectedIndex();
            int ratio = owner.puzzleView.getEffectAlpha();
            // A live worker is interrupted and its runnable cancelled by its concrete type, then
            // the thread slot is emptied.
            if (owner.makeThread != null &&
                    !owner.makeThread.isInterrupted()) {
                owner.makeThread.interrupt();
                owner.makeThread = null;
                if (owner.makeRunnable != null) {
                    if (owner.makeRunnable instanceof SingleEffectRunnable) {
                        ((SingleEffectRunnable) owner.makeRunnable).cancel();
                    } else if (owner.makeRunnable instanceof EffectRenderRunnable) {
                        ((EffectRenderRunnable) owner.makeRunnable).cancelRender();
                    }
                }
            }
            // A new worker starts only when no thread is held.
            if (owner.makeThread == null) {
                // The all-cells render gets the checked effect, the selected cell and the current
                // alpha ratio.
                owner.makeRunnable = new EffectRenderRunnable(owner,
                        owner.lastIndex, puzzleIndex, ratio);
                owner.makeThread = new Thread(owner.makeRunnable);
                owner.makeThread.start();
            }
            // Only the spinner beside the clicked button is shown and rotated.
            if (view == owner.changeAllBtn) {
                if (owner.changeAllLoading.getVisibility() == View.GONE) {
                    owner.changeAllLoading.setVisibility(View.VISIBLE);
                }
                AnimationUtils2.rotateInfinite(
                        owner.changeAllLoading, 250, null);
            } else {
                if (owner.allBtnLoading.getVisibility() == View.GONE) {
                    owner.allBtnLoading.setVisibility(View.VISIBLE);
                }
                AnimationUtils2.rotateInfinite(owner.allBtnLoading,
                        250, null);
            }
        }
    } else if (view == owner.alphaBackBtn) {// 点击了透明度返回按钮
        // Back works only while the slider shows: the splice row slides back, the change-all
        // holder follows after 250 ms, and the slider slides down to be hidden by
        // AllAnimHideListener.
        if (owner.sliderPanel.getVisibility() == View.VISIBLE) {
            owner.spliceRow.setVisibility(View.VISIBLE);
            AnimationUtils2.slideByOffsetDelayed(owner.spliceRow, 250, 250, 1.2f, 0f,
                    null);
            ChildScrollAnimListener childAnimListener1 = new ChildScrollAnimListener(this);
            AnimationUtils2.slideFromRightDelayed(owner.changeAllHolder, 250, 250,
                    childAnimListener1);
            AnimationUtils2.slideOutBottom(owner.sliderPanel, 250, new AllAnimHideListener(this));
        }
    } else if (view == owner.changeImageBtn) {// 换图标
        owner.openChooser();
    } else if (view == owner.scaleBigBtn) {// 放大效果
        int index = owner.puzzleView.getSelectedIndex();
        if (index != -1) {// 当前有选中在处理
            owner.puzzleView.zoomIn(index);
        }
    } else if (view == owner.scaleSmallBtn) {// 缩小效果
        int index = owner.puzzleView.getSelectedIndex();
        if (index != -1) {// 当前有选中在处理
            owner.puzzleView.zoomOut(index);
        }
    } else if (view == owner.templateBtnHolder) {// 点击了底部换模板按钮
        // The template chooser opens over a screenshot of the editor; a pick comes back through
        // selectListener.
        view.setClickable(false);
        // Re-enables the button after 1500 ms, whether or not the chooser opens.
        owner.handler.postDelayed(new ClickableReenabler(this, view), 1500);
        // Without a screenshot the template chooser is not opened.
        Bitmap bmp = ScreenUtils.captureScreen((Activity) owner.getContext());
        if (bmp != null) {
            StatisticsHelper.trackEventById("拼图制作/底部换模板按钮");
            MainActivity.instance.showEditPage(owner.layoutType, bmp, owner.puzzleCount, owner.selectListener, true);
        }
    } else if (view == owner.bgBtnLayout) {// 点击了底部换底色按钮
        // With no colour-bar listener nothing opens, but the button is still locked for 1500 ms
        // below.
        if (owner.colorBarListener != null) {
            StatisticsHelper.trackEventById("拼图制作/底部换底色按钮");
            // An open cell menu is closed and the selection cleared, in both the editor and the
            // view, before the colour bar opens.
            if (owner.controlMenu.getVisibility() == View.VISIBLE) {
                owner.controlMenu.setVisibility(View.GONE);
                owner.selectedIndex = -1;
                owner.puzzleView.setSelectedIndex(owner.selectedIndex);
            }
            owner.colorBarListener.onTemplateSelected(owner.puzzleView.getTemplate());
        }
        view.setClickable(false);// 防止多次点击
        owner.handler.postDelayed(new ClickableReenabler(this, view), 1500);// 1.5秒后恢复可点击
    } else if (view == owner.puzzleHolder || view == owner.spliceBackBtn) {// 点击了block上层或者右上叉
        owner.hideEffectPanel();
    }
}
}
