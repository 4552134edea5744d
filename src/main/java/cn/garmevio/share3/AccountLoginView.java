/*
 * Builds, entirely in code, a login panel: a centered card (id 6) holding a title, account and
 * password fields and a row of three alternate-login icons, then below it a thin spacer and a
 * two-button row for registration and login. Every clickable child shares one LoginClickListener,
 * which reads the fields and forwards the outcome to the LoginCallback given through
 * setLoginDialogBgListener. The login button also gets a LoginTouchListener that hides the
 * keyboard. The widget fields are protected or package-private so those listener classes can reach
 * them. The layout is built once from the constructor, and release() takes it apart.
 */
package cn.garmevio.share3;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.DrawableIds;
import cn.garmevio.config.DimenUtils;
import cn.garmevio.shareWeibo.ShareCallback;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.ScreenUtils;

public class AccountLoginView extends RelativeLayout
{

	protected TextView titleView;
	protected EditText accountInput;
	protected EditText passwordInput;
	protected LinearLayout otherLoginLayout;
	protected StateImageView qzoneButton;
	protected StateImageView sinaButton;
	protected StateImageView qqButton;
	private ShareCallback shareManager = null;
	private Context context = null;
	/**
	 * Package-private so LoginClickListener can call it; while it is null, every button click is
	 * ignored.
	 */
	LoginCallback loginListener = null;
	/**
	 * LoginClickListener also treats field text equal to these hint strings as empty input, so
	 * changing a hint changes what is rejected.
	 */
	protected String accountHint = "用户名/E-mail";
	protected String passwordHint = "密  码";

	private String shareTag = "Share";

	/**
	 * Width in pixels of the card and of the button row, from 540 passed through
	 * ScreenUtils.scaleBy720; the input fields use 90% of it.
	 */
	private int dialogWidth = ScreenUtils.scaleBy720(540);

	/**
	 * 15 * 2 + 3 = 33 before scaling; it serves both as the title's top margin and as the gap
	 * between the card and the button row.
	 */
	private static final int titleTopMargin = ScreenUtils.scaleBy720(15 * 2 + 3);

	private static final int fieldSpacing = ScreenUtils.scaleBy720(22);

	private static final int smallMargin = ScreenUtils.scaleBy720(18);

	/**
	 * Scratch field given a new instance before each addView, so no two children share one params
	 * object.
	 */
	private LayoutParams layoutParams = null;

	private LayoutParams rowParams = null;

	StateImageView cancelButton = null;

	StateImageView confirmButton = null;

	/**
	 * Field initializers run after super(context) but before the constructor body, so this
	 * listener already exists when buildLayout attaches it.
	 */
	protected OnClickListener clickListener = new LoginClickListener(this);

	// Detaches listeners and removes all child views
	public void release()
	{
		cancelButton.setOnClickListener(null);
		confirmButton.setOnClickListener(null);
		accountInput.setOnFocusChangeListener(null);
		passwordInput.setOnFocusChangeListener(null);
		removeAllViews();
	}

	public AccountLoginView(Context context, ShareCallback manager)
	{
		super(context);
		shareManager = manager;
		// buildLayout is overridable and runs here, so an override runs before the subclass's own
		// field initializers.
		buildLayout(context);
	}

	protected void buildLayout(Context c)
	{
		context = c;
		// For example, a dialogWidth of 540 px gives fields 486 px wide.
		int width = (int)(dialogWidth * .9f);

		LinearLayout.LayoutParams params = null;
		RelativeLayout root = new RelativeLayout(context);
		root.setBackgroundResource(DrawableIds.choosepreviewsharealertviewtextbg);
		// Ids 1 to 6 are what the BELOW rules refer to; the card takes 6 so the spacer (id 4) in
		// this outer layout can sit below it.
		root.setId(6);
		// Making the card focusable in touch mode lets the card itself hold focus instead of
		// either text field.
		root.setFocusable(true);
		root.setFocusableInTouchMode(true);
		layoutParams = new LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(root, layoutParams);
		
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.topMargin = titleTopMargin;
		titleView = new TextView(context);
		root.addView(titleView, layoutParams);
		titleView.setTextColor(0xffffb6c1);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		titleView.setText("登录Lumio");
		titleView.setId(1);

		// Each field has a fixed height of 89 scaled units and is stacked under the view with the
		// previous id, so the order title, account, password depends on ids 1 and 2.
		layoutParams = new LayoutParams(width, ScreenUtils.scaleBy720(89));
		layoutParams.addRule(RelativeLayout.BELOW, 1);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.topMargin = fieldSpacing;
		accountInput = new EditText(context);
		root.addView(accountInput, layoutParams);
		accountInput.setSingleLine();
		accountInput.setTextColor(0xff000000);
		accountInput.setBackgroundColor(0xff696969);
		accountInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		accountInput.setHint(accountHint);
		accountInput.setHintTextColor(0xffcccccc);
		accountInput.setId(2);
		accountInput.setGravity(Gravity.CENTER_VERTICAL);
		// The left padding keeps text off the edge; with zero top and bottom padding,
		// CENTER_VERTICAL centers the line within the fixed height.
		accountInput.setPadding(DimenUtils.toPixels(12 * 2), 0, 0, 0);

		layoutParams = new LayoutParams(width, ScreenUtils.scaleBy720(89));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.BELOW, 2);
		layoutParams.topMargin = fieldSpacing;
		passwordInput = new EditText(context);
		root.addView(passwordInput, layoutParams);
		passwordInput.setSingleLine();
		// The password variation masks typed characters; the account field keeps the default input
		// type.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setBackgroundColor(0xff696969);
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		passwordInput.setHint(passwordHint);
		passwordInput.setHintTextColor(0xffcccccc);
		passwordInput.setId(3);
		passwordInput.setGravity(Gravity.CENTER_VERTICAL);
		passwordInput.setPadding(DimenUtils.toPixels(12 * 2), 0, 0, 0);

		layoutParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.BELOW, 3);
		otherLoginLayout = new LinearLayout(context);
		root.addView(otherLoginLayout, layoutParams);
		otherLoginLayout.setOrientation(LinearLayout.HORIZONTAL);
		otherLoginLayout.setId(5);

		TextView t = new TextView(context);
		t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		t.setTextColor(0xffffb6c1);
		t.setText("其他帐号登录：");
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		otherLoginLayout.addView(t, params);
		
		// This inner layout fills the rest of the row so the three icons can be pinned left,
		// center and right of it.
		RelativeLayout lay = new RelativeLayout(context);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		otherLoginLayout.addView(lay, params);
		qzoneButton = new StateImageView(context);
		// The normal and pressed images are the same, so these icons show no pressed state.
		qzoneButton.setStateRes(DrawableIds.share_bindpoco_qzone_out, DrawableIds.share_bindpoco_qzone_out);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		lay.addView(qzoneButton, layoutParams);
		qzoneButton.setOnClickListener(clickListener);

		sinaButton = new StateImageView(context);
		sinaButton.setStateRes(DrawableIds.share_bindpoco_sina_out, DrawableIds.share_bindpoco_sina_out);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		lay.addView(sinaButton, layoutParams);
		sinaButton.setOnClickListener(clickListener);

		qqButton = new StateImageView(context);
		qqButton.setStateRes(DrawableIds.share_bindpoco_qq_out, DrawableIds.share_bindpoco_qq_out);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		lay.addView(qqButton, layoutParams);
		qqButton.setOnClickListener(clickListener);

		// A 1-pixel-tall spacer (id 4) placed titleTopMargin below the card; its color has zero
		// alpha, so it only anchors the button row.
		rowParams = new LayoutParams(dialogWidth, 1);
		rowParams.addRule(RelativeLayout.BELOW, 6);
		rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rowParams.topMargin = titleTopMargin;
		View s = new View(context);
		s.setId(4);
		s.setBackgroundColor(0x0000000);
		addView(s, rowParams);

		rowParams = new LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT);
		rowParams.addRule(RelativeLayout.BELOW, 4);
		rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout rowLayout = new LinearLayout(context);
		addView(rowLayout, rowParams);
		int rowHeight = ScreenUtils.scaleBy720(94);
		// Each half is dialogWidth / 2 wide with weight 1, and a 1-pixel divider sits between
		// them; the weights let the two halves split the width left over after the divider.
		params = new LinearLayout.LayoutParams(dialogWidth / 2, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		final RelativeLayout childCancel = new RelativeLayout(context);
		
		rowLayout.addView(childCancel, params);
		// The left button carries the registration label; its label TextView is added afterwards
		// at the same size, so it draws over the image, while touches fall through to the image
		// because a plain TextView is not clickable.
		cancelButton = new StateImageView(context);
		cancelButton.setOnClickListener(clickListener);
		cancelButton.setStateRes(DrawableIds.choosepreviewsharealertviewcancelbg, DrawableIds.choosepreviewsharealertviewcancelbghover);
		cancelButton.setMyScaleType(ScaleType.FIT_XY);
		rowParams = new LayoutParams(dialogWidth / 2, rowHeight);
		childCancel.addView(cancelButton, rowParams);
		TextView btnText2 = new TextView(context);
		rowParams = new LayoutParams(dialogWidth / 2, rowHeight);
		btnText2.setText("免费注册");
		// This setTextSize overload uses sp, unlike the dip sizes used for the card's texts.
		btnText2.setTextSize(14);
		btnText2.setTextColor(0xffffffff);
		btnText2.setGravity(Gravity.CENTER);
		childCancel.addView(btnText2, rowParams);
		
		params = new LinearLayout.LayoutParams(1, rowHeight);
		View childLine = new View(context);
		childLine.setBackgroundColor(0x00000000);
		rowLayout.addView(childLine, params);
		
		params = new LinearLayout.LayoutParams(dialogWidth / 2, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		RelativeLayout childConfirm = new RelativeLayout(context);
		rowLayout.addView(childConfirm, params);

		confirmButton = new StateImageView(context);
		confirmButton.setStateRes(DrawableIds.choosepreviewsharealertviewsurebg, DrawableIds.choosepreviewsharealertviewsurebghover);
		confirmButton.setMyScaleType(ScaleType.FIT_XY);
		confirmButton.setOnClickListener(clickListener);
		// The touch listener returns false, so the click listener on this button still fires after
		// the keyboard is hidden.
		confirmButton.setOnTouchListener(new LoginTouchListener(this));
		rowParams = new LayoutParams(dialogWidth / 2, rowHeight);
		childConfirm.addView(confirmButton, rowParams);
		TextView btnText = new TextView(context);
		rowParams = new LayoutParams(dialogWidth / 2, rowHeight);
		btnText.setText("登录");
		btnText.setTextSize(14);
		btnText.setTextColor(0xffffffff);
		btnText.setGravity(Gravity.CENTER);
		childConfirm.addView(btnText, rowParams);
	}

	/**
	 * Passing null makes every button click do nothing.
	 */
	public void setLoginDialogBgListener(LoginCallback m)
	{
		loginListener = m;
	}

}
