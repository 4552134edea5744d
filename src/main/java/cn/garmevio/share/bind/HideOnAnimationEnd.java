/*
 * Animation listener that sets the save button group to GONE once the slide started by
 * PlaybackHandler after an export ends; the start and repeat callbacks do nothing.
 */
package cn.garmevio.share.bind;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEnd
        implements Animation.AnimationListener
{
    final PlaybackHandler handler;

    HideOnAnimationEnd(PlaybackHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // GONE rather than INVISIBLE frees its layout space.
        this.handler.owner.saveButtonGroup.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }
}
