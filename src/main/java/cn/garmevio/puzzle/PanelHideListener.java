/*
 * Listener on the splice row's slide-down when the alpha slider opens: once it ends, both the
 * splice row and the change-all holder are set GONE.
 */
package cn.garmevio.puzzle;

import android.view.View;
import android.view.animation.Animation;

class PanelHideListener implements Animation.AnimationListener{
    final ItemClickHandler owner;

    PanelHideListener(ItemClickHandler owner) {
        this.owner = owner;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.owner.spliceRow.setVisibility(View.GONE);
        owner.owner.changeAllHolder.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
