/*
 * Full-screen dialog that hosts an AccountLoginView, slides it in 200 ms after construction and
 * slides it out on back. The back button becomes clickable only once the slide-in ends. Slide-out
 * listeners hide the view, wait, notify the ShareCallback and dismiss. Login results arrive
 * through LoginResultCallback and go to the LoginResultListener given to setLoginListener.
 */
package cn.garmevio.share3;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.DrawableIds;
import cn.garmevio.StyleIds;
import cn.garmevio.config.AccountService;
import cn.garmevio.shareWeibo.ShareCallback;
import cn.garmevio.utils.ScreenUtils;

/**
 * 微博授权登录对话框
 * <p>提供微博授权，绑定POCO账号及登录POCO账号
 */
public class LoginDialog extends Dialog {

	/**
	 * Kept for LoginResultCallback, which checks whether it is a finishing Activity before showing
	 * a result alert.
	 */
	Context context = null;

	/**
	 * 界面布局
	 */
	private RelativeLayout rootLayout = null;

	/**
	 * 输入框
	 */
	private EditText inputField = null;
	private RelativeLayout.LayoutParams buttonParams = null;

	/**
	 * 返回按钮
	 */
	ImageView backButton = null;
	/**
	 * Also invoked directly by onBackPressed with backButton as the view, so one slide-out path
	 * serves both.
	 */
	private View.OnClickListener backClickListener = new LoginDialogClickListener(this);

	/**
	 * 微博登录授权监听
	 */
	ShareCallback shareListener = null;

	/**
	 * 登录状态监听
	 */
	protected LoginResultListener loginCallback = null;

	/**
	 * 登录提示框
	 */
	protected ProgressDialog progressDialog = null;

	/**
	 * 日志TAG
	 */
	private String logTag = "Share";

	Handler handler = new Handler();

	/**
	 * 构造函数
	 */
	public LoginDialog(Context contextIn, int theme, ShareCallback shareCallbackIn) {
		super(contextIn, theme);
		context = contextIn;
		shareListener = shareCallbackIn;

		initLayout();
	}

	/**
	 * 初始化布局界面
	 */
	private void initLayout(){
		int w = ScreenUtils.getMinScreenSize();
		int h = ScreenUtils.getMaxScreenSize();
		RelativeLayout.LayoutParams pms = new RelativeLayout.LayoutParams(w, h);
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundResource(DrawableIds.shareview_bg);
		setContentView(rootLayout, pms);
		addLoginView();
		initBackButton();
	}

	/**
	 * 创建底部返回按钮
	 */
	private void initBackButton(){
		buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonParams.bottomMargin = ScreenUtils.scaleBy720(150);
		backButton = new ImageView(context);
		backButton.setImageResource(DrawableIds.choosepreviewbackbuttonimage);
		backButton.setOnClickListener(backClickListener);
		// Must follow setOnClickListener, which makes the view clickable again;
		// ShowAnimationListener re-enables it when the slide-in ends.
		backButton.setClickable(false);
		rootLayout.addView(backButton, buttonParams);
	}

	/**
	 * 滑入登录界面
	 */
	final void slideInLoginView(){
		AnimationSet pms = new AnimationSet(true);
		loginView.setVisibility(View.VISIBLE);
		// Starts the view its height plus top above its laid-out place, e.g. top 300 and height
		// 600 give -900, fully off the top edge; both values are 0 before layout.
		TranslateAnimation ms = new
				TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -loginView.getHeight() - loginView.getTop(), Animation.ABSOLUTE, 0);
		ms.setDuration(500);
		ms.setInterpolator(new LinearInterpolator());
		pms.addAnimation(ms);
		ms.setAnimationListener(new ShowAnimationListener(this));
		loginView.startAnimation(pms);
	}

	/**
	 * POCO登录界面
	 */
	protected AccountLoginView loginView;

	/**
	 * 创建登录界面
	 */
	protected void addLoginView(){
		buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		loginView = new AccountLoginView(context, shareListener);
		loginView.setLoginDialogBgListener(new LoginDialogCallback(this));
		loginView.setVisibility(View.INVISIBLE);
		rootLayout.addView(loginView, buttonParams);

		handler.postDelayed(new ShowAnimationTask(this), 200);
	}

	/**
	 * 结束
	 */
	public void finishWithResult(int resultCode){
		if (loginCallback != null){
			// Only the result code is passed; account, password, extra info and token are all null
			// here.
			loginCallback.onResult(resultCode, null, null, null, null);
		}
		cancel();
	}

	/**
	 * 设定登录成功监听
	 * @param listener 回调监听，可为空
	 */
	public void setLoginListener(LoginResultListener listener){
		loginCallback = listener;
	}

	protected String account;
	protected String password;
	protected String extraInfo;

	public void openBindDialog(String accountIn, String passwordIn){
		// The RegisterDialog's result lands in WeiboLoginCallback, which stores it in this
		// instance's account fields and opens a second login dialog.
		RegisterDialog dlg = new RegisterDialog(getContext(), StyleIds.dialogfullscreen, shareListener);
		dlg.setResultListener(new WeiboLoginCallback(this));
		dlg.show();

		dismiss();
	}

	/**
	 * 滑出登录界面
	 */
	public void slideOutLoginView(){
		AnimationSet pms = new AnimationSet(true);
		// Moves the view down by the long screen side minus its top, e.g. 1280 - 300 = 980 pixels,
		// taking it past the bottom edge.
		TranslateAnimation ms = new
				TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
						ScreenUtils.getMaxScreenSize() - loginView.getTop()
		);
		ms.setInterpolator(new LinearInterpolator());
		ms.setDuration(300);
		pms.addAnimation(ms);
		// HideAnimationListener sets the back-press guard, hides the view and schedules the
		// dismiss.
		ms.setAnimationListener(new HideAnimationListener(this));
		loginView.startAnimation(pms);
	}

	/**
	 * 登录POCO账号
	 */
	public void login(String u, String p){
		// Requires a non-empty u, since its first and last characters are read.
		String phone;
		//首尾均为数字时按手机号登录
		char f = u.charAt(0);
		char l = u.charAt(u.length() - 1);
		// Digits at both ends mean a phone login with u blanked, e.g. "123456"; otherwise, e.g.
		// "tom1", a username login with phone blank. account keeps the raw input either way.
		if(f >= '0' && f <= '9' && l >= '0' && l <= '9'){
			account = u;
			phone = u;
			u = "";
		}else{
			phone = "";
			account = u;
		}

		progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage("正在登录...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		password = p;

		//登录
		AccountService.loginInBackground(getContext(), phone, u, p, new LoginResultCallback(this));
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Back-press guard: set by the first back press and by the slide-out start, cleared only by
	 * HideDismissTask, so repeats during the slide-out are ignored.
	 */
	boolean backPressed = false;

	@Override
	public void onBackPressed() {
		if(backPressed == false){
			backPressed = true;
			if(backClickListener != null && loginView != null){
				// A visible login view slides out through the click listener; otherwise the
				// default back behaviour closes the dialog.
				if(loginView.getVisibility() == View.VISIBLE){
					backClickListener.onClick(backButton);
				}else{
					super.onBackPressed();
				}
			}else{
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onStop() {
		loginView.release();
		super.onStop();
	}
}
