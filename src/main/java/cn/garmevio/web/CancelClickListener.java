/*
 * Dialog button handler that declines a download offered by DownloadHandler and triggers
 * MainActivity's back handling, whatever button index is passed.
 */
package cn.garmevio.web;

import android.content.DialogInterface;

import cn.garmevio.jane.MainActivity;

class CancelClickListener implements DialogInterface.OnClickListener {

    final DownloadHandler owner;

    CancelClickListener(DownloadHandler owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.instance.onBackPressed();
    }
}
