package cn.garmevio.effect;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the colour panel as it starts sliding up; showTemplatePanel only slides it in while it is
 * GONE.
 */
class ShowPanelAnimListener implements Animation.AnimationListener {
    final PuzzleEditView owner;

    ShowPanelAnimListener(PuzzleEditView puzzleEditView) {
        owner = puzzleEditView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.colorPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
