/*
 * Dialog button handler that hands the download URL to the system as an ACTION_VIEW intent, so
 * another app such as a browser can fetch it, then calls MainActivity's back handling.
 */
package cn.garmevio.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.garmevio.jane.MainActivity;

class OpenUrlClickListener implements DialogInterface.OnClickListener {

    final DownloadHandler owner;
    private final String url;

    OpenUrlClickListener(DownloadHandler owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        MainActivity.instance.startActivity(intent);
        MainActivity.instance.onBackPressed();
    }
}
