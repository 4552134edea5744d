/*
 * On each tick, copies the seek bar's progress to the effect alpha of the cell in selectedIndex,
 * keeping the puzzle view in step with the slider.
 */
package cn.garmevio.puzzle;

import cn.garmevio.utils.TickListener;

class ProgressSyncListener implements TickListener {
    final PuzzleEditView owner;

    ProgressSyncListener(PuzzleEditView owner) {
        this.owner = owner;
    }
    @Override
    public void onTick() {
        int index = owner.selectedIndex;
        owner.puzzleView.setEffectAlpha(index, owner.alphaSeekBar.getProgress());
    }
}
