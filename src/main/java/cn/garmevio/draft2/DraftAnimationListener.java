/*
 * Handles the end of the draft view's slide-out. onStart marks it as exiting so further back
 * presses don't restart the animation. onEnd turns off further exits, clears the adapter and runs
 * back handling. It then opens the puzzle editor for an opened draft, or hands a chosen style to
 * the caller.
 */
package cn.garmevio.draft2;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.utils.AnimationCallback;

class DraftAnimationListener implements AnimationCallback {
    final DraftView owner;

    DraftAnimationListener(DraftView owner) {
        this.owner = owner;
    }

    public void onStart() {
        this.owner.isExiting = true;
    }

    public void onRepeat() {
    }

    public void onEnd() {
        this.owner.canExit = false;
        this.owner.isExiting = false;

        this.owner.adapter.clear();
        MainActivity.instance.onBackPressed();
        if (this.owner.selectedTheme != null) {
            MainActivity.instance.showPuzzleEdit(this.owner.picArray, this.owner.selectedStyle, false);
            MainActivity.instance.onBackPressed();
        } else if (this.owner.selectedStyle != null) {
            this.owner.callback.onThemeShowInGroup(null, this.owner.selectedStyle);
        }
    }
}
