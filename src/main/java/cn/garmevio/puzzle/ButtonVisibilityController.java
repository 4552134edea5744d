package cn.garmevio.puzzle;

import android.view.View;

/**
 * Shows or hides the color and template buttons.
 */
class ButtonVisibilityController implements OnToggleListener {
    final PuzzleEditView owner;

    ButtonVisibilityController(PuzzleEditView owner) {
    this.owner = owner;
}

    /**
     * Shows or hides the color and template buttons.
     *
     * @param isOpen the state
     */
    @Override
    public void onStateChanged(boolean isOpen) {
        // Visibility is set only when it changes. INVISIBLE rather than GONE keeps the buttons'
        // layout space, so surrounding views don't shift.
        if (isOpen) {
            if (owner.colorBg.getVisibility() != View.VISIBLE) {
                owner.colorBg.setVisibility(View.VISIBLE);
            }
            if (owner.templateBg.getVisibility() != View.VISIBLE) {
                owner.templateBg.setVisibility(View.VISIBLE);
            }
        } else {
            if (owner.colorBg.getVisibility() == View.VISIBLE) {
                owner.colorBg.setVisibility(View.INVISIBLE);
            }
            if (owner.templateBg.getVisibility() == View.VISIBLE) {
                owner.templateBg.setVisibility(View.INVISIBLE);
            }
        }
    }
}
