/*
 * When the user confirms, deletes the draft, then rebuilds the rows from the stored entries and
 * redraws the list. If deletion fails, a toast is shown and the list is left unchanged; cancel
 * does nothing.
 */
package cn.garmevio.draft2;

import android.widget.Toast;

import cn.garmevio.alert.AlertCallback;
import cn.garmevio.draft.ConfigStore;
import cn.garmevio.draft.DraftManager;
import cn.garmevio.model.ThemeData;

class DeleteDraftCallback implements AlertCallback {
    final DraftActionListener owner;
    private final ThemeData draft;

    DeleteDraftCallback(DraftActionListener owner, ThemeData draft) {
        this.owner = owner;
        this.draft = draft;
    }

    public void onCancel() {
    }

    public void onConfirm() {
        if (DraftManager.deleteDraft(draft.downloadTask.name)) {
            // loadRows must come before refresh, because refresh only draws the rows that loadRows
            // builds.
            this.owner.owner.loadRows(ConfigStore.entries);//刷新数据
            this.owner.owner.refresh();
        } else {
            //失败
            Toast.makeText(this.owner.owner.context, "稿件删除失败！", Toast.LENGTH_LONG).show();
        }
    }
}
