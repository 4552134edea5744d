package cn.garmevio.share3;

import android.app.AlertDialog;
import android.view.View;

/**
 * The register button: checks the two inputs like LoginClickListener does (input equal to its
 * hint counts as empty) and hands a valid pair to the view's registerBgListener.
 */
class RegisterClickListener implements View.OnClickListener
{
	final RegisterView owner;

	RegisterClickListener(RegisterView view)
	{
		owner = view;
	}

	@Override
	public void onClick(View v)
	{
		String accountTxt = owner.accountInput.getText().toString().trim();
		String passwordTxt = owner.passwordInput.getText().toString();

		AlertDialog alert = new AlertDialog.Builder(owner.getContext()).create();
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new RegisterViewNoopListener(this));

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
		else if(owner.registerBgListener != null)
		{
			owner.registerBgListener.onSubmit(accountTxt, passwordTxt);
		}
	}
}
