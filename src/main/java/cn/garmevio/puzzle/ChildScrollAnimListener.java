/*
 * Listener on the change-all holder's slide-in. When the animation starts it refreshes the
 * change-all button from the shared tipsShown flag. When it ends it scrolls the effect list toward
 * the thumbnail at lastIndex and shows the tips. All state is read through the ClickHandler's
 * editor.
 */
package cn.garmevio.puzzle;

import android.view.View;
import android.view.animation.Animation;

import cn.garmevio.anim.AnimationUtils2;

import com.phpshop.universal.postermaster.R;

class ChildScrollAnimListener implements Animation.AnimationListener{
    final ClickHandler owner;

    ChildScrollAnimListener(ClickHandler owner) {
    this.owner = owner;
}

    @Override
    public void onAnimationStart(Animation animation) {
        // tipsShown means the current effect was already applied to all cells, so the button is
        // drawn greyed.
        if (owner.owner.tipsShown) {
            owner.owner.changeAllBtn.setImageResource(R.drawable.choose_change_all_effect_button_no);//设置为灰色
        } else {
            owner.owner.changeAllBtn.setVisibility(View.VISIBLE);
            owner.owner.changeAllBtn.setImageDrawable(owner.owner.getResources().getDrawable(R.drawable.choose_effect_all_btn));
            // If the slider's all-button spinner is still turning, the change-all spinner is
            // started too, so a pending render keeps showing progress.
            Animation slide = owner.owner.allBtnLoading.getAnimation();
            if ((slide != null) && !slide.hasEnded()) {
                AnimationUtils2.rotateInfinite(owner.owner.changeAllLoading, 250, null);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // lastIndex is -1 when nothing is checked, and it can point past the children, so it is
        // range-checked before getChildAt.
        if (owner.owner.lastIndex >= 0 && owner.owner.lastIndex < owner.owner.effectListContainer.getChildCount()) {
            //新加选中view到中央
            View childView = owner.owner.effectListContainer.getChildAt(owner.owner.lastIndex);
            int width = owner.owner.effectList.getWidth();
            int childLeft = childView.getLeft();
            // Subtracts half the list width so the child's left edge lands mid-view; e.g. a child
            // at left 900 in a 720-wide list scrolls to 900 - 360 = 540.
            int offsetX = childLeft - width / 2;
            owner.owner.effectList.smoothScrollTo(offsetX, 0);
        }
        owner.owner.showTips();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
