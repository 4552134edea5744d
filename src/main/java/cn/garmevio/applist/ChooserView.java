package cn.garmevio.applist;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.phpshop.universal.postermaster.R;

import java.util.ArrayList;

import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.model.StyleBean;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.ScreenUtils;

/**
 * Page 5, the photo chooser. A header with the photo tab (every picture, MaterialListLayout) and
 * the album tab (AppListLayout; a tapped album opens its pictures, with a back button). Mode 0
 * hands back one picture as soon as it is tapped; every other mode collects the picks in the
 * bottom bar (up to maxCount) until "next" hands them all back (at least minCount). The paths go
 * to the PathsCallback with the style bean.
 */
public class ChooserView extends RelativeLayout implements PageLifecycle, LoadingDialog
{
	String tag = "ChooserView";
	Context context;
	int mode = 0;
	boolean pickMode = false;
	int maxCount;
	int minCount;
	/**
	 * Narrowest side-to-side ratio (folded to at most 1) that modes 0 to 2 accept.
	 */
	float minRatio = 0.f;
	ArrayList selected = new ArrayList();
	ArrayList previewList;
	int curSelIndex = 0;
	BottomBar bottomBar;
	RelativeLayout headerView;
	StateImageView backView;
	TextView appTab;
	TextView photoTab;
	TextView tipView;
	TextView hintView;
	RelativeLayout contentView;
	AppListLayout appBody;
	MaterialListLayout photoBody;
	private PathsCallback chooseListener;
	private StyleBean styleBean;
	private OnClickListener tabListener = new TabClickListener(this);

	public ChooserView(Context context)
	{
		super(context);
		this.context = context;
		this.initViews(context);
	}

