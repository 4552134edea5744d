package cn.garmevio.effect;

import android.os.Handler;

import cn.garmevio.draft.ConfigStore;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.theme2.ThemeSelectListener;

/**
 * Only onThemeShowInGroup acts. The other two callbacks are no-ops.
 */
class PicSelectListener implements ThemeSelectListener {
    final PuzzleEditView editView;

    PicSelectListener(PuzzleEditView puzzleEditView) {
        editView = puzzleEditView;
    }

    @Override
    public void onThemeAction(ThemeData themedata) {
    }

    @Override
    public void onThemeShow(ThemeData themedata) {
    }

    @Override
    public void onThemeShowInGroup(ThemeData themedata, StyleBean stylebean) {
        // Stores the chosen style in slot 4 of page 5's params, but only when that array has at
        // least five entries.
        Object params[] = MainActivity.instance.getPageParams(5);
        if (params != null && params.length > 4) {
            params[4] = stylebean;
        }
        // The draft path is applied only when the style carries a download task and
        // ConfigStore.changed is set. The task is then cleared, so a repeat call takes the delayed
        // branch.
        if (stylebean != null && stylebean.themeData != null && stylebean.themeData.downloadTask != null && ConfigStore.changed) {
            Logger.debug(editView.className, (new StringBuilder("draft-->")).append(stylebean.themeData.downloadTask.toString()).toString());
            ConfigStore.entries.size();
            ConfigStore.lastPath = stylebean.themeData.downloadTask.name;
            editView.setTemplate(stylebean, ConfigStore.lastPath);
            stylebean.themeData.downloadTask = null;
        } else {
            Logger.debug(editView.className, "draft--> null");
            // new Handler() binds to the calling thread's looper, so this callback must arrive on
            // a looper thread.
            Handler handler = new Handler();
            Runnable runnable = new DraftRunnable(this, stylebean);
            handler.postDelayed(runnable, 500L);
        }
    }
}
