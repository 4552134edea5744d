/*
 * Applies edits made in the input panel to the selected item on the drawing view's canvas. Some
 * changes also refresh the preview, and reset closes the popup and slides the drawing view back.
 */
package cn.garmevio.textedit;

import android.view.View;

class EditCallbackImpl implements ItemEditor {
	final PuzzleTextView owner;

	EditCallbackImpl(PuzzleTextView activity) {
		this.owner = activity;
	}

	@Override
	public void onReset() {
		String textString = owner.inputView.getTextString();
		owner.drawView.canvas.setText(textString);
		// The text is set first and the item is then removed if it is empty, so an emptied item is
		// discarded rather than kept blank.
		if ("".equals(textString)) {
			owner.drawView.canvas.removeCurrent();
		}
		owner.refreshPreview();
		owner.selectorLayout.setVisibility(View.GONE);
		// restorePosition computes the offset again and slides the drawing view back over it.
		owner.restorePosition();
	}

	@Override
	public void onScaleChanged(float scale) {
		owner.drawView.canvas.setSize(scale);
		owner.refreshPreview();
	}

	@Override
	public void onTitleChanged(String title) {
		// Every title change shows the popup and pushes the text to the canvas; the preview is not
		// refreshed here.
		owner.selectorLayout.setVisibility(View.VISIBLE);
		owner.drawView.canvas.setText(title);
	}

	@Override
	public void onVisibleChanged(boolean useGradient) {
		owner.drawView.canvas.setDownFont(useGradient);
	}

	@Override
	public void onCommit() {
		owner.refreshPreview();
	}

	@Override
	public void onHintChanged(String hint) {
		owner.drawView.canvas.setFont(hint);
		owner.refreshPreview();
	}

	@Override
	public void onCancel() {
		// Cancel leaves the panel open and only posts another keyboard request.
		owner.showKeyboard();
	}

	@Override
	public void onTextChanged(String text) {
		owner.drawView.canvas.setColor(text);
	}
}
