/*
 * Takes the paths returned by the picker and puts the first one into the selected puzzle cell. It
 * looks up paths[0] among EffectManager's effects; on a match it writes that effect into the
 * page-5 parameter array at the selected index. It then builds a FontItem for the path, sets it on
 * picView, stores it in owner.infos and pushes infos to the enclosing PuzzleEditView. Pages are
 * cleared only when at least one path arrived.
 */
package cn.garmevio.effect;

import android.text.TextUtils;

import cn.garmevio.applist.EffectInfo;
import cn.garmevio.applist.EffectManager;
import cn.garmevio.applist.PathsCallback;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.StyleBean;
import cn.garmevio.utils.ScreenUtils;

import java.util.ArrayList;

class FileSelectHandler implements PathsCallback {
    final PuzzleView2 owner;
    
    FileSelectHandler(PuzzleView2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void onResult(String key, String[] paths, final StyleBean info) {
        if(paths != null && paths.length > 0) {
            if(paths != null && paths.length > 0) {
                ArrayList<EffectInfo> arrayList = EffectManager.getEffects(owner.getContext());
                
                EffectInfo[] infos = null;
                
                if(arrayList != null) {
                    infos = arrayList.toArray(new EffectInfo[arrayList.size()]);
                }
                
                EffectInfo effectInfo = null;
                if(infos != null) {
                    for(int i = 0; i < infos.length; i++) {
                        EffectInfo info1 = infos[i];
                        // TextUtils.equals accepts null on either side, and the loop stops at the
                        // first match.
                        if(TextUtils.equals(info1.path, paths[0])) {
                            effectInfo = info1;
                            break;
                        }
                    }
                }
                // The selection read here indexes owner.infos, while the page-params update and
                // setImage each read getSelected() again.
                int selectIndex = owner.picView.getSelected();
                
                if(effectInfo != null) {
                    Object[] pageParams = MainActivity.instance.getPageParams(5);
                    if(pageParams != null && pageParams.length > 0 && pageParams[0] != null) {
                        // pageParams[0] must be an EffectInfo[]. It is changed in place, so
                        // whatever holds page 5 sees the new effect.
                        EffectInfo[] playEffects = (EffectInfo[]) pageParams[0];
                        int index = owner.picView.getSelected();
                        if(playEffects != null && (index >= 0 && index < playEffects.length)) {
                            playEffects[index] = effectInfo;
                        }
                    }
                }
                
                FontItem item = new FontItem();
                item.label = paths[0];
                // The weight comes from ScreenUtils.getWeight for the same path that becomes the
                // label.
                item.weight = ScreenUtils.getWeight(paths[0]);
                owner.picView.setImage(owner.picView.getSelected(), item);
                
                if(owner.infos != null) {
                    // owner.infos is updated only for an in-range selection. The owner's
                    // grandparent must be a PuzzleEditView, or the cast below throws.
                    if(selectIndex >= 0 && selectIndex < owner.infos.length) {
                        owner.infos[selectIndex] = item;
                    }
                    ((PuzzleEditView) owner.getParent().getParent()).setPicInfos(owner.infos);
                }
                
            }
            MainActivity.instance.clearAllPages();
        }
    }
}
