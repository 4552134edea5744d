/*
 * Builds the registration form in code. A focusable card holds a title, an account field and a
 * masked password field. Below it come a transparent separator, a full-width confirm button with a
 * text label drawn over it, and a note at the bottom. Views are placed with RelativeLayout rules
 * keyed on the numeric ids set here, so changing an id means changing the rules that name it.
 * Confirm clicks go to confirmClickListener.
 */
package cn.garmevio.share3;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.DrawableIds;
import cn.garmevio.config.DimenUtils;
import cn.garmevio.shareWeibo.ShareCallback;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.ScreenUtils;

public class RegisterView extends RelativeLayout 
{
	/**
	 * Static, so computed once when the class loads, using whatever screen values ScreenUtils
	 * holds at that moment.
	 */
	private static final int TOP_MARGIN = ScreenUtils.scaleBy720(33);
	private static final int SPACING = ScreenUtils.scaleBy720(22);
	private static final int BOTTOM_MARGIN = ScreenUtils.scaleBy720(18);
	
	private ShareCallback shareTarget = null;
	private Context context = null;
	protected TextView titleView;
	protected EditText accountInput;
	protected EditText passwordInput;
	
	private LoginCallback loginBgListener = null;
	protected String accountHint = "用户名/E-mail";
	protected String passwordHint = "密  码";
	
	private String tag = "Share";
	private int width = ScreenUtils.scaleBy720(540);
	private RelativeLayout.LayoutParams params = null;
	StateImageView confirmButton = null;
	
	/**
	 * Field initializers run before the constructor body calls initViews, so this listener already
	 * exists when it is attached to confirmButton.
	 */
	protected OnClickListener confirmClickListener = new RegisterClickListener(this);
	
	/**
	 * Package-private, so other classes in this package can read the listener stored by
	 * setRegisterDialogBgListener.
	 */
	RegisterSubmitListener registerBgListener = null;
	
	public RegisterView(Context context, ShareCallback shareTarget)
	{
		super(context);
		this.shareTarget = shareTarget;
		initViews(context);
	}

	/**
	 * Detaches the listeners attached in initViews and removes every child. The constructor always
	 * runs initViews, so the fields read here are already set.
	 */
	public void release()
	{
		confirmButton.setOnClickListener(null);
		accountInput.setOnFocusChangeListener(null);
		passwordInput.setOnFocusChangeListener(null);
		
		removeAllViews();
	}

	protected void initViews(Context context)
	{
		this.context = context;
		RelativeLayout relativeLayout;
		LinearLayout linearLayout;
		View separateLine;
		int buttonHeight;
		LinearLayout.LayoutParams buttonParams;
		RelativeLayout layout;
		TextView confirmText;
		TextView label;

		// With width 540, inputWidth is (int)(540 * 0.9f) = 486, leaving 27 on each side of the
		// centered fields.
		int inputWidth = (int)(width * 0.9f);
			
		relativeLayout = new RelativeLayout(this.context);
		relativeLayout.setBackgroundResource(DrawableIds.choosepreviewsharealertviewtextbg);
		// Id 6 is the anchor for the separator's BELOW rule, which places the separator and
		// everything after it under this card.
		relativeLayout.setId(6);
		//用来捕获绑定，注册界面的焦点
		relativeLayout.setFocusable(true);
		relativeLayout.setFocusableInTouchMode(true);

		params = new RelativeLayout.LayoutParams(width, ScreenUtils.scaleBy720(358) + SPACING);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(relativeLayout, params);
			
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_HORIZONTAL);
		params.topMargin = TOP_MARGIN;
		
		titleView = new TextView(context);
		
		relativeLayout.addView(titleView, params);
		
		titleView.setTextColor(0xffffb6c1);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		titleView.setText("注册Pictora");
		// Id 1 anchors the account field's BELOW rule.
		titleView.setId(1);
		
		params = new RelativeLayout.LayoutParams(inputWidth, ScreenUtils.scaleBy720(89));
		params.addRule(RelativeLayout.BELOW, 1);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = TOP_MARGIN;
		
		accountInput = new EditText(context);
		
		relativeLayout.addView(accountInput, params);
		
