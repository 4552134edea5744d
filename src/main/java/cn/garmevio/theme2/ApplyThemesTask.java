/*
 * Runs on PullListView's scrollHandler after a successful theme download. It merges each theme
 * from lastNetThemeDatas into the current list for its theme group, then reports finalLoadSuccess
 * to updateListener and clears updating.
 */
package cn.garmevio.theme2;

import java.util.Iterator;
import java.util.List;

import cn.garmevio.download.ThemeDataLoader;
import cn.garmevio.model.ThemeData;
import cn.garmevio.theme.ThemeLoader;

class ApplyThemesTask implements Runnable {
    final ListLoadCallback owner;
    private final boolean finalLoadSuccess;

    ApplyThemesTask(ListLoadCallback owner, boolean finalLoadSuccess) {
        this.owner = owner;
        this.finalLoadSuccess = finalLoadSuccess;
    }

    @Override
    public void run() {
        List newThemes = ThemeDataLoader.lastNetThemeDatas;
        Iterator iterator = newThemes.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            ThemeData news = (ThemeData) iterator.next();
            List previous = (List) ThemeLoader.themeListMap.get(news.theme);
            ThemeDataLoader.addOrReplaceTheme(news, previous);
        }

        if (owner.owner.updateListener != null) {
            owner.owner.updateListener.onResult(finalLoadSuccess);
        }
        // Cleared last, so updating stays set until the listener has returned.
        owner.owner.updating = false;
    }
}
