/*
 * Reacts to preview state for a PuzzleEditView2. onPrepared shows a loading dialog that cannot be
 * cancelled and replaces any earlier one. onFinished closes that dialog and marks the editor
 * unchanged. When the business cache holds images for owner.busyKey, onFinished also opens an
 * ImagePlayDialog that plays them. ImageItem here is the business2 type, not the puzzle one.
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

class LoadingCallback implements PreviewStateListener {

    final PuzzleEditView2 owner;

    LoadingCallback(PuzzleEditView2 puzzleeditview2) {
        this.owner = puzzleeditview2;
    }

    public void onPrepared() {
        if(owner.progressDialog != null)
        {
            owner.progressDialog.dismiss();
            owner.progressDialog = null;
        }
        owner.progressDialog = new ProgressDialog(owner.getContext());
        owner.progressDialog.setCancelable(false);
        owner.progressDialog.setMessage("加载图片中");
        owner.progressDialog.show();
    }

    public void onFinished() {
        owner.changed = false;
        // The shadow is shown only if a loading dialog was open. changed is reset either way.
        if(owner.progressDialog != null) {
            owner.progressDialog.dismiss();
            owner.progressDialog = null;
            owner.puzzleView.setShadowVisible(true);
        }

        List<ImageItem> imageList = BusinessCache.getInstance(owner.getContext()).getImages(owner.busyKey);
        if(imageList != null && imageList.size() > 0) {
            // The cast requires the editor's context to be an Activity.
            owner.imageDialog = new ImagePlayDialog((Activity) owner.getContext(), null);
            String key = BusinessCache.getInstance(owner.getContext()).getAlignment(owner.busyKey);
            ArrayList<Frame> frames = new ArrayList<Frame>();
            // Each cached image becomes a Frame built from its path and size, with a false flag.
            for(int i = 0; i < imageList.size(); ++i) {
                ImageItem item = imageList.get(i);
                Frame f = new Frame(item.imagePath, item.size, false);
                frames.add(f);
            }

            owner.imageDialog.setItems(frames);
            // A top, bottom or center alignment, with case ignored, sets rotation to 48, 80 or 17.
            // Any other key, or null, leaves the dialog's own value.
            if(key != null) {
                if (key.equalsIgnoreCase("top")) {
                    owner.imageDialog.setRotation(48);
                } else if (key.equalsIgnoreCase("bottom")) {
                    owner.imageDialog.setRotation(80);
                } else if (key.equalsIgnoreCase("center")) {
                    owner.imageDialog.setRotation(17);
                }
            }

            owner.imageDialog.show();
        }
    }
}
