/*
 * Shows a progress dialog that cannot be cancelled while the puzzle loads its images. On
 * completion it dismisses the dialog and reveals the puzzle shadow. If BusinessCache holds images
 * for busyKey, it plays them in an ImagePlayDialog with the cached alignment.
 */
package cn.garmevio.puzzle;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import cn.garmevio.business2.BusinessCache;
import cn.garmevio.business2.ImageItem;
import cn.garmevio.utils.Frame;
import cn.garmevio.utils.ImagePlayDialog;

//LoadingStateHandler.java: Loading state listener implementation; shows a loading dialog and, on completion, updates the puzzle view and shows the cached images.
class LoadingStateHandler implements LoadStateListener
{
    final PuzzleEditView host;

    LoadingStateHandler(PuzzleEditView editView) {
        this.host = editView;
    }

    @Override
    public void onLoadStart()
    {
        // Dismisses any dialog left from an earlier start, so two dialogs never stack.
        if (host.saveDialog != null)
        {
            host.saveDialog.dismiss();
            host.saveDialog = null;
        }
        host.saveDialog = new ProgressDialog(host.getContext());
        // Not cancelable, so the user cannot close it before onLoadEnd runs.
        host.saveDialog.setCancelable(false);
        host.saveDialog.setMessage("加载图片中");
        host.saveDialog.show();
    }

    @Override
    public void onLoadEnd()
    {
        // templateChosen is cleared on every end, even when no dialog was open.
        host.templateChosen = false;
        // Shadow and scroll state are refreshed only when a dialog was showing, so a repeated
        // onLoadEnd without a new start skips them.
        if (host.saveDialog != null)
        {
            host.saveDialog.dismiss();
            host.saveDialog = null;
            host.puzzleView.setShadowVisible(true);
            host.puzzleView.notifyScrollState();
        }
        List images = BusinessCache.getInstance(host.getContext()).getImages(host.busyKey);
        // A null or empty list means there is nothing to play, and no dialog is created.
        if ((images == null) || (images.size() <= 0)) {
            return;
        }
        // The host's context must be an Activity; otherwise this cast throws ClassCastException.
        host.dialogHolder = new ImagePlayDialog((Activity)host.getContext(), null);
        String alignment = BusinessCache.getInstance(host.getContext()).getAlignment(host.busyKey);
        ArrayList frames = new ArrayList();
        int i = 0;
        // Each cached ImageItem becomes one Frame, in the cache's order.
        while (i < images.size())
        {
            ImageItem item = (ImageItem)images.get(i);
            frames.add(new Frame(item.imagePath, item.size, false));
            i += 1;
        }
        host.dialogHolder.setItems(frames);
        // Alignment is matched without regard to case. Null or any other value leaves the dialog's
        // rotation unset.
        if (alignment != null)
        {
            // values of Gravity.TOP, Gravity.BOTTOM and Gravity.CENTER
            if (alignment.equalsIgnoreCase("top")) {
                host.dialogHolder.setRotation(48);
            } else if (alignment.equalsIgnoreCase("bottom")) {
                host.dialogHolder.setRotation(80);
            } else if (alignment.equalsIgnoreCase("center")) {
                host.dialogHolder.setRotation(17);
            }
        }
        host.dialogHolder.show();
    }
}
