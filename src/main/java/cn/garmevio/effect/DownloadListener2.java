/*
 * Receives font download events for one ItemView row and its TextItem. It writes both the row's
 * widgets and the item's flags, so a later setItemInfo shows the same state.
 */
package cn.garmevio.effect;

import android.view.View;
import cn.garmevio.download.DownloadCallback;
import cn.garmevio.textedit.TextItem;

class DownloadListener2 implements DownloadCallback {
    final ItemView owner;
    private final TextItem item;

    DownloadListener2(ItemView itemView, TextItem textitem) {
        owner = itemView;
        item = textitem;
    }

    /**
     * On failure the label and icon come back and the bar hides. Setting bold keeps the label
     * shown on rebind, and clearing editable stops setItemInfo from creating another downloader.
     * locked stays as onStart set it, so the preview stays dimmed.
     */
    @Override
    public void onFail() {
        owner.downloadText.setVisibility(View.VISIBLE);
        owner.downloadIcon.setVisibility(View.VISIBLE);
        owner.progressBar.setVisibility(View.GONE);
        item.setUnderline(true);
        item.setEditable(false);
        item.setBold(true);
        item.setShadow(false);
        owner.invalidate();
    }

    @Override
    public void onProgress(int progress) {
        owner.progressBar.setProgress(progress);
    }

    /**
     * Only flags change here. At the next setItemInfo, shadow shows the bar and bold false hides
     * the label.
     */
    @Override
    public void onStart() {
        item.setShadow(true);
        item.setLocked(true);
        item.setUnderline(false);
        item.setEditable(true);
        item.setBold(false);
    }

    /**
     * Every flag is cleared and the preview is made fully opaque (255), so a rebind shows a plain,
     * downloaded row.
     */
    @Override
    public void onSuccess() {
        owner.downloadText.setVisibility(View.GONE);
        owner.downloadIcon.setVisibility(View.GONE);
        owner.progressBar.setVisibility(View.GONE);
        item.setShadow(false);
        item.setLocked(false);
        item.setUnderline(false);
        item.setEditable(false);
        item.setBold(false);
        owner.fontResImage.setAlpha(255);
    }
}
