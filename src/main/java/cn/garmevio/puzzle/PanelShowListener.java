/*
 * Listener on the alpha slider's slide-in, with work only at start. It syncs the seek bar to the
 * selected effect's alpha. It then dims the all button when the effect was already applied to all
 * (tipsShown). Otherwise it shows the button in colour and restarts its spinner if the change-all
 * spinner is still running.
 */
package cn.garmevio.puzzle;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import cn.garmevio.anim.AnimationUtils2;

import com.phpshop.universal.postermaster.R;

class PanelShowListener implements Animation.AnimationListener{
    final ItemClickHandler owner;

    PanelShowListener(ItemClickHandler owner) {
        this.owner = owner;
    }
    @Override
    public void onAnimationStart(Animation animation) {
        // 设置一下当前应用偏差
        int ratio = owner.owner.puzzleView.getEffectAlpha();
        // An alpha outside 0..100 leaves the seek bar as it was.
        if (ratio >= 0 && ratio <= 100) {
            owner.owner.alphaSeekBar.setProgress(ratio);
        }
        if (owner.owner.tipsShown) {// 灰色
            Drawable tmp = owner.owner.getResources().getDrawable(R.drawable.choose_effect_slider_all_change_button);
            // Drawable alpha runs 0-255, so 75 draws the icon at about 30% opacity.
            tmp.setAlpha(75);
            owner.owner.allBtn.setImageDrawable(tmp);
        } else {// 点亮
            owner.owner.allBtn.setVisibility(View.VISIBLE);
            owner.owner.allBtn.setImageDrawable(
                    owner.owner.getResources().getDrawable(R.drawable.choose_effect_slib_all_btn));
            Animation slide = owner.owner.changeAllLoading.getAnimation();
            if ((slide != null) && !slide.hasEnded()) {
                AnimationUtils2.rotateInfinite(owner.owner.allBtnLoading, 250, null);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
