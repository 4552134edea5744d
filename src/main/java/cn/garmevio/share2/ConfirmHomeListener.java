/*
 * Runs when the user confirms going back to the home page. It clears the draft flags and the
 * shared editing state in GlobalState, closes the dialog, recycles the host view's bitmaps and
 * asks the activity to return home.
 */
package cn.garmevio.share2;

import android.content.DialogInterface;

import cn.garmevio.draft.ConfigStore;
import cn.garmevio.effect.GlobalState;
import cn.garmevio.jane.MainActivity;

class ConfirmHomeListener implements DialogInterface.OnClickListener {
    final ShareClickListener click;

    ConfirmHomeListener(ShareClickListener click) {
        this.click = click;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // State is reset before navigating, so the next page starts without the previous edit's
        // items, selections or font path.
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
        this.click.host.recycleBitmaps();
        MainActivity.instance.backToHomePage2();
    }
}
