/*
 * A full-screen dialog that shows a RegisterView over a background, with a back image near the
 * bottom. The view is added invisible, and a runnable posted 200 ms later takes over its
 * appearance; animateIn slides it down from above and animateOut slides it off the bottom, with
 * listener classes handling each animation's end. register() stores the credentials, shows a
 * spinner and starts AccountService.registerInBackground with a RegisterResultHandler. The back
 * key acts only on its first press, when it goes to the same listener as the back image if the
 * view is visible.
 */
package cn.garmevio.share3;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.DrawableIds;
import cn.garmevio.config.AccountService;
import cn.garmevio.shareWeibo.ShareCallback;
import cn.garmevio.utils.ScreenUtils;

public class RegisterDialog extends Dialog
{
	private Context context = null;

	private RelativeLayout rootLayout = null;

	protected RegisterView loginView;

	protected String account;

	protected String password;
	
	protected String extraInfo;
	
	private EditText inputField = null;

	private RelativeLayout.LayoutParams layoutParams = null;
	
	ImageView backButton = null;

	/**
	 * Initialized before the constructor body runs init(), so addBackButton always attaches a
	 * non-null listener.
	 */
	private View.OnClickListener backClickListener = new RegisterDialogClickListener(this);
	

	ShareCallback shareManager = null;

	protected ProgressDialog progressDialog = null;

	private String shareTag = "Share";

	/**
	 * Bound to the thread that constructs the dialog, so the delayed runnable runs on that thread.
	 */
	Handler handler = new Handler();

	protected RegisterResultListener resultListener = null;

	public RegisterDialog(Context context, int theme, ShareCallback manager)
	{
		super(context, theme);
		this.context = context;
		shareManager = manager;
		init();
	}

	private void init()
	{
		// The smaller screen side is used as the width and the larger as the height, so the
		// content is portrait-shaped whatever the current orientation.
		int w = ScreenUtils.getMinScreenSize();
		int h = ScreenUtils.getMaxScreenSize();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundResource(DrawableIds.shareview_bg);
		setContentView(rootLayout, params);
		addLoginView();
		addBackButton();
	}

	private void addBackButton()
	{
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.bottomMargin = ScreenUtils.scaleBy720(150);
		backButton = new ImageView(context);
		backButton.setImageResource(DrawableIds.choosepreviewbackbuttonimage);
		backButton.setOnClickListener(backClickListener);
		rootLayout.addView(backButton, layoutParams);
	}

	// Slides the register view in from above the screen
	final void animateIn()
	{
		AnimationSet set = new AnimationSet(true);
		loginView.setVisibility(View.VISIBLE);
		// Starting at -(height + top) puts the view's bottom edge at the top of its parent; with
		// top 300 and height 500, it starts 800 px up. Before layout, both values are 0 and the
		// view does not move.
		TranslateAnimation animation = new TranslateAnimation(0, 0, -loginView.getHeight() - loginView.getTop(), 0);
		animation.setDuration(500);
		animation.setInterpolator(new LinearInterpolator());
		set.addAnimation(animation);
		animation.setAnimationListener(new RegisterAnimationEndListener(this));
		loginView.startAnimation(set);

	}

	protected void addLoginView()
	{
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		loginView = new RegisterView(context, shareManager);
		loginView.setRegisterDialogBgListener(new RegisterSubmitBridge(this));
		rootLayout.addView(loginView, layoutParams);
		// INVISIBLE, unlike GONE, keeps the view in layout, so its height and top are measured by
		// the time animateIn reads them.
		loginView.setVisibility(View.INVISIBLE);
		handler.postDelayed(new RegisterDialogShowRunnable(this), 200);
	}

	public void setResultListener(RegisterResultListener l)
	{
		resultListener = l;
	}
	public void register(String account, String password)
	{
		this.account = account;
		this.password = password;
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage("注册中...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		
		AccountService.registerInBackground(getContext(), account, password, new RegisterResultHandler(this));
	}

	// Slides the register view out below the screen
	public void animateOut()
	{
		AnimationSet set = new AnimationSet(true);
		// Moves the view down by the long screen side minus its top, so its top edge ends at the
		// bottom of the screen; with a max size of 1280 and top 300, it moves 980 px.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, ScreenUtils.getMaxScreenSize() - loginView.getTop());
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(300);
		set.addAnimation(animation);
		animation.setAnimationListener(new RegisterCloseAnimationListener(this));
		loginView.startAnimation(set);
	}

	/**
	 * Nothing here resets this flag, so only the first back press in the dialog's life does
	 * anything.
	 */
	boolean backPressed = false;

	@Override
	public void onBackPressed()
	{
		if(!backPressed)
		{
			backPressed = true;
			// While the register view is visible, the back key behaves like a tap on backButton;
			// otherwise the default dismissal runs.
			if(backClickListener != null && loginView != null && loginView.getVisibility() == View.VISIBLE)
			{
				backClickListener.onClick(backButton);
			}
			else
			{
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onStop()
	{
		// loginView is created in the constructor through init(), so it is set whenever the dialog
		// stops.
		loginView.release();
		super.onStop();
	}

}
