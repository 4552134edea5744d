/*
 * Shows one page of themes in a pull-to-refresh list. setPageMode resets the page's mode and
 * parity and rebuilds the rows from the local theme list for that mode. A pull rebuilds them
 * again, merging in the last network theme list. The data is filtered by theme mode and by
 * proportion, then either kept as single themes or grouped into StyleBeans when layoutType is
 * positive. The result is turned into adapter rows.
 */
package cn.garmevio.theme2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.garmevio.download.ThemeDataLoader;
import cn.garmevio.log.Logger;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.theme.StyleBeanComparator;
import cn.garmevio.theme.ThemeLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class ThemeListLayout extends FrameLayout {
	private Context context;
	public PullListView listView;
	public ThemeAdapter adapter;
	private List themeDatas;
	private List groupedDatas;
	private ArrayList dataList;
	private Bitmap bitmap = null;
	/**
	 * Static, so every instance shares it; each pull callback raises it, and the modulo wraps it
	 * back to 0 after 19.
	 */
	static int scrollCount = 0;
	private PullListView secondaryList = null;
	private int layoutType = 0;
	private ThemeSelectListener callback = null;

	/**
	 * The theme category this page shows; 4 bypasses all filtering and disables the pull refresh.
	 */
	int mode = 0;
	/**
	 * Set from page position parity in setPageMode; it chooses which proportions
	 * filterByOrientation keeps.
	 */
	private boolean evenPage = false;

	private String logTag = "historyaaa";

	//默认是正方的
	public ThemeListLayout(Context context, Bitmap bitmap, int layoutType, ThemeSelectListener listener)
	{
		super(context);
		this.context = context;
		this.bitmap = bitmap;
		this.layoutType = layoutType;
		this.callback = listener;

		initView();
	}

	// 参数未使用，始终从全部主题数据中过滤
	private List filterAll(List allDatas) {
		return filterByOrientation(ThemeDataLoader.lastNetThemeDatas, evenPage);
	}

	/**
	 * 根据模板类型区分横竖高
	 */
	private List filterByOrientation(List allDatas, boolean evenPage) {
		// A null input gives an empty list. Mode 4 returns the input list itself, not a filtered
		// copy.
		List dataList = new ArrayList();
		if (allDatas != null) {
			if (mode == 4) {
				return allDatas;
			} else {
				Iterator iterator = allDatas.iterator();
				while (iterator.hasNext()) {
					ThemeData data = (ThemeData) iterator.next();
					if (data.theme == mode) {
						// Mode 2 keeps every theme of that mode whatever its proportion.
						if (mode == 2) {
							dataList.add(data);
							continue;
						}

						String orientation = (String) data.resArr.get("proportion");

						// Example: with mode 1 and evenPage true, a theme of mode 1 with
						// proportion "square" is dropped, and one with "vertical3_4" is kept. The
						// matches are case-sensitive, including "Horizontal".
						if (evenPage) {
							if ("vertical".equals(orientation)
									|| "vertical3_4".equals(orientation)) {
								dataList.add(data);
							}
						} else {
							if ("square".equals(orientation) || "Horizontal".equals(orientation)) {
								dataList.add(data);
							}
						}
					}
				}
			}
		}
		return dataList;
	}

	private void refreshThemes(boolean needCheck) {
		// A positive layoutType groups themes into StyleBeans, filtered by picture count through
		// filterByLayout. Otherwise plain ThemeData rows are used.
		if (layoutType > 0) {
			if (themeDatas == null || groupedDatas == null) {
				themeDatas = getAssertThemeDatas();
				groupedDatas = filterByLayout(themeDatas);
			}

			// needCheck is true only for pulls; it merges the network list, and addStyleIfAbsent
			// skips groups already present.
			if (needCheck) {
				List data = filterAll(themeDatas);
				data = filterByLayout(data);

				Iterator iterator = data.iterator();

				while (iterator.hasNext()) {
					StyleBean styleBean = (StyleBean) iterator.next();
					ThemeDataLoader.addStyleIfAbsent(styleBean, groupedDatas);
				}
			}

			if (groupedDatas != null) {
				Collections.sort(groupedDatas, new StyleBeanComparator(Objects.requireNonNull(new ThemeLoader())));
			}
			dataList = TemplateChooseView.buildRowsFromTemplates(groupedDatas);
		} else {
			if (themeDatas == null) {
				themeDatas = getAssertThemeDatas();
			}

			Logger.debug(logTag, "mThemeDatas1111 --> " + themeDatas.size());

			if (needCheck) {
				List data = filterAll(themeDatas);
				Iterator iterator = data.iterator();

				while (iterator.hasNext()) {
					ThemeData themeData = (ThemeData) iterator.next();
					// addOrReplaceTheme merges each network theme into the cached list, so
					// repeated pulls update entries.
					ThemeDataLoader.addOrReplaceTheme(themeData, themeDatas);
				}
			}

			// Only modes 0 to 3 are re-sorted by order; mode 4 keeps its incoming order.
			if (mode >= 0 && mode < 4) {
				ThemeLoader.sortByOrder(themeDatas);
			}
			dataList = TemplateChooseView.buildRows(themeDatas);
		}

		updateAdapter();

	}

	private List filterByLayout(List datas) {
		return TemplateChooseView.filterByPicNum(filterByOrientation(datas, evenPage), layoutType);
	}

	private void initView() {
		{
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			listView = new PullListView(context);

			listView.setVerticalFadingEdgeEnabled(false);
			listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
			listView.setCacheColorHint(0x00000000);
			listView.setDividerHeight(0);
			listView.setVerticalScrollBarEnabled(false);
			listView.setSelector(new ColorDrawable(0x00000000));

			adapter = new ThemeAdapter(context, bitmap, listView, layoutType, callback);
			listView.setAdapter(adapter);

			listView.setUpdateListener(new ResultCallback() {
				@Override
				public boolean onResult(boolean pullToupdate) {
					boolean result = false;
					scrollCount++;
					scrollCount %= 20;
					if (mode != 4) {
						result = true;
						// refreshThemes is called synchronously here, so the selection below uses
						// the rebuilt row count.
						refreshThemes(true);
						if (pullToupdate) {
							listView.setSelection(0);
						} else {
							// A pull from the bottom lands on the second-to-last row, near where
							// the user was; a pull from the top returns to row 0.
							listView.setSelection(listView.getCount() - 2);
						}
					}
					return result;
				}
			});
			this.addView(listView, lp);

		}
	}

	private void updateAdapter() {
		// An empty result shows the list's empty state for this mode and layout, but the adapter
		// is still notified.
		if (dataList != null && dataList.size() > 0) {
			adapter.setThemeItems(dataList, mode);
		} else {
			listView.showEmptyState(mode, layoutType);
		}

		adapter.notifyDataSetChanged();
	}

	private List getAssertThemeDatas() {
		// The local list comes from ThemeLoader.themeListMap keyed by the current mode, so mode
		// must be set before this runs.
		List themeDatas = (List) ThemeLoader.themeListMap.get(mode);
		Logger.debug(logTag, "themeDatas0000 --> " + themeDatas.size());
		return filterByOrientation(themeDatas, evenPage);
	}

	public void setPageMode(int position, int mode) {
		// Example: position 3 gives evenPage false, so only "square" and "Horizontal" themes are
		// kept.
		evenPage = position % 2 == 0;
		this.mode = mode;

		// Clearing both caches makes refreshThemes reload from the local list for the new mode
		// instead of reusing the previous page's data.
		themeDatas = null;
		groupedDatas = null;

		refreshThemes(false);
	}

}
