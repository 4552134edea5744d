/*
 * Chooser callback. It matches the first returned path against the known effects and records a
 * match in the page parameters for the selected cell. It then puts the image, with its EXIF
 * rotation, into that cell, mirrors it into photoInfos and pushes the array to the enclosing
 * PuzzleView2. Finally it closes the overlay page. A null or empty path array changes nothing and
 * leaves the overlay open.
 */
package cn.garmevio.puzzle;

import cn.garmevio.applist.EffectInfo;
import cn.garmevio.applist.EffectManager;
import cn.garmevio.effect.FontItem;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.StyleBean;
import cn.garmevio.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Replaces the image of the selected cell with the first picked path.
 */
class ImageChooseHandler implements cn.garmevio.applist.PathsCallback {
    final PuzzleEditView owner;

    ImageChooseHandler(PuzzleEditView owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String s, String[] strings, StyleBean styleBean) {
        if (strings != null && strings.length > 0) {
            if (strings != null && strings.length > 0) {
                ArrayList<EffectInfo> list = EffectManager.getEffects(owner.getContext());
                EffectInfo info = null;
                if (list != null) {
                    EffectInfo[] arr = list.toArray(new EffectInfo[list.size()]);
                    for (int i = 0; i < arr.length; i++) {
                        // Only the first path is used, and the search stops at the first effect
                        // whose path equals it.
                        if (arr[i].path != null && arr[i].path.equals(strings[0])) {
                            info = arr[i];
                            break;
                        }
                    }
                }
                // The selected cell is read here for the photoInfos update; the page-parameter and
                // cell-image steps read it again.
                int index = owner.puzzleView.getSelectedIndex();
                if (info != null) {
                    // The first page parameter is cast to an EffectInfo array indexed by cell, and
                    // only an in-range slot is replaced.
                    Object[] arrs = MainActivity.instance.getPageParams(5);
                    if (arrs != null && arrs.length > 0 && arrs[0] != null) {
                        EffectInfo[] arr = (EffectInfo[]) arrs[0];
                        int cur = owner.puzzleView.getSelectedIndex();
                        if (arr != null && cur >= 0 && cur < arr.length) {
                            arr[cur] = info;
                        }
                    }
                }

                FontItem fontItem = new FontItem();
                fontItem.label = strings[0];
                // label holds the file path and weight its EXIF rotation.
                fontItem.weight = ScreenUtils.getExifRotation(strings[0]);
                owner.puzzleView.setCellImage(owner.puzzleView.getSelectedIndex(), fontItem);

                // photoInfos is updated only for an in-range index, but the array is pushed to the
                // grandparent PuzzleView2 whenever it exists.
                if (owner.photoInfos != null) {
                    if (index >= 0 && index < owner.photoInfos.length) {
                        owner.photoInfos[index] = fontItem;
                    }
                    ((PuzzleView2) owner.getParent().getParent()).setImages(owner.photoInfos);
                }
            }
            MainActivity.instance.closeOverlayPage();
        }
    }
}
