/*
 * When playback completes, restarts the owner's media player and turns on looping, so later plays
 * repeat without calling this listener again.
 */
package cn.garmevio.share.bind;

import android.media.MediaPlayer;

class LoopPlaybackListener implements MediaPlayer.OnCompletionListener {
    final VideoMakerView owner;

    LoopPlaybackListener(VideoMakerView owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        this.owner.mediaPlayer.start();
        this.owner.mediaPlayer.setLooping(true);
    }
}
