/*
 * Routes each tap on the owner view's controls to an action by comparing the tapped view with the
 * owner's fields. Cancel and home tear down playback and clear the cut photos before leaving the
 * screen. Save stops the preview and switches the owner into export mode, and the five share
 * buttons open the share dialog with a channel number. A cover tap reloads the template when the
 * owner is marked dirty, and a tap on the video pauses it. All state lives in owner fields that
 * PlaybackHandler also reads and writes, so the order of these writes matters.
 */
package cn.garmevio.share.bind;

import android.app.AlertDialog;
import android.view.View;

import cn.garmevio.gl.EffectRenderer;
import cn.garmevio.jane.MainActivity;

import com.phpshop.universal.postermaster.R;

class ButtonClickListener implements android.view.View.OnClickListener {
    final VideoMakerView owner;

    ButtonClickListener(VideoMakerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (view == this.owner.cancelButton) {
            this.owner.playState = 1;
            this.owner.coverLayout.setBackgroundResource(R.drawable.puzzle_bg);
            this.owner.bigImage.setVisibility(View.GONE);
            this.owner.stopping = true;

            VideoMakerView.clearCutPhotos();
            this.owner.releasePlayback();
            MainActivity.instance.onBackPressed();
        } else if (view == this.owner.saveButtonGroup) {
            // Save acts only while autoPlay is set and clears it at the end, so a second tap does
            // nothing until autoPlay is set again.
            if (this.owner.autoPlay) {
                this.owner.exportDone = true;
                if ((this.owner.mediaPlayer != null) && (this.owner.mediaPlayer.isPlaying())) {
                    this.owner.mediaPlayer.stop();
                    // Marks that the stopped player must be prepared again before it can restart.
                    this.owner.playerNeedsPrepare = true;
                }
                // The loop thread is stopped and the renderer's static release flag raised before
                // the video view is taken out of the layout.
                this.owner.loopThread.interrupt();
                EffectRenderer.sReleaseFlag = 1;
                this.owner.videoView.setRenderMode(0);
                this.owner.playState = 0;
                this.owner.loopIndex = 0;
                this.owner.previewLayout.removeView(this.owner.videoView);
                this.owner.previewLayout.removeView(this.owner.coverLayout);
                this.owner.playBtn.setVisibility(View.GONE);
                this.owner.animLayout.setVisibility(View.VISIBLE);
                this.owner.bigImage.setVisibility(View.GONE);
                // exportMode 1 marks the export as running; PlaybackHandler ignores retry messages
                // while it is set and resets it to 0 on the finish message.
                this.owner.exportMode = 1;
                this.owner.playState = 0;
                Thread.yield();
                this.owner.autoPlay = false;
            }
        } else if (view == this.owner.friendsBtn) {
            // The number selects the share channel: 5 friends, 3 weixin, 4 weibo, 6 qzone, 2
            // community.
            this.owner.showShareDialog(5);
        } else if (view == this.owner.weixinBtn) {
            this.owner.showShareDialog(3);
        } else if (view == this.owner.weiboBtn) {
            this.owner.showShareDialog(4);
        } else if (view == this.owner.qzoneBtn) {
            this.owner.showShareDialog(6);
        } else if (view == this.owner.communityBtn) {
            this.owner.showShareDialog(2);
        } else if (view == this.owner.coverLayout) {
            // Hiding the cover also hides the play button it contains, uncovering the video view
            // beneath.
            this.owner.coverLayout.setVisibility(View.INVISIBLE);
            this.owner.coverLayout.setVisibility(View.GONE);
            // PlaybackHandler sets dirty when an export finishes, and only then is the template
            // reloaded; clearing it keeps a second tap from reloading again.
            if (this.owner.dirty) {
                // A retry message sets pendingFlag, and here it makes the new playback start again
                // from loop 0.
                if (this.owner.pendingFlag) {
                    this.owner.loopIndex = 0;
                    this.owner.pendingFlag = false;
                }
                this.owner.stopping = false;
                this.owner.playState = 0;
                this.owner.dirty = false;
                this.owner.loadTemplate(this.owner.folderPath, true, this.owner.cutPhotoPaths);
            }
        } else if (view == this.owner.videoView) {
            this.owner.pausePlayback();
        } else if (view == this.owner.homeButton) {
            // The positive button, labelled cancel, just closes the dialog; leaving goes through
            // the negative, confirm button and ExitDialogListener.
            new AlertDialog.Builder(this.owner.getContext()).setMessage("真的回到首页吗？").setPositiveButton("取消", null)
                    .setNegativeButton("确定", new ExitDialogListener(this)).show();
        }
    }
}
