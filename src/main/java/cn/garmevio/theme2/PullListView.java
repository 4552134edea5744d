/*
 * Turns a ListView into a pull-to-refresh list that can be pulled at both ends. onScroll caches
 * the visible range, so onTouchEvent can tell whether the list sits at its top or its bottom. A
 * drag then stretches a zero-height header, or a bottom spacer of screen height, by 0.8 of the
 * drag distance. Once the drag passes scrollThreshold with a network available, handleMove starts
 * ThemeDataLoader. On release, a scheduler keeps posting to PullScrollHandler, which retracts the
 * stretched view and clears pulling. A footer built here also holds the empty-state rings and tip
 * text shown by showEmptyState.
 */
package cn.garmevio.theme2;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.phpshop.universal.postermaster.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import cn.garmevio.download.ThemeDataLoader;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.NetworkUtils;
import cn.garmevio.utils.ScreenUtils;

public class PullListView extends ListView
	implements
		android.widget.AbsListView.OnScrollListener
{
	/**
	 * Footer that holds the empty-state views; it stays hidden until showEmptyState makes it
	 * visible.
	 */
	public RelativeLayout emptyContainer;
	/**
	 * Last footer in the list; it has zero height until a bottom pull sets it to screen height
	 * plus 0.8 of the drag.
	 */
	public View bottomSpacer;
	public TextView emptyText;
	private ImageView outerRing;
	private ImageView innerRing;
	private RelativeLayout loadingContainer;
	LinearLayout emptyContent;
	public View headerView;
	public View footerView;
	/**
	 * Y position where the current pull began; every MOVE delta is measured from it.
	 */
	private int startY;
	private int scrollState;
	/**
	 * True while a drag is tracked as a pull; it is cleared on release or when PullScrollHandler
	 * finishes retracting.
	 */
	boolean pulling;
	/**
	 * Absolute drag distance in pixels that must be exceeded before handleMove starts a load, in
	 * either direction.
	 */
	private static int scrollThreshold = 450;
	/**
	 * firstVisibleItem, visibleItemCount and totalItemCount are copied from onScroll and count
	 * header and footers as items.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	private final boolean headerEnabled = true;
	private final boolean footerEnabled = false;
	private Context context;
	/**
	 * Set true when a load starts, so later MOVE events over the threshold do not start a second
	 * load.
	 */
	boolean updating;
	/**
	 * Chooses which end is being pulled, and so whether onTouchEvent and PullScrollHandler work on
	 * headerView or bottomSpacer.
	 */
	boolean footerPulling;
	ResultCallback updateListener;
	/**
	 * Replaced on every release that ends a pull; PullScrollHandler shuts it down when retraction
	 * completes.
	 */
	ScheduledExecutorService scheduler;
	/**
	 * Created by the no-argument Handler constructor, so it handles messages on the looper of the
	 * thread that builds this view.
	 */
	Handler scrollHandler;

	public PullListView(Context paramContext)
	{
		super(paramContext);
		visibleItemCount = 0;
		totalItemCount = 0;
		scrollHandler = new PullScrollHandler(this);
		footerPulling = false;
		updating = false;
		// context must be stored before initViews, because every view built there is created with
		// it.
		context = paramContext;
		initViews();
	}

	/**
	 * The delta can be negative for an upward drag, hence the abs check; e.g. a delta of -500
	 * passes the 450 threshold just as 500 does. The boolean is true for a header pull and is
	 * handed to ListLoadCallback.
	 */
	private void handleMove(int paramInt, boolean paramBoolean)
	{
		Logger.debug("pulla", (new StringBuilder("moveY1 ")).append(paramInt)
				.toString());
		if (Math.abs(paramInt) > scrollThreshold && updateListener != null)
		{
			Logger.debug("pulla", (new StringBuilder("moveY2 ")).append(paramInt)
					.toString());
			// The listener is checked again together with network state and the updating flag, so
			// at most one load starts per update cycle.
			if (NetworkUtils.isNetworkAvailable(context) && updateListener != null && !updating)
			{
				Logger.debug("pulla", "mUpdateListener != null && !isUpdateing ");
				updating = true;
				ThemeDataLoader.loadNetThemesAsync(context,
						new ListLoadCallback(this, paramBoolean));
			}
		}
	}

	/**
	 * Adds decorations in order: a zero-height header, then the empty-state footer, a 150-unit
	 * footer and bottomSpacer, so bottomSpacer is always the bottom-most row.
	 */
	private void initViews()
	{
		setOnScrollListener(this);
		headerView = new View(context);
		headerView.setLayoutParams(new android.widget.AbsListView.LayoutParams(
				-1, 0));
		addHeaderView(headerView);
		initEmptyView();
		footerView = new View(context);
		footerView.setLayoutParams(new android.widget.AbsListView.LayoutParams(
				-1, ScreenUtils.scaleSize(150)));
		addFooterView(footerView);
		bottomSpacer = new View(context);
		bottomSpacer.setLayoutParams(new android.widget.AbsListView.LayoutParams(
				-1, 0));
		addFooterView(bottomSpacer);
	}

	/**
	 * Builds the empty-state footer: a centred column holding two stacked loading rings and a tip
	 * text. Everything stays hidden until showEmptyState is called.
	 */
	public void initEmptyView()
	{
		emptyContainer = new RelativeLayout(context);
		addFooterView(emptyContainer);
		emptyContent = new LinearLayout(context);
		// Orientation 1 is vertical, so the rings sit above the text.
		emptyContent.setOrientation(1);
		android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(
				-2, -2);
		layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		emptyContainer.addView(emptyContent, layoutparams);
		android.widget.LinearLayout.LayoutParams loadingParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
		// Gravity 17 is CENTER, which centres the ring container horizontally in the column.
		loadingParams.gravity = 17;
		loadingContainer = new RelativeLayout(context);
		emptyContent.addView(loadingContainer, loadingParams);
		android.widget.RelativeLayout.LayoutParams outerParams = new android.widget.RelativeLayout.LayoutParams(
				ScreenUtils.scaleSize(176), ScreenUtils.scaleSize(176));
		outerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		outerRing = new ImageView(context);
		outerRing.setImageResource(R.drawable.save_puzzle_alterview_waiquan);
		loadingContainer.addView(outerRing, outerParams);
		android.widget.RelativeLayout.LayoutParams innerParams = new android.widget.RelativeLayout.LayoutParams(
				ScreenUtils.scaleSize(72), ScreenUtils.scaleSize(72));
		innerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		innerRing = new ImageView(context);
		innerRing.setImageResource(R.drawable.save_drafts_alterview_savedrafts_but);
		loadingContainer.addView(innerRing, innerParams);
		android.widget.LinearLayout.LayoutParams textParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
		// Gravity 1 is CENTER_HORIZONTAL; the top margin separates the text from the rings.
		textParams.gravity = 1;
		textParams.topMargin = ScreenUtils.scaleSize(28);
		emptyText = new TextView(context);
		emptyText.setText("\u4EB2,\u660E\u4FE1\u7247\u6A21\u677F\u6700\u591A\u652F\u63016\u5F20\u62FC\u56FE\u54E6~\n\u53BB\u8BD5\u8BD5\u5176\u4ED6\u98CE\u683C\u6A21\u677F\u5427");
		emptyText.setTextSize(18F);
		emptyText.setClickable(false);
		// Colour -1 is opaque white (0xFFFFFFFF).
		emptyText.setTextColor(-1);
		emptyText.setSelected(false);
		emptyText.setGravity(17);
		emptyText
				.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, -2));
		emptyContent.addView(emptyText, textParams);
		emptyContainer.setVisibility(View.GONE);
		loadingContainer.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
	}

	// Shows the tip for the given template type; count is the number of pictures
	public void showEmptyState(int type, int count)
	{
		// Enlarges the container to the screen height minus 150 and 107 scaled units; 150 matches
		// the footerView height, and resetEmptyLayout undoes this.
		emptyContainer
				.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1,
						ScreenUtils.getScreenHeight() - ScreenUtils.scaleSize(150)
								- ScreenUtils.scaleSize(107)));
		// The default tip joins a fixed string with count; cases 0 and 1 replace it with a fixed
		// text when count exceeds 9, and case 3 does so when count exceeds 6.
		String tip = (new StringBuilder("\u76ee\u524d\u4e0d\u652f\u6301")).append(count).toString();
		String suffix = "\u5f20\u62fc\u56fe\u54e6~\n\u53bb\u8bd5\u8bd5\u5176\u4ed6\u98ce\u683c\u6a21\u677f\u5427";
		emptyContainer.setVisibility(View.VISIBLE);
		loadingContainer.setVisibility(View.GONE);
		String prefix;
		// Type 6 is the only case that shows the loading rings; any type other than 0, 1, 3 or 6
		// falls to default and shows a single fixed message.
		switch (type)
		{
			case 0:
				prefix = "\u4eb2,\u7b80\u7ea6\u6a21\u677f";
				if (count > 9)
				{
					tip = "\u6700\u591a\u652f\u63019";
				}
				break;
			case 1:
				prefix = "\u4eb2,\u4fbf\u7b7e\u6a21\u677f";
				if (count > 9)
				{
					tip = "\u6700\u591a\u652f\u63019";
				}
				break;
			case 3:
				prefix = "\u4eb2,\u660e\u4fe1\u7247\u6a21\u677f";
				if (count > 6)
				{
					tip = "\u6700\u591a\u652f\u63016";
				}
				break;
			case 6:
				prefix = "";
				tip = " \u6ca1\u7f16\u8f91\u5b8c\u6210\u7684\u7a3f\u4ef6\n\u53ef\u4ee5\u5148\u6682\u5b58\u5230\u8349\u7a3f\u7bb1\u54e6! ";
				suffix = "";
				loadingContainer.setVisibility(View.VISIBLE);
				break;
			default:
				prefix = "";
				tip = "\u4eb2\uff0c\u6728\u6709\u5386\u53f2\u8bb0\u5f55\u4e86~";
				suffix = "";
				break;
		}
		// prefix + tip + suffix; for type 6 and default both ends are empty, so only tip is shown.
		emptyText.setText((new StringBuilder(String.valueOf(prefix))).append(tip)
				.append(suffix).toString());
		emptyText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScroll(AbsListView paramAbsListView, int paramInt1,
			int paramInt2, int paramInt3)
	{
		// A top pull is detected by firstVisibleItem == 0 and a bottom pull by first + visible ==
		// total; e.g. 3 + 5 == 8 means the last row is on screen.
		firstVisibleItem = paramInt1;
		visibleItemCount = paramInt2;
		totalItemCount = paramInt3;
		Logger.debug("PullListView",
				(new StringBuilder("  firstItemIndex ---> "))
						.append(firstVisibleItem).toString());
		Logger.debug("PullListView",
				(new StringBuilder("  mVisibleItemCount ---> ")).append(visibleItemCount).toString());
		Logger.debug("PullListView",
				(new StringBuilder("  mTotalItemCount ---> "))
						.append(totalItemCount).toString());
	}

	@Override
	public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
	{
		scrollState = paramInt;
	}

	/**
	 * Shrinks the empty container back to 150 scaled units after showEmptyState enlarged it.
	 */
	public void resetEmptyLayout()
	{
		emptyContainer
				.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1,
						ScreenUtils.scaleSize(150)));
		emptyContainer.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent)
	{
		// Raw action codes: 0 DOWN, 1 UP, 2 MOVE, 3 CANCEL.
		switch (paramMotionEvent.getAction())
		{
			case 0:
				ThemeThumbView.cancelPending();
				// Top is tested before bottom, so a list that fits on one screen always counts as
				// a header pull.
				if (firstVisibleItem == 0)
				{
					pulling = true;
					startY = (int) paramMotionEvent.getY();
					footerPulling = false;
				} else
				if (firstVisibleItem + visibleItemCount == totalItemCount)
				{
					pulling = true;
					startY = (int) paramMotionEvent.getY();
					footerPulling = true;
				}
				// Every touch-down fires the gray thumb item's click listener on its actionLayer,
				// if such an item exists.
				if (ThemeThumbView.grayThumbItem != null)
				{
					Logger.debug("ThumbItem", "ThumbItem.mThumbItemGray!=null");
					ThemeThumbView.grayThumbItem.clickListener.onClick(ThemeThumbView.grayThumbItem.actionLayer);
				} else
				{
					Logger.debug("ThumbItem", "ThumbItem.mThumbItemGray==null");
				}
				break;
			case 1:
			case 3:
				if (pulling)
				{
					// Each release creates a new single-thread scheduler that posts a shrink step to
					// scrollHandler every 700 microseconds. PullScrollHandler shuts it down.
					if (scheduler != null)
					{
						scheduler.shutdownNow();
					}
					// Shutting down the previous scheduler first stops shrink steps left over from
					// an earlier release.
					scheduler = Executors.newScheduledThreadPool(1);
					scheduler.scheduleAtFixedRate(new PostMessageTask(this), 0L, 700L,
							TimeUnit.MICROSECONDS);
					pulling = false;
				}
				break;
			case 2:
				// MOVE can also start a pull, which covers drags that began mid-list and then
				// scrolled to an end.
				if (!pulling && firstVisibleItem == 0)
				{
					pulling = true;
					startY = (int) paramMotionEvent.getY();
					footerPulling = false;
				} else
				if (!pulling && firstVisibleItem + visibleItemCount == totalItemCount)
				{
					pulling = true;
					startY = (int) paramMotionEvent.getY();
					footerPulling = true;
				}
				if (pulling)
				{
					// Header height is 0.8 of the delta, e.g. a 200 px drag gives 160 px; the
					// bottom spacer instead uses screen height + 0.8 * delta, e.g. 1920 + 0.8 *
					// -100 = 1840.
					int i = (int) paramMotionEvent.getY() - startY;
					if (!footerPulling)
					{
						headerView
								.setLayoutParams(new android.widget.AbsListView.LayoutParams(
										-1, (int) ((float) i * 0.8F)));
						headerView.invalidate();
						handleMove(i, true);
					} else
					if (footerPulling)
					{
						bottomSpacer.setLayoutParams(new android.widget.AbsListView.LayoutParams(
								-1, ScreenUtils.getScreenHeight() + (int) ((float) i * 0.8F)));
						bottomSpacer.invalidate();
						handleMove(i, false);
					}
				}
				break;
			default:
				break;
		}
		// Always passes the event on to ListView, so normal scrolling and clicks still work during
		// a pull.
		return super.onTouchEvent(paramMotionEvent);
	}

	/**
	 * handleMove starts no load until a non-null listener has been set here.
	 */
	public void setUpdateListener(ResultCallback res)
	{
		updateListener = res;
	}
}
