/*
 * On a result with at least one string, wraps the first string and its weight in a FontItem. It
 * then captures the screen and opens a ClipPage over MainActivity, with view.imageListener as the
 * clip receiver.
 */
package cn.garmevio.effect;

import android.app.Activity;

import cn.garmevio.applist.PathsCallback;
import cn.garmevio.clip.ClipPage;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.StyleBean;
import cn.garmevio.utils.ScreenUtils;

class ShareResultListener implements PathsCallback {
    final CutView view;

    ShareResultListener(CutView cutView) {
        view = cutView;
    }

    @Override
    public void onResult(String s, String[] strings, StyleBean stylebean) {
        // A null or empty array does nothing.
        if (strings != null && strings.length > 0) {
            FontItem effectitem = new FontItem();
            effectitem.label = strings[0];
            effectitem.weight = ScreenUtils.getWeight(strings[0]);
            ClipPage clippage = new ClipPage(view.getContext());
            // The view's context is cast to Activity, so this works only when that context is an
            // Activity.
            clippage.setImage(ScreenUtils.captureScreen((Activity) view.getContext()), effectitem, view.imageListener);
            MainActivity.instance.addOverlayPage(clippage);
        }
    }
}
