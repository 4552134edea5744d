/*
 * Routes clicks from AccountLoginView's buttons to its LoginCallback by comparing the clicked view
 * with the owner's fields. The login button validates both fields, shows an alert on empty input
 * and lower-cases the address part before calling login. The register button passes the raw field
 * text to openBindDialog, and each alternate icon passes its own fixed code to onResult.
 */
package cn.garmevio.share3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class LoginClickListener implements View.OnClickListener
{
	final AccountLoginView owner;

	LoginClickListener(AccountLoginView loginview)
	{
		owner = loginview;
	}

	@Override
	public void onClick(View v)
	{
		if(v == owner.confirmButton)
		{
			// The account is trimmed but the password is not, so spaces around a password are
			// kept.
			String accountTxt = owner.accountInput.getText().toString().trim();
			String passwordTxt = owner.passwordInput.getText().toString();
			
			// A fresh alert is built on each login click but shown only when validation fails; its
			// single button has no listener, so it just dismisses.
			AlertDialog alert = new AlertDialog.Builder(owner.getContext()).create();
			alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener)null);

			if(accountTxt.length() <= 0 || accountTxt.equals(owner.accountHint))
			{
				alert.setTitle("提示");
				alert.setMessage("无效用户名或E-mail!");
				alert.show();
			}
			else if(passwordTxt.length() <= 0 || passwordTxt.equals(owner.passwordHint))
			{
				alert.setTitle("提示");
				alert.setMessage("密码不能为空!");
				alert.show();
			}
			else
			{
				if(owner.loginListener != null)
				{
					// Lower-case the domain part of an e-mail address
					int index = accountTxt.indexOf('@');
					if(index != -1)
					{
						String pre = accountTxt.substring(0, index);
						String suffix = accountTxt.substring(index);
						accountTxt = pre + suffix.toLowerCase();
					}
					owner.loginListener.login(accountTxt, passwordTxt);
				}
				
			}
		}
		else if(v == owner.cancelButton)
		{
			if(owner.loginListener != null)
			{
				// Unlike login, this passes the text untrimmed and unchecked.
				owner.loginListener.openBindDialog(owner.accountInput.getText().toString(), owner.passwordInput.getText().toString());
			}
		}
		else if(v == owner.qzoneButton)
		{
			if(owner.loginListener != null)
				owner.loginListener.onResult(10004);
		}
		else if(v == owner.sinaButton)
		{
			if(owner.loginListener != null)
				owner.loginListener.onResult(2);
		}
		else if(v == owner.qqButton)
		{
			if(owner.loginListener != null)
				owner.loginListener.onResult(3);
		}
	}
}
