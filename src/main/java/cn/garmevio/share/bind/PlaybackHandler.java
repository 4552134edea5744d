/*
 * Handler that rebuilds and updates the video maker screen from messages. A finish message (54321)
 * follows an export and creates a new renderer, a square GL video view and a clickable cover
 * holding a play button. It then slides the save buttons out and the share bar in. Progress
 * messages update the percentage text and the progress frame, retry messages pause playback for a
 * new player, and ready messages clear the cover's background. Every other message code is read
 * from the owner, and the fields written here are shared with the click listeners.
 */
package cn.garmevio.share.bind;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.gl.EffectRenderer;
import cn.garmevio.gl.VideoGLView;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

class PlaybackHandler extends Handler {
    final VideoMakerView owner;

    PlaybackHandler(VideoMakerView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Each check is a separate if, so one message is tested against every code; codes that
        // coincide would run several branches.
        if (message.what == 54321) {
            this.owner.loopThread.interrupt();
            // A fresh renderer and view are made because the save path removed the previous video
            // view from the layout.
            this.owner.videoFilter = new EffectRenderer();
            this.owner.playState = 1;
            this.owner.exportMode = 0;
            this.owner.animLayout.setVisibility(View.GONE);

            // Each side is 78% of the screen width, truncated: a 1080 px screen gives 0.78*1080 =
            // 842.4, so 842 px.
            RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams((int) (0.78D * ScreenUtils.getScreenWidth()), (int) (0.78D * ScreenUtils.getScreenWidth()));
            videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.owner.videoView = new VideoGLView(this.owner.getContext());
            // Render mode 1 is set here, whereas the save path put the old view into mode 0.
            this.owner.videoView.setRenderMode(1);
            this.owner.videoView.setFilter(this.owner.videoFilter);
            this.owner.videoView.setOnClickListener(this.owner.clickListener);
            this.owner.previewLayout.addView(this.owner.videoView, videoParams);

            RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams((int) (0.78D * ScreenUtils.getScreenWidth()), (int) (0.78D * ScreenUtils.getScreenWidth()));
            coverParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The cover is added after the video view, so it is drawn on top and takes taps until
            // it is hidden.
            this.owner.coverLayout = new RelativeLayout(this.owner.getContext());
            this.owner.coverLayout.setOnClickListener(this.owner.clickListener);
            this.owner.previewLayout.addView(this.owner.coverLayout, coverParams);

            // -2 is WRAP_CONTENT, so the play button keeps its drawable's size.
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(-2, -2);
            buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.owner.playBtn = new StateImageView(this.owner.getContext());
            this.owner.playBtn.setStateRes(R.drawable.video_start, R.drawable.video_starthover);
            this.owner.coverLayout.addView(this.owner.playBtn, buttonParams);
            this.owner.savedLayout.setVisibility(View.VISIBLE);
            this.owner.bigImage.setVisibility(View.VISIBLE);
            this.owner.sessionCount = 0;
            this.owner.renderNextFrame();
            this.owner.playerNeedsPrepare = false;
            Thread.yield();
            this.owner.reportTrackStats();
            this.owner.mode = 0;
            // Tells the next cover tap to reload the template.
            this.owner.dirty = true;
            // HideOnAnimationEnd sets the save group to GONE once this slide finishes.
            AnimationUtils2.slideByOffset(this.owner.saveButtonGroup, 250L, 0.0F, 1.5F, new HideOnAnimationEnd(this));
            AnimationUtils2.slideUpFromBottomDelayed(this.owner.shareLayout, 250L, 250, null);
        }
        if (message.what == this.owner.msgProgress) {
            // The message carries a boxed Integer percentage; any other object type throws
            // ClassCastException.
            int progress = ((Integer) message.obj).intValue();
            if (progress < 100)
                this.owner.percentText.setText("" + progress);
            // Maps the percentage onto the frames: with 10 frames and 45%, 45*10/100 = 4;
            // multiplying first stops integer division from collapsing to 0.
            int frameIndex = progress * this.owner.progressFrames.length / 100;

            // 100% would give an index equal to the length, so it is clamped to the last frame.
            if (frameIndex >= this.owner.progressFrames.length)
                frameIndex = this.owner.progressFrames.length - 1;
            this.owner.image1.setBackgroundResource(this.owner.progressFrames[frameIndex]);
            // At 100 the text, which the check above skipped, and the last frame are set
            // explicitly.
            if (progress == 100) {
                this.owner.percentText.setText("100");
                this.owner.image1.setBackgroundResource(this.owner.progressFrames[(-1 + this.owner.progressFrames.length)]);
            }
        }
        // A retry queued before the save tap is dropped once the export runs.
        if (message.what == this.owner.msgRetry && this.owner.exportMode == 0) {
            // pendingFlag makes the next cover tap with dirty set restart from loop 0.
            this.owner.pendingFlag = true;
            this.owner.needNewPlayer = true;
            this.owner.pausePlayback();
        }
        if (message.what == this.owner.msgReady) {
            try {
                // Sleeps one second on the handler's thread, so every other message queued to it
                // waits meanwhile.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.owner.coverLayout.setBackgroundDrawable(null);
            this.owner.bigImage.setVisibility(View.VISIBLE);
        }
    }
}
