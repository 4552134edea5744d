/*
 * On confirming the leave dialog, releases the owner's playback, marks it stopping and discards
 * the cut photos, then asks the main activity to show the home page.
 */
package cn.garmevio.share.bind;

import android.content.DialogInterface;

import cn.garmevio.jane.MainActivity;

class ExitDialogListener
        implements DialogInterface.OnClickListener
{
    final ButtonClickListener parent;

    ExitDialogListener(ButtonClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.parent.owner.releasePlayback();
        this.parent.owner.stopping = true;

        VideoMakerView.clearCutPhotos();
        MainActivity.instance.backToHomePage2();
    }
}
