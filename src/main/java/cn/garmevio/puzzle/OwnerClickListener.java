/*
 * Click listener with an empty handler; a view using it takes clicks without any effect.
 */
package cn.garmevio.puzzle;

import android.view.View;

class OwnerClickListener implements View.OnClickListener{
    final PuzzleEditView owner;

    OwnerClickListener(PuzzleEditView owner) {
    this.owner = owner;
}

    @Override
public void onClick(View view) {
}
}
