/*
 * After a download finishes, reloads the downloaded themes and merges each one into the list in
 * ThemeLoader.themeListMap for its theme number, whatever the result flag says.
 */
package cn.garmevio.theme;

import cn.garmevio.download.ThemeDataLoader;
import cn.garmevio.model.ThemeData;
import cn.garmevio.services.OnDownloadListener;

import java.util.Iterator;
import java.util.List;

class RefreshCallback implements OnDownloadListener {

    @Override
    public void onDownloadFinished(boolean result) {
        List temp =  ThemeDataLoader.loadDownloadedThemes();
        Iterator it = temp.iterator();
        while (it.hasNext()) {
            ThemeData themeData = (ThemeData) it.next();
            // The list comes straight from the shared map, so the merge changes the same list
            // objects that ThemeLoader's static fields hold.
            ThemeDataLoader.addOrReplaceTheme(themeData, (List) ThemeLoader.themeListMap.get(themeData.theme));
        }
    }

}