	private void initViews(Context context)
	{
		this.setBackgroundColor(0xffffffff);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scaleBy720(90));
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerView = new RelativeLayout(context);
		BitmapDrawable bg = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.main_topbar_bg_fill));
		bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		headerView.setBackgroundDrawable(bg);
		this.addView(headerView, lp);
		headerView.setId(1);

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		backView = new StateImageView(context, R.drawable.main_topbar_back_out, R.drawable.main_topbar_back_over);
		backView.setOnClickListener(tabListener);
		backView.setVisibility(View.GONE);
		headerView.addView(backView, lp);
		backView.setId(2);

		// An opened album's name stands right of the centred tabs (id 4), in up to two lines.
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, 4);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		tipView = new TextView(context);
		tipView.setTextColor(0xffffffff);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tipView.setMaxLines(2);
		tipView.setEllipsize(TextUtils.TruncateAt.END);
		tipView.setVisibility(View.GONE);
		headerView.addView(tipView, lp);

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout tabs = new LinearLayout(context);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		headerView.addView(tabs, lp);
		tabs.setId(4);
		photoTab = new TextView(context);
		photoTab.setText("照片");
		appTab = new TextView(context);
		appTab.setText("相册");
		TextView[] tabViews = {photoTab, appTab};
		for(int i = 0; i < tabViews.length; i++)
		{
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenUtils.scaleBy720(160), LinearLayout.LayoutParams.MATCH_PARENT);
			tabViews[i].setGravity(Gravity.CENTER);
			tabViews[i].setTextColor(0xffffffff);
			tabViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			tabViews[i].setOnClickListener(tabListener);
			tabs.addView(tabViews[i], llp);
		}

		// Id 3 is the bottom bar, added by setMode.
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, 1);
		lp.addRule(RelativeLayout.ABOVE, 3);
		contentView = new RelativeLayout(context);
		this.addView(contentView, lp);
		photoBody = new MaterialListLayout(context);
		photoBody.preChooseCallback = new PreChooseListener(this);
		photoBody.selectionCallback = new SelectionListener(this);
		contentView.addView(photoBody, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		appBody = new AppListLayout(context);
		appBody.setOnItemClickListener(this);
		appBody.setVisibility(View.INVISIBLE);
		contentView.addView(appBody, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		hintView = new TextView(context);
		hintView.setText("没有找到存储卡，无法读取图片");
		hintView.setTextColor(0xff646464);
		hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		hintView.setVisibility(View.GONE);
		this.addView(hintView, lp);
	}

	/**
	 * Every mode but 0 keeps a selection, shown in the bottom bar.
	 */
	public void setMode(int mode)
	{
		this.mode = mode;
		if(mode != 0 && bottomBar == null)
		{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomBar = new BottomBar(this, context);
			this.addView(bottomBar, lp);
			bottomBar.setId(3);
		}
	}

	public void setChooseMaxNumber(int count)
	{
		this.maxCount = count;
		if(bottomBar != null) bottomBar.setCount(selected.size());
	}

	public void setChooseMinNumber(int count)
	{
		this.minCount = count;
	}

	/**
	 * The video templates ask for an exact number of pictures, which the bar's title says.
	 */
	public void setBusinessVideo(boolean video)
	{
		this.pickMode = video;
		if(bottomBar != null) bottomBar.setCount(selected.size());
	}

	public void setOnChooseListener(PathsCallback listener)
	{
		this.chooseListener = listener;
	}

	public void setStyleBean(StyleBean styleBean)
	{
		this.styleBean = styleBean;
	}

	public void setSelImgs(EffectInfo[] imgs)
	{
		selected.clear();
		if(imgs != null)
		{
			for(int i = 0; i < imgs.length; i++)
			{
				if(imgs[i] != null) selected.add(imgs[i]);
			}
		}
	}

	public EffectInfo[] getSelImgs()
	{
		return (EffectInfo[])selected.toArray(new EffectInfo[selected.size()]);
	}

	/**
	 * Builds the bottom bar again from the selection and reloads the pictures.
	 */
	public void refresh()
	{
		if(bottomBar != null)
		{
			this.removeView(bottomBar);
			bottomBar = null;
		}
		setMode(mode);
		if(bottomBar != null)
		{
			for(int i = 0; i < selected.size(); i++)
			{
				bottomBar.addItem((EffectInfo)selected.get(i));
			}
		}
		init();
	}

	/**
	 * Opens the photo tab, or the hint when there is no storage to read pictures from.
	 */
	public void init()
	{
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			hintView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			headerView.setVisibility(View.GONE);
			return;
		}
		tabListener.onClick(photoTab);
	}

	void loadAppList()
	{
		appBody.loadItems();
	}

	/**
	 * Shows the album's pictures, or every picture for null.
	 */
	void loadAlbum(AppInfo album)
	{
		photoBody.load(album != null ? album.label : null);
	}

	void setBackBtnVisibility(int visibility)
	{
		backView.setVisibility(visibility);
	}

	/**
	 * An album of the album tab was tapped: its pictures open, with the back button and its name.
	 */
	@Override
	public void onItemClick(Object data)
	{
		AppInfo album = (AppInfo)data;
		appBody.setVisibility(View.INVISIBLE);
		photoBody.setVisibility(View.VISIBLE);
		setBackBtnVisibility(View.VISIBLE);
		tipView.setText(album.label);
		tipView.setVisibility(View.VISIBLE);
		loadAlbum(album);
	}

	/**
	 * Inside an album, back returns to the album list; otherwise the activity goes back.
	 */
	@Override
	public boolean onBackPressed()
	{
		if(backView.getVisibility() == View.VISIBLE)
		{
			photoBody.setVisibility(View.INVISIBLE);
			appBody.setVisibility(View.VISIBLE);
			setBackBtnVisibility(View.GONE);
			tipView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	@Override
	public void release()
	{
		appBody.release();
		photoBody.stopped = true;
	}

	/**
	 * Hands the paths to the choose listener.
	 */
	static void submitPaths(ChooserView chooser, String[] paths)
	{
		if(chooser.chooseListener != null)
		{
			chooser.chooseListener.onResult(null, paths, chooser.styleBean);
		}
	}

	/**
	 * Takes a picture out of the selection and the bottom bar.
	 */
	static void removeChosen(ChooserView chooser, EffectInfo info)
	{
		chooser.selected.remove(info);
		info.checked = false;
		chooser.bottomBar.removeItem(info);
	}
}
