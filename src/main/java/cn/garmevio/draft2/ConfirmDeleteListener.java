/*
 * Handles the "picture missing" dialog from DraftView.openDraft by passing the draft to the view's
 * onThemeShow, which either refuses or asks to delete it.
 */
package cn.garmevio.draft2;

import android.content.DialogInterface;

import cn.garmevio.model.ThemeData;

class ConfirmDeleteListener implements android.content.DialogInterface.OnClickListener {
    final DraftView owner;
    private final ThemeData draft;

    ConfirmDeleteListener(DraftView owner, ThemeData draft) {
        this.owner = owner;
        this.draft = draft;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.themeListener.onThemeShow(this.draft);
    }
}
