package cn.garmevio.shareWeibo;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The prompt's "设置" button: opens the access point (APN) settings.
 */
class SettingsClickListener implements DialogInterface.OnClickListener {
    final SettingsPrompt prompt;

    SettingsClickListener(SettingsPrompt settingsPrompt) {
        prompt = settingsPrompt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        prompt.owner.context.startActivity(new Intent(Settings.ACTION_APN_SETTINGS));
    }
}
