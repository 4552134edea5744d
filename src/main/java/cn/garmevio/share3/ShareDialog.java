/*
 * Full-screen share dialog: a layout sized to the smaller by the larger screen dimension holds a
 * centered ShareBindView and a back button near the bottom. The content starts invisible and
 * slides down into place after a 200 ms delay through ShareDialogShowRunnable. The back button or
 * Back key slides it down off screen, and ShareDialogCloseAnimationListener and
 * ShareDialogCloseRunnable then hide it, notify shareTarget and dismiss. The shared isClosing flag
 * stops repeated Back key presses from restarting the close.
 */
package cn.garmevio.share3;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.DrawableIds;
import cn.garmevio.shareWeibo.ProgressListener;
import cn.garmevio.shareWeibo.ShareCallback;
import cn.garmevio.utils.ScreenUtils;

public class ShareDialog extends Dialog
{
	private String subtitle;
	private String title;
	private Bitmap backgroundBitmap;
	private RelativeLayout rootLayout = null;
	private Context context = null;
	private RelativeLayout.LayoutParams buttonParams = null;
	ImageView backButton = null; //返回按键
	ProgressListener shareListener;
	ShareCallback shareTarget = null;
	/**
	 * Field initializers run before the constructor calls initBackButton, so this listener exists
	 * when it is attached.
	 */
	private View.OnClickListener backClickListener = new ShareDialogClickListener(this);
	ShareBindView contentView = null;
	private int stateFlags = 0;
	Handler handler = new Handler();
	boolean isClosing = false;

	public ShareDialog(Context context, int theme, String subtitle, Bitmap bitmap, String title, ProgressListener listener, ShareCallback callback)
	{
		super(context, theme);
		backgroundBitmap = bitmap;
		this.title = title;
		this.subtitle = subtitle;
		shareListener = listener;
		shareTarget = callback;
		this.context = context;
		initContent();
	}

	private void initContent()
	{
		int minSize = ScreenUtils.getMinScreenSize();
		int maxSize = ScreenUtils.getMaxScreenSize();

		// Width takes the smaller screen dimension and height the larger, for example 720 by 1280.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(minSize, maxSize);

		rootLayout = new RelativeLayout(context);

		rootLayout.setBackgroundResource(DrawableIds.shareview_bg);


		setContentView(rootLayout, params);

		addContentView();

		initBackButton();
	}

	private void initBackButton()
	{
		buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonParams.bottomMargin = ScreenUtils.scaleBy720(150);

		backButton = new ImageView(context);

		backButton.setImageResource(DrawableIds.choosepreviewbackbuttonimage);
		backButton.setOnClickListener(backClickListener);

		rootLayout.addView(backButton, buttonParams);
	}

	final void slideIn()
	{
		AnimationSet set = new AnimationSet(true);
		contentView.setVisibility(View.VISIBLE);
		// Here minSize holds the view's top and maxSize its height. Starting at -(height + top)
		// puts the view's bottom edge at the top of its parent; for example, top 300 and height
		// 400 give a start offset of -700.
		int minSize = contentView.getTop();
		int maxSize = contentView.getHeight();
		TranslateAnimation trans = new TranslateAnimation(0, 0, -maxSize - minSize, 0);
		trans.setDuration(500);
		trans.setInterpolator(new LinearInterpolator());
		set.addAnimation(trans);
		trans.setAnimationListener(new ShareDialogAnimationListener(this));
		contentView.startAnimation(set);
	}

	protected void addContentView()
	{

		buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		ShareDialogSelectListener listener = new ShareDialogSelectListener(this);
		contentView = new ShareBindView(context, subtitle, backgroundBitmap, title, listener, shareTarget);

		rootLayout.addView(contentView, buttonParams);
		contentView.setVisibility(View.INVISIBLE);
		// slideIn measures the view with getTop and getHeight, which stay zero until layout.
		// Posting it 200 ms later moves that measurement past construction.
		handler.postDelayed(new ShareDialogShowRunnable(this), 200l);
	}

	public void slideOut()
	{
		AnimationSet set = new AnimationSet(true);

		int maxSize = ScreenUtils.getMaxScreenSize();
		int minSize = contentView.getTop();
		// Moves the view down by the larger screen dimension minus its top, so its top edge ends
		// at that dimension: top 300 on a 1280 screen gives 980.
		TranslateAnimation trans = new TranslateAnimation(0, 0, 0, maxSize - minSize);
		trans.setInterpolator(new LinearInterpolator());
		trans.setDuration(300l);
		set.addAnimation(trans);
		trans.setAnimationListener(new ShareDialogCloseAnimationListener(this));
		contentView.startAnimation(set);
	}

	@SuppressWarnings("all")
	@Override
	public void onBackPressed()
	{
		// Only the first Back press acts. isClosing stays true until ShareDialogCloseRunnable
		// resets it, so later presses are ignored while the close runs.
		if(isClosing == false)
		{
			isClosing = true;
			// With the content visible, Back behaves like tapping the back button and slides out;
			// otherwise the default Back handling runs with no animation.
			if((backClickListener != null) && (contentView != null) && (contentView.getVisibility() == View.VISIBLE))
			{
				backClickListener.onClick(backButton);
			}
			else
			{
				super.onBackPressed();
			}
		}
	}
}
