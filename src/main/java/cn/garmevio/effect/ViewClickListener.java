package cn.garmevio.effect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import cn.garmevio.draft2.DraftView;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.utils.ScreenUtils;

/**
 * Handles clicks for the editor's buttons and panels by comparing v with owner's fields.
 */
class ViewClickListener implements View.OnClickListener {
    final /* synthetic */ PuzzleEditView owner;

    ViewClickListener(PuzzleEditView puzzleEditView) {
        this.owner = puzzleEditView;
    }

    //点击
    @Override
    public void onClick(View v) {
        // For unknown template types both flags are false, so back skips cleanup checks and save
        // actions run.
        boolean beforeChange;
        boolean finishTag = true;
        if (this.owner.templateType == 16385) {//拼图
            beforeChange = ((PuzzleView2) this.owner.editorView).isChangeAllShown();
            finishTag = ((PuzzleView2) this.owner.editorView).isPicViewReady();
        } else if (this.owner.templateType == 16387) {//拼图
            beforeChange = ((PuzzleEditView2) this.owner.editorView).isAnimatingNow();
            finishTag = ((PuzzleEditView2) this.owner.editorView).isPuzzleReady();
        } else {
            finishTag = false;
            beforeChange = false;
        }

        if (v == this.owner.cancelBtn) {    // 返回
            // Back is ignored while saving.
            if (this.owner.isSaving) {
                return;
            }

            // Normally back needs a ready, available editor. It first clears each text item's
            // paint and laid-out lines and sets textSize to -1.
            if (!beforeChange) {
                if ((this.owner.editorView != null) && (this.owner.editorView.ready) && (this.owner.editorView.isAvailable())) {
                    if (this.owner.templateData != null) {
                        int i = 0;

                        for (; i < this.owner.templateData.items.size(); i++) {
                            ((ItemData2) this.owner.templateData.items.get(i)).paint = null;
                            ((ItemData2) this.owner.templateData.items.get(i)).lines.clear();
                            ((ItemData2) this.owner.templateData.items.get(i)).textSize = -1.0F;
                        }
                    }

                    this.owner.recycleBitmaps();    // 回收资源

                    MainActivity.instance.onBackPressed();
                }
            } else {
                MainActivity.instance.onBackPressed();
            }

            StatisticsHelper.trackEventById("拼图制作/左上角返回按钮");
        } else if (v == this.owner.okBtn) //保存分享
        {
            // The save view opens only if a screenshot was taken. A true finishTag makes its draft
            // and puzzle actions do nothing.
            Bitmap cap = ScreenUtils.captureScreen((Activity) this.owner.context);
            if (cap != null) {
                this.owner.saveListener = new PuzzleSaveView(this.owner.context, cap, new ShareCallback(this, finishTag));
                MainActivity.instance.addOverlayPage(this.owner.saveListener);
            }
        } else if (v == this.owner.bottomPanel) {
            this.owner.hideColorPanel();
        } else if (v == this.owner.overlayLayout) {
            // Same teardown as TextInputCallback.onShow, plus a reload.
            this.owner.overlayLayout.setVisibility(View.GONE);
            if (this.owner.templateType == 16385) {
                ((PuzzleView2) this.owner.editorView).animatePicView();
            } else if ((this.owner.templateType == 16387) && (this.owner.pendingReset)) {
                ((PuzzleEditView2) this.owner.editorView).shiftPuzzleView();
            }

            this.owner.recycleBitmaps();
            this.owner.textInputView.setContainer2Bg(null);
            this.owner.postReload();
        } else if (v == this.owner.alertCancelBtn) {
            // draftFailed swaps the two buttons. On failure, cancel closes the preview. Otherwise
            // it opens the draft box.
            this.owner.canSaveDraft = true;
            if (this.owner.draftFailed) {
                this.owner.previewPanel.setVisibility(View.GONE);
                this.owner.recycleBitmaps();
            } else {
                Bitmap screenBitmap = ScreenUtils.captureScreen((Activity) this.owner.context);
                DraftView sv = new DraftView(this.owner.context, screenBitmap, this.owner.picInfos.length, false, this.owner.selectListener);
                MainActivity.instance.onBackPressed();
                MainActivity.instance.addOverlayPage(sv);
            }
        } else if (v == this.owner.alertOkBtn) {
            // On failure, ok opens the draft box with the flag set to true. Otherwise it closes
            // the preview.
            this.owner.canSaveDraft = true;
            if (this.owner.draftFailed) {
                Bitmap screenBitmap = ScreenUtils.captureScreen((Activity) this.owner.context);
                DraftView sv = new DraftView(this.owner.context, screenBitmap, this.owner.picInfos.length, true, this.owner.selectListener);
                MainActivity.instance.onBackPressed();
                MainActivity.instance.addOverlayPage(sv);
            } else {
                this.owner.previewPanel.setVisibility(View.GONE);
                this.owner.recycleBitmaps();
            }

        } else if ((v == this.owner.draftOkBtn) && (!finishTag)) {// 处理中时不处理
            this.owner.saveDraft();
        } else if (v == this.owner.exitLayout) {
            this.owner.hideColorPanel();
            return;
        }
    }
}
