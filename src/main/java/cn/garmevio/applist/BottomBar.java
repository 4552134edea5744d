/*
 * Builds the bottom panel of the image chooser: a title row with a caption and a next button that
 * shows the selected count, above a horizontally scrolling strip of thumbnails. ChooserView owns
 * the selection list, and its callbacks call addItem and removeItem to mirror that list here. Each
 * SelectedItemView child sends its delete button back to the chooser through DeleteClickListener
 * and DeleteRunnable. The next button's NextClickListener reads the chooser's selected list, not
 * this bar's item views.
 */
package cn.garmevio.applist;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.phpshop.universal.postermaster.R;

import java.util.ArrayList;

import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.ScreenUtils;

class BottomBar extends RelativeLayout
{
	/**
	 * Supplies pickMode, maxCount and the selected list read by this bar and its listeners; it is
	 * assigned before initViews runs.
	 */
	final ChooserView chooser;
	private int selectedCount = 0;
	/**
	 * SelectedItemView children, kept in the same order as they were added to itemContainer;
	 * removeItem searches this list.
	 */
	private ArrayList items = new ArrayList();
	TextView titleView;
	HorizontalScrollView scrollView;
	LinearLayout itemContainer;
	RelativeLayout nextButton;
	private StateImageView nextIcon;
	private TextView countView;
	/**
	 * Shared NextClickListener; it only acts when the clicked view is nextButton.
	 */
	private OnClickListener clickListener = new NextClickListener(this);

	public BottomBar(ChooserView chooser, Context context)
	{
		super(context);
		this.chooser = chooser;
		// initViews reads chooser.pickMode and chooser.maxCount, so the chooser field must be set
		// first.
		this.initViews(context);
	}

	private void initViews(Context context)
	{
		// The background bitmap is tiled in both directions, so it fills whatever size the layout
		// gives the bar.
		BitmapDrawable bg = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.main_topbar_bg_fill));
		bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		this.setBackgroundDrawable(bg);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout titleLayout = new RelativeLayout(context);
		addView(titleLayout, lp);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The scroll view below is placed with a BELOW rule that refers to id 2, so the two must
		// change together.
		titleLayout.setId(2);

		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.topMargin = ScreenUtils.fit(22);
		lp.leftMargin = ScreenUtils.fit(20);
		titleView = new TextView(context);
		// Pick mode shows a caption asking for exactly maxCount images; otherwise the caption
		// presents maxCount as the upper limit.
		if(chooser.pickMode)
		{
			titleView.setText("请选择" + chooser.maxCount + "张图");
		}
		else
		{
			titleView.setText("最多" + chooser.maxCount + "张能拼哦");
		}
		titleView.setTextColor(0xffffffff);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleLayout.addView(titleView, lp);

		// Fixed-size button with three children layered in it: the icon behind, the label on the
		// left and the count on the right.
		lp = new RelativeLayout.LayoutParams(ScreenUtils.fit(168), ScreenUtils.fit(60));
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.topMargin = ScreenUtils.fit(22);
		lp.rightMargin = ScreenUtils.scaleBy720(10 + 10);
		nextButton = new RelativeLayout(context);
		nextButton.setOnClickListener(this.clickListener);
		titleLayout.addView(nextButton, lp);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		nextIcon = new StateImageView(context, R.drawable.pics_next, R.drawable.pics_next_hover);
		nextButton.addView(nextIcon, lp);
		lp = new RelativeLayout.LayoutParams(ScreenUtils.fit(116), RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView textView = new TextView(context);
		textView.setText("下一步");
		textView.setTextColor(0xffffffff);
		textView.setTextSize(13);
		textView.setGravity(Gravity.CENTER);
		nextButton.addView(textView, lp);
		lp = new RelativeLayout.LayoutParams(ScreenUtils.fit(44), RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.rightMargin = ScreenUtils.fit(8);
		// Starts at 0 and is rewritten by addItem and removeItem from the size of items.
		countView = new TextView(context);
		countView.setText("0");
		countView.setTextColor(0xfff5808e);
		countView.setTextSize(13);
		countView.setGravity(Gravity.CENTER);
		nextButton.addView(countView, lp);

		nextButton.setOnClickListener(this.clickListener);

		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the thumbnail strip under the title row through id 2.
		lp.addRule(RelativeLayout.BELOW, 2);
		scrollView = new HorizontalScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		addView(scrollView, lp);
		scrollView.setId(1);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scaleBy480(130));
		// Items are appended left to right here; ScrollToEndRunnable compares this container's
		// width with the scroll view's width.
		itemContainer = new LinearLayout(context);
		itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		scrollView.addView(itemContainer, lp);
	}

	/**
	 * Stores count and rewrites the title with the same caption chosen in initViews; the caption
	 * text depends only on pickMode and maxCount.
	 */
	public void setCount(int count)
	{
		this.selectedCount = count;
		if(chooser.pickMode)
		{
			titleView.setText("请选择" + chooser.maxCount + "张图");
		}
		else
		{
			titleView.setText("最多" + chooser.maxCount + "张能拼哦");
		}
	}

	/**
	 * A null item is ignored. Otherwise this creates a SelectedItemView, appends it to both
	 * itemContainer and items, decodes its thumbnail through setItem, and updates the count. No
	 * duplicate check is made here.
	 */
	public void addItem(EffectInfo effectInfo)
	{
		if(effectInfo != null)
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			SelectedItemView item = new SelectedItemView(this, this.getContext());
			itemContainer.addView(item, lp);
			items.add(item);
			item.setItem(effectInfo);
			// The scroll is delayed 20 ms so the new child is laid out first. For example, with a
			// 720-wide scroll view and a 900-wide container, ScrollToEndRunnable scrolls to 180.
			new Handler().postDelayed(new ScrollToEndRunnable(this), 20);
			countView.setText("" + items.size());
		}
	}

	/**
	 * Removes only the first view whose item is the same instance (==), then rewrites the count.
	 * An item that is not found leaves the views as they are, but the count is still rewritten.
	 */
	public void removeItem(EffectInfo effectInfo)
	{
		for(int i = 0, size = this.items.size(); i < size; i++)
		{
			SelectedItemView item = (SelectedItemView)this.items.get(i);
			if(item.getItem() == effectInfo)
			{
				this.itemContainer.removeView(item);
				this.items.remove(item);
				// Stopping here matters because the list just shrank, and size no longer matches
				// it.
				break;
			}
		}
		countView.setText("" + items.size());
	}
}
