package cn.garmevio.effect;

import android.text.TextUtils;
import android.view.View;

/**
 * Writes editor changes into the selected template item, then calls editorView.onStart(). Needs
 * templateData and a valid selectedIndex; only setText checks for null.
 */
class TextInputCallback implements TextEditorListener
{
	final /* synthetic */ PuzzleEditView owner;

	TextInputCallback(PuzzleEditView puzzleEditView)
	{
		this.owner = puzzleEditView;
	}

	public void onClose()
	{
		this.owner.postRefresh();
	}

	public void onHide()
	{
		this.owner.postReload();
	}

	public void onShow()
	{
		// Empty and non-empty text are written back the same way.
		String text = this.owner.textInputView.getTextString();

		this.owner.postReload();
		this.owner.overlayLayout.setVisibility(View.GONE);
		if (TextUtils.equals(text, "")) {
			((ItemData2) this.owner.templateData.items.get(this.owner.selectedIndex)).text = text;
			((ItemData2) this.owner.templateData.items.get(this.owner.selectedIndex)).textDirty = Boolean.valueOf(true);
			this.owner.editorView.onStart();
		}
		else {
			((ItemData2) this.owner.templateData.items.get(this.owner.selectedIndex)).text = text;
			((ItemData2) this.owner.templateData.items.get(this.owner.selectedIndex)).textDirty = Boolean.valueOf(true);
			this.owner.editorView.onStart();
		}

		// 16385 always animates picView back. 16387 does so only when pendingReset shows the
		// slide-up happened.
		if (this.owner.templateType == 16385) {
			((PuzzleView2) this.owner.editorView).animatePicView();
		}
		else if ((this.owner.templateType == 16387) && (this.owner.pendingReset)) {
			((PuzzleEditView2) this.owner.editorView).shiftPuzzleView();
		}

		this.owner.recycleBitmaps();
		this.owner.textInputView.setContainer2Bg(null);
	}

	public void setHint(String fontFile)
	{
		((ItemData2) this.owner.templateData.items.get(this.owner.selectedIndex)).path = fontFile;
		((ItemData2) this.owner.templateData.items.get(this.owner.selectedIndex)).fontDirty = Boolean.valueOf(true);
		// colorFromDraft is later passed to saveDraft by the draft tasks.
		this.owner.colorFromDraft = true;
		this.owner.editorView.onStart();
	}

	public void setScale(float scale)
	{
		((ItemData2) this.owner.templateData.items.get(this.owner.selectedIndex)).textSize = scale;
		((ItemData2) this.owner.templateData.items.get(this.owner.selectedIndex)).layoutDirty = Boolean.valueOf(true);
		((ItemData2) this.owner.templateData.items.get(this.owner.selectedIndex)).scaleEdited = Boolean.valueOf(true);
		this.owner.postReload();
		this.owner.editorView.onStart();
	}

	public void setText(String text)
	{
		// The overlay becomes visible even when templateData is null.
		this.owner.overlayLayout.setVisibility(View.VISIBLE);

		if (this.owner.templateData == null)
			return;
		((ItemData2) this.owner.templateData.items.get(this.owner.selectedIndex)).textEdited = Boolean.valueOf(true);
		if (TextUtils.equals(text, "")) {
			((ItemData2) this.owner.templateData.items.get(this.owner.selectedIndex)).text = text;
			((ItemData2) this.owner.templateData.items.get(this.owner.selectedIndex)).textDirty = Boolean.valueOf(true);
			this.owner.editorView.onStart();
		}
		else {
			((ItemData2) this.owner.templateData.items.get(this.owner.selectedIndex)).text = text;
			((ItemData2) this.owner.templateData.items.get(this.owner.selectedIndex)).textDirty = Boolean.valueOf(true);
			this.owner.editorView.onStart();
		}
	}

	/**
	 * Stores the color and whether it applies to all, then reloads.
	 */
	public void setTextAndLock(String color, boolean all)
	{
		((ItemData2) this.owner.templateData.items.get(this.owner.selectedIndex)).color = color;
		((ItemData2) this.owner.templateData.items.get(this.owner.selectedIndex)).colorAll = all;
		((ItemData2) this.owner.templateData.items.get(this.owner.selectedIndex)).styleDirty = Boolean.valueOf(true);
		this.owner.postReload();
		this.owner.editorView.onStart();
	}
}
