package cn.garmevio.effect;

import android.view.View;
import android.view.animation.Animation;

class ColorPanelHideListener implements Animation.AnimationListener {
    final PuzzleEditView editView;

    ColorPanelHideListener(PuzzleEditView puzzleEditView) {
        editView = puzzleEditView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        editView.templateSelectShown = false;
        editView.bottomPanel.setVisibility(View.GONE);
        // Posted rather than run inline, so the refresh happens after this animation callback
        // returns.
        editView.mainHandler.post(new RefreshRunnable3(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
