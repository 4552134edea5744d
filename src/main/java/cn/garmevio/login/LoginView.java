package cn.garmevio.login;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.DrawableIds;

/**
 * Content of LoginDialog: shows the account that setAccountInfo hands over, with a cancel and a
 * login button whose clicks LoginButtonListener routes to the dialog.
 */
public class LoginView extends LinearLayout
{
	LoginDialog dialog;
	String account;
	String password;
	private TextView accountText;
	Button confirmButton;
	Button cancelButton;

	public LoginView(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundResource(DrawableIds.choosepreviewsharealertviewtextbg);

		TextView title = new TextView(context);
		title.setTextColor(0xffffb6c1);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		title.setText("登录");
		addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		accountText = new TextView(context);
		accountText.setTextColor(0xffffffff);
		accountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
		params.weight = 1;
		accountText.setGravity(Gravity.CENTER);
		addView(accountText, params);

		LinearLayout row = new LinearLayout(context);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LoginButtonListener listener = new LoginButtonListener(this);
		cancelButton = new Button(context);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(listener);
		params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		row.addView(cancelButton, params);
		confirmButton = new Button(context);
		confirmButton.setText("登录");
		confirmButton.setOnClickListener(listener);
		params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		row.addView(confirmButton, params);
	}

	public void setAccountInfo(String account, String password, String token)
	{
		this.account = account;
		this.password = password;
		accountText.setText(account);
	}
}
