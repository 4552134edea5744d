/*
 * Handles the three actions the draft list's adapter reports for a draft: onThemeShow asks to
 * delete it, onThemeShowInGroup opens or applies it, and onThemeAction copies it. Each prompt is
 * an AlertView overlay on a screenshot of the current screen, with a callback that holds the
 * draft. All state it reads or writes lives on the owning DraftView and in ConfigStore.
 */
package cn.garmevio.draft2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import cn.garmevio.alert.AlertView;
import cn.garmevio.draft.ConfigStore;
import cn.garmevio.draft.DraftManager;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.theme.ThemeLoader;
import cn.garmevio.theme2.ThemeSelectListener;
import cn.garmevio.utils.ScreenUtils;

class DraftActionListener implements ThemeSelectListener {
    final DraftView owner;

    DraftActionListener(DraftView owner) {
        this.owner = owner;
    }

    public void onThemeShow(ThemeData fData) {
        Logger.debug(owner.tag, " delete(ThemeData themeData) - ");

        if ((fData != null) && (fData.downloadTask != null) && (fData.downloadTask.name != null)) {
            // The draft stored as ConfigStore.lastPath is never deleted here; only a one-button
            // notice with a no-op callback is shown.
            if (fData.downloadTask.name.equals(ConfigStore.lastPath)) {
                Bitmap cap = ScreenUtils.captureScreen((Activity) owner.context);
                AlertView alertView = new AlertView(owner.context, cap, "正在编辑的稿件不能删除", null, "确定", new EmptyCallback(this));
                MainActivity.instance.addOverlayPage(alertView);
            } else {

                Logger.debug(owner.tag, "删除之前saveData.size() - " + ConfigStore.entries.size());
                Bitmap cap = ScreenUtils.captureScreen((Activity) owner.context);
                AlertView alertView = new AlertView(owner.context, cap, "是否删除当前模板?", "取消", "确定", new DeleteDraftCallback(this, fData));
                MainActivity.instance.addOverlayPage(alertView);

            }

        }

    }

    /**
     * picNum decides the path. At 0 the draft opens in the editor at once. Otherwise its style is
     * loaded for the caller, and when editing is true the user is first asked to discard the
     * current edit.
     */
    public void onThemeShowInGroup(ThemeData fData, StyleBean sData) {
        Logger.debug(owner.tag, " select(ThemeData themeData) - ");

        if (fData != null) {
            if (owner.picNum == 0) {
                owner.selectedTheme = fData;
                Logger.debug(owner.tag, " mPicNum == 0  ");
                owner.openDraft(fData);
            } else {
                Logger.debug(owner.tag, " mPicNum > 0 ");
                if ((fData != null) && (fData.downloadTask != null) && (fData.downloadTask.name != null)) {
                    if (owner.editing) {
                        Bitmap cap = ScreenUtils.captureScreen((Activity) owner.context);
                        AlertView alertView = new AlertView(owner.context, cap, "是否放弃编辑当前稿件?", "取消", "确定", new ReopenDraftCallback(this, fData));
                        MainActivity.instance.addOverlayPage(alertView);
                    } else {
                        StyleBean styleBean = ThemeLoader.loadStyleBean(owner.context, fData);
                        // This needs both a caller callback and a loaded style; otherwise the tap
                        // does nothing but get tracked. selectedStyle is later passed to the
                        // callback by DraftAnimationListener.
                        if ((owner.callback != null) && (styleBean != null)) {
                            owner.selectedStyle = styleBean;
                            ConfigStore.changed = true;
                            MainActivity.instance.onBackPressed();
                        }
                    }
                }
            }
            // Tracked for every non-null draft, whichever branch ran above.
            StatisticsHelper.trackEvent(fData.trackingCode + "");


        } else {
            Logger.debug(owner.tag, " select(ThemeData themeData) - null");
        }
    }

    public void onThemeAction(ThemeData fData) {
        Logger.debug(owner.tag, "复制之前saveData.size() - " + ConfigStore.entries.size());
        // savedList is the same list as ConfigStore.entries, so this counts the stored drafts;
        // when there are already 10, the copy is refused with a toast.
        if (owner.savedList.size() < 10) {
            DraftManager.copyDraft(fData.downloadTask.name);
            owner.loadRows(ConfigStore.entries);

            owner.refresh();

        } else {
            Toast.makeText(owner.context, "草稿箱已满,复制稿件失败！", Toast.LENGTH_LONG).show();
        }
    }
}
