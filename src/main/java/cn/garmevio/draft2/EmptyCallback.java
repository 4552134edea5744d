/*
 * Does nothing on either button; used for alerts that only inform, such as the notice about the
 * draft being edited.
 */
package cn.garmevio.draft2;

import cn.garmevio.alert.AlertCallback;

class EmptyCallback implements AlertCallback {
    final DraftActionListener owner;

    EmptyCallback(DraftActionListener owner) {
        this.owner = owner;
    }

    public void onCancel() {
    }

    public void onConfirm() {
    }
}
