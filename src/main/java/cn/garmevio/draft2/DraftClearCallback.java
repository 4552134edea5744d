/*
 * Runs after the user confirms emptying the draft box; cancel does nothing.
 */
package cn.garmevio.draft2;

import cn.garmevio.alert.AlertCallback;
import cn.garmevio.draft.ConfigStore;
import cn.garmevio.draft.DraftManager;
import cn.garmevio.model.ThemeData;
import cn.garmevio.theme.HistoryThemeUtils;

class DraftClearCallback implements AlertCallback {
    final DraftClickListener owner;

    DraftClearCallback(DraftClickListener owner) {
        this.owner = owner;
    }

    public void onCancel() {
    }

    public void onConfirm() {
        //清空草稿箱
        if (HistoryThemeUtils.cleanAllHistory2()) {
            boolean changed = false;
            for (Object obj : this.owner.owner.draftList) {
                ThemeData fdata = (ThemeData) obj;
                if (!fdata.downloadTask.name.equals(ConfigStore.lastPath)) {
                    DraftManager.deleteDraft(fdata.downloadTask.name);
                    changed = true;
                }
            }

            // The list is rebuilt only when something was deleted, so a box holding only the
            // current draft is left as it is.
            if (changed) {
                this.owner.owner.loadRows(ConfigStore.entries);
                this.owner.owner.refresh();
            }
        }
    }
}
