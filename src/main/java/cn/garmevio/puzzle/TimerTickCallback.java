/*
 * Timer tick that applies the alpha seek bar's current progress through setAllEffects to
 * owner.selectedIndex, the same call SeekBarListener makes on release.
 */
package cn.garmevio.puzzle;

import cn.garmevio.log.Logger;
import cn.garmevio.utils.TickListener;

class TimerTickCallback implements TickListener {

    final PuzzleEditView2 owner;

    TimerTickCallback(PuzzleEditView2 puzzleeditview2) {
        this.owner = puzzleeditview2;
    }

    public void onTick() {
        int index = owner.selectedIndex;

        Logger.debug("Timer", "running");
        owner.puzzleView.setAllEffects(index, owner.alphaSeekBar.getProgress());
    }
}
