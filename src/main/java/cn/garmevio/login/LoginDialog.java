/*
 * Shows a LoginView in a fixed-size dialog and runs the login request. The view's buttons call
 * login or dismiss on this dialog. login shows a spinner and starts a background AccountService
 * call. LoginResultCallback later closes that spinner through the shared progressDialog field and
 * reports the result.
 */
package cn.garmevio.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.RelativeLayout;

import cn.garmevio.config.AccountService;
import cn.garmevio.utils.ScreenUtils;

public class LoginDialog extends Dialog
{
	protected LoginView loginView;
	protected LoginSuccessListener successListener;
	protected String account;
	protected String password;
	protected String token;
	protected ProgressDialog progressDialog = null;

	public  LoginDialog(Context context, int theme)
	{
		super(context, theme);
		initLayout(context);
	}

	protected void initLayout(Context context)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.scaleDensity(437), ScreenUtils.scaleDensity(370));
		
		loginView = new LoginView(getContext());
		
		// Back-link that lets LoginButtonListener call login and dismiss on this dialog.
		loginView.dialog = this;
		
		setContentView(loginView, params);
	}

	public void setLoginSuccessListener(LoginSuccessListener listener)
	{
		successListener = listener;
	}

	public void login(String login, String password)
	{
		// Closes this dialog before the request starts; the spinner and the result alerts are
		// separate dialogs created from the same context.
		cancel();
		
		// Goes ahead when either value is non-null; with both null, nothing happens beyond the
		// cancel above.
		if((login != null) || (password != null))
		{			
			String username;
			String accountid = "";

			// An '@' means the login is an e-mail address rather than a user name
			if((login != null) && (login.indexOf('@') != -1))
			{
				username = "";
				accountid = login;
			}
			else
			{
				username = login;
			}

			progressDialog = new ProgressDialog(getContext());

			progressDialog.setMessage("正在登录...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();

			AccountService.loginInBackground(getContext(), accountid, username, password, new LoginResultCallback(this));
		}
	}

	public void setAccountInfo(String account, String password, String token)
	{
		this.account = account;
		this.password = password;
		this.token = token;
		loginView.setAccountInfo(account, password, token);
	}
}
