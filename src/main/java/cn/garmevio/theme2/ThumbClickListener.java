/*
 * Handles taps on a theme thumbnail and its buttons. A delete tap hides the action overlay and
 * reports onThemeShow, and a copy tap reports onThemeAction. The thumbnail, guide and tip branches
 * run only when ThemeThumbView.cancelPending() returns false. They start a download, open the
 * share-unlock dialog, show the theme, or hide the tip. Download taps lock clicks for 1500 ms
 * through a posted runnable.
 */
package cn.garmevio.theme2;

import android.view.View;

import cn.garmevio.log.Logger;

import java.util.HashMap;

class ThumbClickListener implements View.OnClickListener {
    final ThemeThumbView owner;

    ThumbClickListener(ThemeThumbView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(ThemeThumbView.logTag, "mOnClickListener");

        if (v == owner.deleteButton) {
            if (owner.theme != null) {
                // Both branches hide the overlay and buttons the same way, so the presence of a
                // download task makes no difference here.
                if (owner.theme.downloadTask != null) {
                    owner.actionLayer.setVisibility(View.GONE);
                    owner.copyButton.setVisibility(View.GONE);
                    owner.deleteButton.setVisibility(View.GONE);
                } else {
                    owner.actionLayer.setVisibility(View.GONE);
                    owner.copyButton.setVisibility(View.GONE);
                    owner.deleteButton.setVisibility(View.GONE);
                }

                if (owner.listener != null) {
                    owner.listener.onThemeShow(owner.theme);
                }
            }
        } else if (v == owner.copyButton && owner.listener != null) {
            owner.listener.onThemeAction(owner.theme);
        }

        // owner.theme may be null here, so it is checked before its fileTrackingId is read.
        if (!ThemeThumbView.cancelPending()) {
            if (owner.theme != null && owner.theme.fileTrackingId.equals("112")) {
                Logger.debug(ThemeThumbView.logTag, "112-2   " + owner.theme.toString());
            }

            // A visible loading image means a download is running, so taps on the thumbnail are
            // ignored then.
            if (v == owner.self && owner.loadingImage.getVisibility() != View.VISIBLE) {
                // 点击的是缩略图
                String info = owner.theme != null ? owner.theme.fileTrackingId : "null";
                Logger.debug(ThemeThumbView.logTag, "点击的是mThumbItem　" + info);

                // A visible guide image means the resource is not yet local. Clicks are turned
                // off, and ThumbResetRunnable turns them back on after 1500 ms, so a second tap in
                // that window does nothing.
                if (owner.guideImage.getVisibility() == View.VISIBLE) {
                    owner.self.setClickable(false);
                    owner.guideImage.setClickable(false);
                    owner.handler.postDelayed(new ThumbResetRunnable(this), 1500);

                    Logger.debug(ThemeThumbView.logTag, "mDownLoader.getVisibility() == VISIBLE");
                    if (owner.theme != null && owner.theme.needDown) {
                        Logger.debug(ThemeThumbView.logTag, "mThemeData!=null && mThemeData.needDown");
                        if (owner.theme.resArr.containsKey("previewDic")) {
                            Logger.debug(ThemeThumbView.logTag, "包含 previewDic");
                            HashMap<String, String> hashMap = (HashMap<String, String>) owner.theme.resArr.get("previewDic");
                            // Any non-empty previewLock opens the share-unlock dialog here; unlike
                            // the guide-image branch, the value "none" is not excluded.
                            if (hashMap.containsKey("previewLock") && hashMap.get("previewLock") != null && !hashMap.get("previewLock").isEmpty()) {
                                Logger.debug(ThemeThumbView.logTag, "将进行分享解锁、下载");
                                owner.showThemeDialog(owner.theme, owner.self);
                            } else {
                                owner.startDownload(owner.theme, owner.self, true);
                            }
                        } else {
                            Logger.debug(ThemeThumbView.logTag, "不包含 previewDic");
                            owner.startDownload(owner.theme, owner.self, true);
                        }
                    }
                } else if (owner.theme != null && owner.listener != null) {
                    owner.listener.onThemeShowInGroup(owner.theme, null);
                }
            } else if (owner.guideImage == v && owner.loadingImage.getVisibility() != View.VISIBLE) {
                // The lock is the same as in the thumbnail branch, but it is released by
                // DownloadResetRunnable.
                owner.self.setClickable(false);
                owner.self.guideImage.setClickable(false);
                owner.handler.postDelayed(new DownloadResetRunnable(this), 1500);

                Logger.debug(ThemeThumbView.logTag, "2222222点击的是缩略图");
                if (owner.theme.resArr.containsKey("previewDic")) {
                    Logger.debug(ThemeThumbView.logTag, "包含 previewDic");
                    HashMap<String, String> hashMap = (HashMap<String, String>) owner.theme.resArr.get("previewDic");
                    // The dialog opens only for a non-empty previewLock other than "none";
                    // otherwise the download starts only when needDown is set.
                    if (owner.theme != null && hashMap != null && hashMap.containsKey("previewLock") && hashMap.get("previewLock") != null && !hashMap.get("previewLock").isEmpty() && !hashMap.get("previewLock").equals("none")) {
                        Logger.debug(ThemeThumbView.logTag, "进入分享解锁页");
                        owner.showThemeDialog(owner.theme, owner.self);
                    } else if (owner.theme != null && owner.theme.needDown) {
                        Logger.debug(ThemeThumbView.logTag, "点击的是下载按钮，将进行下载资源");
                        owner.startDownload(owner.theme, owner.self, true);
                    }
                } else {
                    // Without previewDic the download starts with no needDown check, unlike in the
                    // thumbnail branch.
                    Logger.debug(ThemeThumbView.logTag, "不包含 previewDic");
                    Logger.debug(ThemeThumbView.logTag, "点击的是下载按钮，将进行下载资源");
                    owner.startDownload(owner.theme, owner.self, true);
                }
            } else if (v == owner.tipText || v == owner.tipLayer) {
                owner.hideTip();
            }
        }
    }
}
