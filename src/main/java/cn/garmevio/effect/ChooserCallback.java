package cn.garmevio.effect;

import cn.garmevio.applist.EffectInfo;
import cn.garmevio.applist.EffectManager;
import cn.garmevio.applist.PathsCallback;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.StyleBean;
import cn.garmevio.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Handles a picked material. Null or empty sonPaths do nothing, and the popup stays open in that
 * case.
 */
class ChooserCallback implements PathsCallback {
	final  PuzzleEditView2 owner;  // Captured from nested-class construction

	ChooserCallback(PuzzleEditView2 owner) {
		this.owner=owner;
	}

	@Override
	public void onResult(String jsonPath, String[] sonPaths, StyleBean styleBean) {
		EffectInfo effect=null;
		if(sonPaths != null && sonPaths.length > 0) {
			if(sonPaths != null && sonPaths.length > 0) {
				ArrayList ar=EffectManager.getEffects(owner.getContext());
				if(ar != null) {
					EffectInfo[] effs=(EffectInfo[])ar.toArray(new EffectInfo[ar.size()]);
					int len=effs.length;
					for(int i=0; i < len; i++) {
						EffectInfo ei=effs[i];
						if(ei.path == sonPaths[0] || (ei.path != null && ei.path.equals(sonPaths[0]))) {
							effect=ei;
							break;
						}
					}
				}
				// Read once and reused below for pieces. It is bounds-checked because -1 means
				// nothing is selected.
				final int selectedIndex=owner.puzzleView.getSelected();
				if(effect != null) {
					Object[] params=MainActivity.instance.getPageParams(5);
					if(params != null && params.length > 0 && params[0] != null) {
						EffectInfo[] effects=((EffectInfo[])params[0]);
						int pos=owner.puzzleView.getSelected();
						// The matching effect is written only into an existing slot of the page
						// params array.
						if(effects != null && pos >= 0 && pos < effects.length) {
							effects[pos]=effect;
						}
					}
				}
				// Only the first path is used, for both the label and the weight.
				FontItem item=new FontItem();
				item.label=sonPaths[0];
				item.weight=ScreenUtils.getWeight(sonPaths[0]);
				owner.puzzleView.setItemData(owner.puzzleView.getSelected(), item);
				if(owner.pieces != null) {
					if(selectedIndex >= 0 && selectedIndex < owner.pieces.length) {
						owner.pieces[selectedIndex]=item;
					}
					((PuzzleEditView)owner.getParent().getParent()).setPicInfos(owner.pieces);
				}
			}
			MainActivity.instance.closeOverlayPage();
		}
	}
}
