package cn.garmevio.shareWeibo;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final SettingsPrompt prompt;

    CancelClickListener(SettingsPrompt settingsPrompt) {
        prompt = settingsPrompt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
