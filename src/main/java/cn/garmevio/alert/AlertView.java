/*
 * Shows a confirm/cancel alert as a view: a background bitmap (callers pass a screen capture), a
 * centered message box and a row of one or two buttons under it. The constructor stores its inputs
 * and builds the whole view tree at once, so fields changed later do not alter what is shown. Taps
 * on either button go to one shared ButtonClickListener. That listener reads the package-visible
 * button fields and the callback, runs the main activity's back handling and reports the choice.
 * Every PageLifecycle hook here does nothing and returns false.
 */
package cn.garmevio.alert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

public class AlertView extends RelativeLayout implements PageLifecycle
{
	private Context context;
	private Bitmap bgBitmap;
	/**
	 * Package-visible so ButtonClickListener can notify it; may be null, in which case a tap only
	 * runs the back handling.
	 */
	AlertCallback callback;
	
	/**
	 * Width of the message box and of the button row; every child's width is derived from it.
	 */
	private int width = ScreenUtils.scale(540);

	private String title;
	private String cancelText;
	private String sureText;
	
	/**
	 * Reused scratch params; a fresh instance is assigned before each addView, so no two children
	 * share one.
	 */
	private RelativeLayout.LayoutParams params = null;
	private RelativeLayout contentLayout = null;
	
	/**
	 * cancelButton stays null when no cancel label is given; ButtonClickListener tells the buttons
	 * apart by comparing identity with these two fields.
	 */
	StateImageView cancelButton = null;
	StateImageView sureButton = null;
	
	/**
	 * Set by the field initializer before the constructor body runs, so it already exists when
	 * buildLayout attaches it to the buttons.
	 */
	private OnClickListener clickListener = new ButtonClickListener(this);

	/**
	 * text1 is the cancel label and may be null for a single confirm button; text2 is the confirm
	 * label and msg is the message. All fields are assigned before buildLayout reads them.
	 */
	public AlertView(Context context, Bitmap bg, String msg, String text1, String text2, AlertCallback callback)
	{
		super(context);
		this.context = context;
		this.bgBitmap = bg;
		this.title = msg;
		this.cancelText = text1;
		this.sureText = text2;
		this.callback = callback;
		buildLayout();
	}

	/**
	 * Nests three levels: this view centers contentLayout, which stacks the message box above a
	 * horizontal button row, and each button is a RelativeLayout with a label TextView laid over a
	 * state image.
	 */
	private void buildLayout()
	{
		// With no bitmap, or if the conversion yields null, the view keeps its default background.
		if(bgBitmap != null)
		{
			Drawable bgDrawable = ScreenUtils.toDrawable(this.bgBitmap);
			if(bgDrawable != null)
				setBackgroundDrawable(bgDrawable);
		}
		params = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		contentLayout = new RelativeLayout(this.context);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(contentLayout,params);
		
		params = new RelativeLayout.LayoutParams(width, ScreenUtils.scale(380));
		TextView titleView = new TextView(this.context);
		// This id anchors the button row through the BELOW rule further down, so the two values
		// must stay equal.
		titleView.setId(0x0007);
		titleView.setText(title);
		titleView.setTextSize(18);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundResource(R.drawable.choosepreviewsharealertviewtextbg);
		contentLayout.addView(titleView,params);
		
		params = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW,0x0007);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout buttonLayout = new LinearLayout(this.context);
		contentLayout.addView(buttonLayout,params);

		// With a cancel label the row is split into halves: a width of 540 gives two buttons of
		// 270. Without one, the confirm button takes the full width.
		int height = ScreenUtils.scale(94);
		int w = width;
		if(cancelText != null)
		{
			w /= 2;
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
			params3.weight = 1;
			RelativeLayout layout1 = new RelativeLayout(this.context);
			buttonLayout.addView(layout1,params3);
			
			cancelButton = new StateImageView(this.context);
			cancelButton.setOnClickListener(clickListener);
			cancelButton.setStateRes(R.drawable.choosepreviewsharealertviewcancelbg, R.drawable.choosepreviewsharealertviewcancelbghover);
			cancelButton.setMyScaleType(ImageView.ScaleType.FIT_XY);
			params = new RelativeLayout.LayoutParams(w, height);
			layout1.addView(cancelButton,params);

			// The label is added after the image so it draws on top, and it has the same size so
			// the text sits centered over the button.
			TextView cancelTextView = new TextView(this.context);
			params = new RelativeLayout.LayoutParams(w, height);
			cancelTextView.setText(cancelText);
			cancelTextView.setTextSize(14);
			cancelTextView.setTextColor(Color.WHITE);
			cancelTextView.setGravity(Gravity.CENTER);
			layout1.addView(cancelTextView,params);
		}

		// The confirm button is added whether or not there is a cancel label.
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
		params3.weight = 1;
		RelativeLayout layout2 = new RelativeLayout(this.context);
		buttonLayout.addView(layout2,params3);
		
		sureButton = new StateImageView(this.context);
		sureButton.setStateRes(R.drawable.choosepreviewsharealertviewsurebg, R.drawable.choosepreviewsharealertviewsurebghover);
		sureButton.setMyScaleType(ImageView.ScaleType.FIT_XY);
		sureButton.setOnClickListener(clickListener);
		params = new RelativeLayout.LayoutParams(w, height);
		layout2.addView(sureButton,params);

		TextView sureTextView = new TextView(this.context);
		params = new RelativeLayout.LayoutParams(w, height);
		sureTextView.setText(sureText);
		sureTextView.setTextSize(14);
		sureTextView.setTextColor(Color.WHITE);
		sureTextView.setGravity(Gravity.CENTER);
		layout2.addView(sureTextView,params);
	}

	/**
	 * None of the lifecycle and key hooks below do anything; each one only returns false.
	 */
	@Override
	public boolean onPageResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}
	
	@Override
	public boolean onDestroy()
	{
		return false;
	}
	
	@Override
	public boolean onResume()
	{
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onBackPressed()
	{
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	public boolean isBusy()
	{
		return false;
	}

	public boolean canPause()
	{
		return false;
	}

	public boolean canResume()
	{
		return false;
	}

	public boolean canStop()
	{
		return false;
	}

	public boolean canSave()
	{
		return false;
	}
}
