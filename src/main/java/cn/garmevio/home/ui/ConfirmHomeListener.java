/*
 * Runs when the user confirms going home. It resets the shared draft and editing state held in
 * static fields of ConfigStore and GlobalState, dismisses the dialog, frees the share page's
 * bitmaps and returns to the home page.
 */
package cn.garmevio.home.ui;

import android.content.DialogInterface;

import cn.garmevio.draft.ConfigStore;
import cn.garmevio.effect.GlobalState;
import cn.garmevio.jane.MainActivity;

class ConfirmHomeListener implements DialogInterface.OnClickListener {
	final ButtonClickListener buttonClickListener;

	ConfirmHomeListener(ButtonClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ConfigStore.changed = false;
		ConfigStore.lastPath = null;
		GlobalState.items.clear();
		GlobalState.pendingPath = null;
		GlobalState.selectedFont = -1;
		GlobalState.selectedColor = -1;
		GlobalState.selectedStyle = -1;
		GlobalState.fontPath = null;
		GlobalState.needsRefresh = false;
		GlobalState.enabled = true;
		dialog.dismiss();
		// Reaches the page through the owning ButtonClickListener.
		this.buttonClickListener.saveSharePage.recycleBitmaps();
		MainActivity.instance.backToHomePage2();
	}
}
