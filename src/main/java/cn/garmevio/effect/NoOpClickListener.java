/*
 * Click listener with an empty onClick; it stores its PuzzleEditView but never uses it.
 */
package cn.garmevio.effect;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final /* synthetic */ PuzzleEditView owner;

    NoOpClickListener(PuzzleEditView puzzleEditView) {
        this.owner = puzzleEditView;
    }

    @Override
    public void onClick(View kb) {
    }
}
