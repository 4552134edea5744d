/*
 * Page that lays an intro picture, an action button and an optional "no more tips" checkbox over a
 * screenshot background. The content slides in from above and slides down on exit. The constructor
 * builds the views and posts ShowAnimationTask; the end of animateIn re-enables the back button. A
 * back press replays the back button's click once, guarded by backHandled, which runs
 * exitFirstView3. ExitAnimationListener and ExitFinishTask then hide firstView, clear backHandled
 * and call the activity's onBackPressed. A later onBackPressed that finds firstView invisible
 * drops the listener, recycles the screenshot and returns false.
 */
package cn.garmevio.tobeauty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.log.Logger;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

public class ToBeautyView extends RelativeLayout implements PageLifecycle
{
	static String TAG = "ToBeautyPage";

	Context context = null;
	
	/**
	 * Screenshot drawn as the background; recycled and nulled only in onBackPressed's leaving
	 * branch.
	 */
	private Bitmap screenBitmap = null;

	/**
	 * Picks the button label, decides whether tipCheck is created, and is passed to
	 * callback.onChoice.
	 */
	boolean installMode = false;

	/**
	 * Bound to the constructing thread's looper; the show, clickable-reset and exit-finish tasks
	 * are all posted here.
	 */
	Handler handler = new Handler();

	/**
	 * Scratch field, replaced with fresh params before each addView in buildViews.
	 */
	private RelativeLayout.LayoutParams layoutParams = null;

	/**
	 * Holds the content and the back button; its visibility selects the branch taken in
	 * onBackPressed.
	 */
	RelativeLayout firstView = null;

	private RelativeLayout contentLayout = null;

	private RelativeLayout buttonLayout = null;

	StateImageView toBeautyButton = null;

	private TextView buttonText = null;
	
	CheckBox tipCheck = null;
	/**
	 * Also clicked directly from onBackPressed, so the back key and this button share one exit
	 * path.
	 */
	ImageView backButton = null;

	/**
	 * Width of contentLayout and tipView, and the target width when scaling the intro picture.
	 */
	private int contentWidth = ScreenUtils.scaleBy720(540);

	/**
	 * Set only on the back-button path; ExitFinishTask calls activity.onBackPressed only when this
	 * is true.
	 */
	boolean exiting = false;

	/**
	 * Shared by all three clickable views; set to null once the page releases on back.
	 */
	private OnClickListener clickListener = new ButtonClickListener(this);

	/**
	 * Stops onBackPressed from starting a second exit while one is running; ExitFinishTask clears
	 * it.
	 */
	boolean backHandled = false;

	/**
	 * May be null; ButtonClickListener checks before calling onChoice.
	 */
	OnChoiceListener callback = null;

	Activity activity;
	
	
	public ToBeautyView(Context context, Bitmap screenBitmap, boolean isInstall, OnChoiceListener callbackListener)
	{
		super(context);

		this.context = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		this.activity = (Activity) context;
		this.screenBitmap = screenBitmap;
		this.installMode = isInstall;
		this.callback = callbackListener;
		buildViews();
	}

