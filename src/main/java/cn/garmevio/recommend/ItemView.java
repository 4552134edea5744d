/*
 * Builds one row of the recommendation list in code and fills it from a RecommendItem. The
 * constructor runs initViews once to build a fixed tree of nested layouts. bind can then run many
 * times as the row is reused: it sets the text, shows a cached icon or queues a load through
 * RecommendManager, and attaches click listeners. A tap goes through ItemClickListener to
 * confirmDownload, whose positive button passes control to OpenLinkListener, which reads the item
 * last bound here.
 */
package cn.garmevio.recommend;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.imageloader.CacheItem;
import cn.garmevio.imageloader.LoaderConfig;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

public class ItemView extends RelativeLayout {

	public ItemView(Context context) {
		super(context);
		initViews(context);
	}

	public TextView titleView;
	public TextView descriptionView;
	public ImageView icon;
	public RecommendItem item;
	public StateImageView downloadButton;

	/**
	 * Ids set here with setId are the anchors that later RIGHT_OF, LEFT_OF, BELOW and ALIGN_LEFT
	 * rules refer to, so changing an id means changing each rule that names it. Sizes and margins
	 * are passed through ScreenUtils.scale.
	 */
	public void initViews(Context context) {
		// v>v
		LayoutParams params2 = new LayoutParams(LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		RelativeLayout layout_0 = new RelativeLayout(context);
		layout_0.setId(16);
		/* ソフト側独自BOX 始 */
		{
			// Blocking descendant focus stops child views such as the download button from taking
			// focus from this container.
			layout_0
					.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		}
		/* ソフト側独自BOX 終 */
		addView(layout_0, params2);
		RelativeLayout.LayoutParams layoutParams_8 = new RelativeLayout.LayoutParams(
				ScreenUtils.scale(96), ScreenUtils.scale(96));
		// v>v>v>iv
		layoutParams_8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams_8.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams_8.setMargins(ScreenUtils.scale(36), (ScreenUtils.scale(36)), 0,
				(ScreenUtils.scale(36)));
		// v>v>v
		FrameLayout frameLayout_20 = new FrameLayout(context);
		// The frame's default-icon background shows through while the icon holds no bitmap, which
		// is the state bind sets before a load.
		frameLayout_20.setBackgroundResource(R.drawable.recom_default_icon);
		frameLayout_20.setId(12);
		layout_0.addView(frameLayout_20, layoutParams_8);
		FrameLayout.LayoutParams frameLayoutParams_9 = new FrameLayout.LayoutParams(
				ScreenUtils.scale(96),
				ScreenUtils.scale(96));
		// v>v>v
		frameLayoutParams_9.gravity = 17;
		icon = new ImageView(context);
		// FIT_XY stretches whatever bitmap arrives to fill the square, without keeping its aspect
		// ratio.
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setId(11);
		frameLayout_20.addView(icon, frameLayoutParams_9);
		// This area sits right of the icon frame (id 12) and stretches to the parent's right edge.
		RelativeLayout.LayoutParams layoutParams_9 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// v>v
		layoutParams_9.addRule(RelativeLayout.RIGHT_OF, 12);
		layoutParams_9.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams_9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams_9.setMargins(ScreenUtils.scale(36), 0, 0, 0);
		RelativeLayout layout_28 = new RelativeLayout(context);
		layout_28.setId(13);
		layout_0.addView(layout_28, layoutParams_9);
		// The button holder sits at the right edge, centred vertically, and its id 17 is the one
		// the text block's LEFT_OF rule names.
		RelativeLayout.LayoutParams layoutParams_30 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// v>l>v
		layoutParams_30.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams_30.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout layout_31 = new RelativeLayout(context);
		/* ソフト側独自BOX 始 */
		{
			layout_31.setId(17);
		}
		/* ソフト側独自BOX 終 */
		layout_28.addView(layout_31, layoutParams_30);
		RelativeLayout.LayoutParams layoutParams_31 = new RelativeLayout.LayoutParams(
				ScreenUtils.scale(100),
				ScreenUtils.scale(100));
		// v>l>v>ib
		layoutParams_31.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams_31.setMargins(0,0,ScreenUtils.scale(20),0);
		/* ソフト側独自ボタン 始 */
		{
			downloadButton = new StateImageView(context);
			downloadButton.setStateRes(R.drawable.recom_download_normal, R.drawable.recom_download_hover);
		}
		/* ソフト側独自ボタン 終 */
		layout_31.addView(downloadButton, layoutParams_31);
		// Its rules name id 12 and id 17. The 45 scaled units of bottom padding plus the 15-unit
		// bottom margin set the space under the text.
		RelativeLayout.LayoutParams layoutParams_32 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// v>v
		layoutParams_32.addRule(RelativeLayout.RIGHT_OF, 12);
		layoutParams_32.addRule(RelativeLayout.LEFT_OF, 17);
		layoutParams_32.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams_32.setMargins(0, 0, 0,ScreenUtils.scale(15));
		RelativeLayout layout_33 = new RelativeLayout(context);
		layout_33.setPadding(0, 0, 0, ScreenUtils.scale(45));
		layout_28.addView(layout_33, layoutParams_32);
		RelativeLayout.LayoutParams layoutParams_33 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// v>v>tv
		layoutParams_33.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams_33.setMargins(0, (ScreenUtils.scale(40)), 0, 0);
		titleView = new TextView(context);
		titleView.setTextColor(Color.rgb(28, 21, 18));
		titleView.setTextSize(17);
		titleView.setId(14);
		layout_33.addView(titleView, layoutParams_33);
		// The description is anchored below the title (id 14) and aligned to its left edge, so it
		// follows the title's position.
		RelativeLayout.LayoutParams layoutParams_35 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// v>v>tv1
		layoutParams_35.addRule(RelativeLayout.BELOW, 14);
		layoutParams_35.addRule(RelativeLayout.ALIGN_LEFT, 14);
		layoutParams_35.setMargins(0, (ScreenUtils.scale(5)), 0, 0);
		descriptionView = new TextView(context);
		descriptionView.setId(15);
		descriptionView.setTextSize(13);
		descriptionView.setTextColor(Color.rgb(111, 111, 111));
		// A description longer than two lines is cut off with an ellipsis at the end.
		descriptionView.setMaxLines(2);
		descriptionView.setEllipsize(TruncateAt.END);
		layout_33.addView(descriptionView, layoutParams_35);
		RelativeLayout.LayoutParams layoutParams_24 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, 1);
		// v>iv
		layoutParams_24.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ImageView imageView_25 = new ImageView(context);
		imageView_25.setImageResource(R.drawable.appmarket_item_split_line);
		imageView_25.setScaleType(ScaleType.FIT_XY);
		layout_28.addView(imageView_25, layoutParams_24);
	}

