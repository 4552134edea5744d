package cn.garmevio.effect;

import android.view.View;

/**
 * Any click listener makes its view clickable, so taps stop here and do nothing.
 */
class EmptyClickListener2 implements View.OnClickListener {
	final  PuzzleEditView2 owner;  // Captured from nested-class construction

	EmptyClickListener2(PuzzleEditView2 owner) {
		this.owner=owner;
	}

	@Override
	public void onClick(View v) {
		// Consumes the click without any action
	}
}
