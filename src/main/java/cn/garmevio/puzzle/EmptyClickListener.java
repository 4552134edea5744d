/*
 * Click listener for PuzzleEditView2 whose onClick does nothing, so a view using it takes taps
 * without any effect.
 */
package cn.garmevio.puzzle;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

    final PuzzleEditView2 owner;

    EmptyClickListener(PuzzleEditView2 puzzleeditview2) {
        this.owner = puzzleeditview2;
    }

    // 空的点击事件
    public void onClick(View v) {
    }
}
