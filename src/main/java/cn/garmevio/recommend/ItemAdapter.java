/*
 * Feeds RecommendItem rows into a list view, binding each position to an ItemView.
 */
package cn.garmevio.recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends BaseAdapter {
	/**
	 * Raw list: getItemAt and getView cast each element to RecommendItem without checks.
	 */
	public List items = new ArrayList();
	private Context context;

	public ItemAdapter(Context context) {
		this.context = context;
	}

	public RecommendItem getItemAt(int position) {
		return (RecommendItem) items.get(position);
	}

	/**
	 * Stores the caller's list itself, so later changes to it, such as RecommendManager.release
	 * clearing it, show up here.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return getItemAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		// A recycled row is cast straight to ItemView, so only ItemView rows may be handed back to
		// this adapter.
		ItemView itemView = (ItemView) v;
		if (itemView == null) {
			itemView = new ItemView(context);
		}

		if (position >= items.size()) {
			itemView = null;
		} else {
			itemView.bind((RecommendItem) items.get(position), position);
		}

		return itemView;
	}

}