	private void buildViews()
	{
		if (screenBitmap != null)
		{
			Drawable screenDrawable = ScreenUtils.bitmapToDrawable(screenBitmap);
			if (screenDrawable != null)
			{
				setBackgroundDrawable(screenDrawable);
			}
		}

		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		firstView = new RelativeLayout(context);
		addView(firstView, layoutParams);

		layoutParams = new LayoutParams(contentWidth, LayoutParams.WRAP_CONTENT);
		contentLayout = new RelativeLayout(context);
		contentLayout.setPadding(0, 0, 0, ScreenUtils.scaleBy720(50));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The ids 1, 2, 5 and 6 let RelativeLayout rules refer to siblings: the button sits below
		// and aligned with view 2, and the checkbox sits below view 5.
		contentLayout.setId(1);
		firstView.addView(contentLayout, layoutParams);

		// pic

		Bitmap tipPic = null;
		// The downloaded picture is used first; if it is missing or can't be decoded, the bundled
		// intro image is used instead.
		tipPic = BitmapFactory.decodeFile(FileUtils.getRootPath() + "PhotoApp/appdata/ToBeauty/" + "tobeauty.img");

		if (tipPic == null)
		{
			tipPic = BitmapFactory.decodeResource(getResources(), R.drawable.tobeauty_intro);

		}
		// Scales to contentWidth with the same factor on both axes. For example, with contentWidth
		// 540 and a 1080x600 picture, f is 0.5 and the result is 540x300.
		if (tipPic != null  && tipPic.getWidth() > 0 && tipPic.getHeight() > 0 && tipPic.getWidth() > 0)
		{
			int w = tipPic.getWidth();
			int h = tipPic.getHeight();
			Matrix matrix = new Matrix();
			float f = (float) contentWidth / w;
			matrix.postScale(f, f);
			tipPic = Bitmap.createBitmap(tipPic, 0, 0, w, h, matrix, true);
		}

		layoutParams = new LayoutParams(contentWidth, LayoutParams.WRAP_CONTENT);
		ImageView tipView = new ImageView(context);
		// If both decodes failed, tipPic is null and the image view stays empty.
		tipView.setImageBitmap(tipPic);

		tipView.setId(2);
		contentLayout.addView(tipView, layoutParams);
		
		//button

		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.scaleBy720(88));
		layoutParams.addRule(RelativeLayout.BELOW, 2);
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 2);
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 2);
		buttonLayout = new RelativeLayout(context);
		buttonLayout.setId(5);
		contentLayout.addView(buttonLayout, layoutParams);

		// The button image fills buttonLayout, and the label is centered over it as a separate
		// TextView.
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		toBeautyButton = new StateImageView(context);
		toBeautyButton.setOnClickListener(clickListener);
		toBeautyButton.setScaleType(ImageView.ScaleType.FIT_XY);
		toBeautyButton.setStateRes(R.drawable.tobeauty_btn_nor, R.drawable.tobeauty_btn_hover);
		buttonLayout.addView(toBeautyButton, layoutParams);
		
		
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		buttonText = new TextView(context);
		buttonText.setTextColor(0xFFFFFFFF);
		buttonText.setTextSize(14);

		if (installMode)
		{
			buttonText.setText("马上安装");
		}
		else
		{
			buttonText.setText("马上使用");
		}

		buttonLayout.addView(buttonText, layoutParams);

		//tip
		if (!installMode)
		{
			// tipCheckButton
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.BELOW, 5);
			layoutParams.topMargin = ScreenUtils.scaleBy720(40);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			StateListDrawable stateListDrawable = new StateListDrawable();
			// StateListDrawable uses the first state that matches, so checked must be added before
			// enabled or the checked image would never show.
			stateListDrawable.addState(new int[] { android.R.attr.state_checked }, 
					context.getResources().getDrawable(R.drawable.tip_check_true));
			stateListDrawable.addState(new int[] { android.R.attr.state_enabled}, 
					context.getResources().getDrawable(R.drawable.tip_check_false));
			tipCheck = new CheckBox(context);
			tipCheck.setId(6);
			tipCheck.setButtonDrawable(stateListDrawable);
			tipCheck.setText("不再提示");
			tipCheck.setTextSize(12);
			tipCheck.setTextColor(0xFFFFFFFF);
			tipCheck.setOnClickListener(clickListener);
			
			contentLayout.addView(tipCheck, layoutParams);
		}
		
		// Hidden until animateIn, so the content doesn't flash at its final position before
		// sliding.
		contentLayout.setVisibility(View.INVISIBLE);
		
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.bottomMargin = ScreenUtils.scaleBy720(100);
		backButton = new ImageView(context);
		backButton.setImageResource(R.drawable.choosepreviewbackbuttonimage);
		backButton.setOnClickListener(clickListener);
		firstView.addView(backButton, layoutParams);
		
		// animateIn reads contentLayout's height and top, which are only set after a layout pass;
		// the delay lets one run first.
		handler.postDelayed(new ShowAnimationTask(this), 50);
	}
	
	final void animateIn()
	{
		AnimationSet animationSet = new AnimationSet(true);
		contentLayout.setVisibility(View.VISIBLE);

		// Starts the content fully above the screen. For example, with height 700 and top 290, it
		// starts at -990 and moves to 0 over 500 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -contentLayout.getHeight() - contentLayout.getTop(), 0);
		translateAnimation.setDuration(500);
		translateAnimation.setInterpolator(new LinearInterpolator());
		animationSet.addAnimation(translateAnimation);
		translateAnimation.setAnimationListener(new BackButtonListener(this));
		contentLayout.startAnimation(animationSet);

	}

	/**
	 * Nulls the field after recycling, so repeat calls do nothing.
	 */
	private void recycleScreenBitmap()
	{

		if (screenBitmap != null)
		{

			if (screenBitmap != null && !screenBitmap.isRecycled())
			{
				screenBitmap.recycle();
				screenBitmap = null;
			}

			Logger.debug(TAG, "recycledScreenBmp()");
		}
	}

	public void exitFirstView3()
	{
		Logger.debug(TAG, "exitFirstView()");
		AnimationSet animationSet = new AnimationSet(true);
		// Moves the content down by screen height minus its top, which puts its top edge at the
		// bottom of the screen. For example, 1280 - 290 = 990.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, ScreenUtils.getScreenHeight()
				- contentLayout.getTop());
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setDuration(300);
		animationSet.addAnimation(translateAnimation);
		translateAnimation.setAnimationListener(new ExitAnimationListener(this));
		contentLayout.startAnimation(animationSet);
	}
	
	@Override
	public boolean onPageResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	@Override
	public boolean onBackPressed()
	{
		// Returns true (consumed) except in the branch that releases the page.
		boolean result = true;

		if (!backHandled)
		{
			backHandled = true;

			if (clickListener != null && firstView != null && firstView.getVisibility() == View.VISIBLE)
			{
				Logger.debug(TAG, "mFirstView.getVisibility() == VISIBLE");

				// This also disables the back button for two seconds, sets exiting and starts
				// exitFirstView3.
				clickListener.onClick(backButton);

			}
			else
			{
				// Runs when firstView is already hidden: drops the shared listener, frees the
				// screenshot and returns false so the back press is not consumed.
				clickListener = null;

				recycleScreenBitmap();

				result = false;
			}

		}

		return result;
	}

	/**
	 * Key events are not consumed, and each page flag below returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	public boolean isModal()
	{
		return false;
	}

	public boolean isInterruptible()
	{
		return false;
	}

	public boolean isFullscreen()
	{
		return false;
	}

	public boolean isTransparent()
	{
		return false;
	}

	/**
	 * Only logs, and returns false.
	 */
	@Override
	public boolean onResume()
	{
		Logger.debug(TAG, "  跳转返回     onResume ---  ");
		return false;
	}

	/**
	 * No-op.
	 */
	public void onHide()
	{
	}

	/**
	 * No-op; the screenshot is released in onBackPressed instead.
	 */
	@Override
	public void release()
	{

	}
}
