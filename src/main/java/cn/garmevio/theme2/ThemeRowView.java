/*
 * Builds one list row: a horizontal LinearLayout holding two ThemeThumbView slots of thumbWidth
 * that share the placeholder and the select listener. The row keeps the ItemInfo it was last bound
 * to, so BitmapSetTask can find which slot shows an entry.
 */
package cn.garmevio.theme2;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.utils.ScreenUtils;

public class ThemeRowView  extends RelativeLayout {
	private String logTag = this.getClass().getName();
	private ItemInfo itemInfo;
	private Context context = null;
	private Bitmap placeholder = null;
	private int thumbWidth = ScreenUtils.dpToPx(333);
	private int spacing = ScreenUtils.dpToPx(18);
	private int sideMargin = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(702);
	public ThemeThumbView[] thumbViews = new ThemeThumbView[2];
	private ThemeSelectListener listener = null;
	private LinearLayout itemsLayout;

	public ThemeRowView(Context context, Bitmap placeholder, ThemeSelectListener listener) {
		super(context);
		this.context = context;
		this.placeholder = placeholder;
		this.listener = listener;
		initViews(context);
	}

	/**
	 * Returns null for an index outside the two slots.
	 */
	public ThemeThumbView getThumbView(int index){
		if(index >= 0 && index < thumbViews.length) return thumbViews[index];
		return null;
	}
	public void initViews(Context context) {

		setClickable(true);
		RelativeLayout.LayoutParams LL1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		itemsLayout = new LinearLayout(context);
		addView(itemsLayout, LL1);

		for(int i = 0; i < thumbViews.length; i++) {		
			LinearLayout.LayoutParams LL = new LinearLayout.LayoutParams(thumbWidth, LayoutParams.WRAP_CONTENT);
			LL.weight = 1;
			// The outer side of each slot gets spacing and the inner side gets half of sideMargin,
			// so the gap between the two thumbs equals sideMargin; with sideMargin 36 px, each
			// inner margin is 18 px.
			if(i == 0) {
				LL.leftMargin = spacing;
				LL.rightMargin = sideMargin / 2;
			} else {
				LL.leftMargin = sideMargin / 2;
				LL.rightMargin = spacing;
			}
			LL.bottomMargin = sideMargin;
			ThemeThumbView thumbView = new ThemeThumbView(context, placeholder);		
			thumbView.setListener(listener);
			itemsLayout.addView(thumbView, LL);
			thumbViews[i] = thumbView;
		}
	}
	public ItemInfo getItemInfo() {

		return itemInfo;
	}

	public void setListItemInfo(ItemInfo itemInfo) {
		this.itemInfo = itemInfo;
	}
}
