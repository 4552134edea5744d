/*
 * Runs after the user agrees to abandon the current edit. It loads the chosen draft's style,
 * stores it on the draft view for the exit animation, marks the config as changed and runs back
 * handling. If there is no caller callback or the style fails to load, nothing happens; cancel
 * does nothing.
 */
package cn.garmevio.draft2;

import cn.garmevio.alert.AlertCallback;
import cn.garmevio.draft.ConfigStore;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.theme.ThemeLoader;

class ReopenDraftCallback implements AlertCallback {
    final DraftActionListener owner;
    private final ThemeData draft;

    ReopenDraftCallback(DraftActionListener owner, ThemeData draft) {
        this.owner = owner;
        this.draft = draft;
    }

    public void onCancel() {

    }

    public void onConfirm() {
        StyleBean styleBean = ThemeLoader.loadStyleBean(this.owner.owner.context, this.draft);
        if ((this.owner.owner.callback != null) && (styleBean != null)) {
            this.owner.owner.selectedStyle = styleBean;
            ConfigStore.changed = true;
            MainActivity.instance.onBackPressed();
        }
    }
}