		accountInput.setSingleLine();
		accountInput.setTextColor(0xFF000000);
		accountInput.setBackgroundColor(0xFF696969);
		accountInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		accountInput.setHint(accountHint);
		accountInput.setHintTextColor(Color.LTGRAY);
		// Id 2 anchors the password field's BELOW rule.
		accountInput.setId(2);
		accountInput.setGravity(Gravity.CENTER_VERTICAL);
		accountInput.setPadding(DimenUtils.scale(24), 0, 0, 0);
		
		params = new RelativeLayout.LayoutParams(inputWidth, ScreenUtils.scaleBy720(89));
		params.addRule(BELOW, 2);
		params.addRule(CENTER_HORIZONTAL);
		params.topMargin = SPACING;
		params.bottomMargin = TOP_MARGIN + SPACING;
		
		passwordInput = new EditText(context);
		
		relativeLayout.addView(passwordInput, params);
		
		passwordInput.setSingleLine();
		passwordInput.setBackgroundColor(0xFF696969);
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// Combining the text class with the password variation masks the typed characters.
		passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		passwordInput.setHint(passwordHint);
		passwordInput.setHintTextColor(Color.LTGRAY);
		passwordInput.setId(3);
		passwordInput.setGravity(Gravity.CENTER_VERTICAL);
		passwordInput.setPadding(DimenUtils.scale(24), 0, 0, 0);
		
		params = new RelativeLayout.LayoutParams(width, 1);
		params.addRule(RelativeLayout.BELOW, 6);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		separateLine = new View(this.context);
		separateLine.setId(4);
		// A color of zero is fully transparent, so this one-pixel strip only spaces the card from
		// the button row.
		separateLine.setBackgroundColor(0);
		
		addView(separateLine, params);
		
		params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Placed under id 4, the separator, so the button row sits right below the card.
		params.addRule(RelativeLayout.BELOW, 4);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		linearLayout = new LinearLayout(this.context);
		linearLayout.setId(5);
		
		addView(linearLayout, params);
		
		buttonHeight = ScreenUtils.scaleBy720(94);
		// This is the row's only child and has weight 1, so it gets width / 2 plus all the
		// leftover space. With width 540 that is 270 + 270 = 540, the full row.
		buttonParams = new LinearLayout.LayoutParams(width / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		buttonParams.weight = 1.0f;
		
		layout = new RelativeLayout(this.context);
		
		linearLayout.addView(layout, buttonParams);
		
		confirmButton = new StateImageView(this.context);
		
		confirmButton.setOnClickListener(confirmClickListener);
		confirmButton.setStateRes(DrawableIds.choosepreviewsharealertviewsurebg, DrawableIds.choosepreviewsharealertviewsurebghover);
		confirmButton.setMyScaleType(ImageView.ScaleType.FIT_XY);
		
		params = new RelativeLayout.LayoutParams(width, buttonHeight);
		
		layout.addView(confirmButton, params);
		
		confirmText = new TextView(this.context);
		
		params = new RelativeLayout.LayoutParams(width, buttonHeight);
		
		confirmText.setText("免费注册");
		confirmText.setTextSize(14);
		confirmText.setTextColor(0xffffffff);
		confirmText.setGravity(Gravity.CENTER);
		
		// The label and the button have the same size and the same default top-left position. The
		// label is added later, so it draws on top. A plain TextView is not clickable by default,
		// so taps pass through to confirmButton underneath.
		layout.addView(confirmText, params);
		
		params = new RelativeLayout.LayoutParams(width, 80);
		// Placed under the button row (id 5), with BOTTOM_MARGIN of space above it.
		params.addRule(RelativeLayout.BELOW, 5);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = BOTTOM_MARGIN;

		label = new TextView(this.context);
		label.setText("同时也可以在www.pictora.example登录哦");
		label.setTextSize(12);
		label.setTextColor(0xffffffff);
		label.setGravity(Gravity.CENTER);
		
		addView(label, params);
	}

	public void setLoginDialogBgListener(LoginCallback listener)
	{
		this.loginBgListener = listener;
	}

	/**
	 * Replaces any earlier listener; passing null clears it.
	 */
	public void setRegisterDialogBgListener(RegisterSubmitListener listener)
	{
		registerBgListener = listener;
	}
}