	/**
	 * The positive button's OpenLinkListener reads the URL from this view's item field when it is
	 * pressed, not when the dialog is built. A null title shows as the text null in the message.
	 */
	public void confirmDownload(String url, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("免费下载");
		builder.setMessage("是否下载\"" + title + "\"到手机?");
		builder.setPositiveButton("确定", new OpenLinkListener(this));
		builder.setNegativeButton("取消", new CancelDownloadListener(this));
		builder.show();
	}

	public void bind(RecommendItem item, int pos) {
		// The item is stored first because OpenLinkListener reads the link from this field later.
		this.item = item;
		titleView.setText(item.getTitle());
		descriptionView.setText(item.getDescription());
		// Looks up the icon by image URL in RecommendManager's shared bitmap list.
		Bitmap bitmap = RecommendManager.getBitmap(item.getImageUrl());
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
		} else {
			// Clearing the icon stops a reused row from showing the previous item's picture while
			// the new one loads.
			icon.setImageBitmap(null);
			CacheItem cacheItem;

			cacheItem = new CacheItem(item.getId(), item.getImageUrl(), null,
					null);
			// The load request goes to the loader for RecommendManager's current type, so the type
			// set before bind decides which cache receives it.
			RecommendManager.getCurrentLoader().push(cacheItem);
			LoaderConfig.getThread().sendMessage(15);
		}
		// Each bind gives both the button and the whole row a new ItemClickListener holding this
		// item, and it replaces the listener from any earlier bind.
		downloadButton.setOnClickListener(new ItemClickListener(this, item));
		setOnClickListener(new ItemClickListener(this, item));
	}

}
