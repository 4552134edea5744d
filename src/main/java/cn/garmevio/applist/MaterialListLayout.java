package cn.garmevio.applist;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * The photo grid: the pictures of one folder (or all of them), newest first, under a title row
 * for each day, four to a row. Rows are built on a thread (LoadTask); thumbnails are decoded on
 * another and shown when scrolling stops. A tap goes to preChooseCallback, and when that does not
 * take it, flips the picture's checked flag and tells selectionCallback.
 */
class MaterialListLayout extends RelativeLayout
{
	/**
	 * Thumbnails kept at most; the oldest request is dropped first.
	 */
	private static final int MAX_SLOTS = 80;

	private ListView listView;
	ItemAdapter adapter;
	ArrayList rows = new ArrayList();
	Handler handler = new Handler();
	ProgressDialog progressDialog;
	boolean scrolling = false;
	boolean idleRefreshed = false;
	boolean stopped = false;
	PreChooseCallback preChooseCallback;
	SelectionCallback selectionCallback;
	private ArrayList slots = new ArrayList();
	private boolean thumbLoading = false;
	private Runnable thumbTask = new Runnable()
	{
		@Override
		public void run()
		{
			loadThumbs();
		}
	};
	private Runnable refreshTask = new Runnable()
	{
		@Override
		public void run()
		{
			// While the list scrolls the new thumbnails wait for onScrollIdle.
			if(!scrolling) adapter.notifyDataSetChanged();
		}
	};

	public MaterialListLayout(Context context)
	{
		super(context);
		adapter = new ItemAdapter(this);
		listView = new ListView(context);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ScrollListener(this));
		this.addView(listView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows the pictures of the folder with this name, or all pictures for null.
	 */
	public void load(String folder)
	{
		stopped = false;
		synchronized(slots)
		{
			slots.clear();
		}
		if(progressDialog != null)
		{
			progressDialog.dismiss();
		}
		progressDialog = ProgressDialog.show(getContext(), "", "正在加载图片...");
		new Thread(new LoadTask(this, folder)).start();
	}

	/**
	 * Runs on LoadTask's thread. Null when the pictures cannot be read.
	 */
	ArrayList loadRows(String folder)
	{
		ArrayList<EffectInfo> list = EffectManager.loadEffects(getContext());
		if(list == null) return null;
		ArrayList items = new ArrayList();
		for(int i = 0; i < list.size(); i++)
		{
			EffectInfo info = list.get(i);
			if(folder == null || folder.equals(new File(info.path).getParentFile().getName())) items.add(info);
		}
		Collections.sort(items, new ItemOrderComparator(this));

		ArrayList result = new ArrayList();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		AppRow title = null;
		AppRow row = null;
		int count = 0;
		for(int i = 0; i < items.size(); i++)
		{
			EffectInfo info = (EffectInfo)items.get(i);
			String day = format.format(new Date(info.order * 1000));
			if(title == null || !day.equals(title.title))
			{
				title = new AppRow();
				title.type = 2;
				title.title = day;
				result.add(title);
				row = null;
				count = 0;
			}
			if(row == null || row.entries.size() >= 4)
			{
				row = new AppRow();
				row.type = 1;
				result.add(row);
			}
			AppEntry entry = new AppEntry();
			entry.info = info;
			row.entries.add(entry);
			count++;
			title.subtitle = count + "张";
		}
		return result;
	}

	static Bitmap access$2700(MaterialListLayout layout, AppCellView cell, AppEntry entry)
	{
		return layout.getThumb(entry);
	}

	/**
	 * The entry's thumbnail when loaded; otherwise null, and the entry is queued once.
	 */
	private Bitmap getThumb(AppEntry entry)
	{
		synchronized(slots)
		{
			for(int i = 0; i < slots.size(); i++)
			{
				ItemSlot slot = (ItemSlot)slots.get(i);
				if(slot.entry == entry) return slot.thumb;
			}
			if(slots.size() >= MAX_SLOTS) slots.remove(0);
			ItemSlot slot = new ItemSlot(this);
			slot.entry = entry;
			slots.add(slot);
			if(!thumbLoading)
			{
				thumbLoading = true;
				new Thread(thumbTask).start();
			}
		}
		return null;
	}

	/**
	 * Decodes queued thumbnails, latest request first, until none is left or the grid stops.
	 */
	private void loadThumbs()
	{
		while(true)
		{
			ItemSlot slot = null;
			synchronized(slots)
			{
				for(int i = slots.size() - 1; i >= 0 && !stopped; i--)
				{
					ItemSlot s = (ItemSlot)slots.get(i);
					if(!s.loaded)
					{
						slot = s;
						break;
					}
				}
				if(slot == null)
				{
					thumbLoading = false;
					return;
				}
				slot.loaded = true;
			}
			slot.thumb = EffectManager.decodeThumb(getContext(), slot.entry.info);
			handler.post(refreshTask);
		}
	}

	/**
	 * Shows the thumbnails that came in while the list was scrolling.
	 */
	void onScrollIdle()
	{
		if(!idleRefreshed)
		{
			idleRefreshed = true;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A tap on a picture.
	 */
	void onItemClick(AppEntry entry)
	{
		EffectInfo[] items = new EffectInfo[]{entry.info};
		if(preChooseCallback != null && preChooseCallback.onPreChoose(items)) return;
		entry.info.checked = !entry.info.checked;
		if(selectionCallback != null) selectionCallback.onSelected(items);
	}
}
