/*
 * Turns the update service's command broadcasts into UI, picking a branch by searching the "cmd"
 * extra for known words. Dialogs go to the override context if one is set, otherwise to the
 * context of the last check. Answers to a check close any progress dialog first, so a forced
 * check's spinner does not outlive it.
 */
package cn.garmevio.update;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.ScreenUtils;

class UpdateReceiver extends BroadcastReceiver
{
	UpdateReceiver()
	{
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Context ctx = UpdateManager.appContext;
		if(UpdateManager.overrideContext != null)
		{
			ctx = UpdateManager.overrideContext;
		}
		String cmd = intent.getStringExtra("cmd");
		Logger.print("cmd:" + cmd);
		// Matching is by substring, and branches are tried in order, so the first word found wins.
		// Every broadcast must carry "cmd", or indexOf throws.
		if(cmd.indexOf("query_update") != -1)
		{
			if(UpdateManager.progressDialog != null)
			{
				UpdateManager.progressDialog.dismiss();
				UpdateManager.progressDialog = null;
			}
			UpdateManager.updateInfo = intent.getStringExtra("info");
			UpdateManager.newVersion = intent.getStringExtra("ver");
			if(ctx != null)
			{
				String v = AppConfig2.getDontUpdateVersion();
				Logger.print("mNewVer:" + UpdateManager.newVersion);
				Logger.print("v:" + v);
				// If "2.1" was skipped and "2.1" is offered on a silent check, no dialog appears.
				// A forced check, or an offer of "2.2", shows it.
				if(UpdateManager.newVersion != null && v != null && UpdateManager.newVersion.equals(v) && !UpdateManager.forceUpdate)
				{
					UpdateManager.hideUpdateDialog();
				}
				else
				{
					UpdateManager.showUpdateDialog(ctx);
				}
			}
		}
		else if(cmd.indexOf("query_install") != -1)
		{
			if(ctx != null)
			{
				UpdateManager.showInstallDialog(ctx);
			}
		}
		else if(cmd.indexOf("download_fail") != -1)
		{
			String msg = intent.getStringExtra("info");
			// A missing or empty message shows nothing.
			if(msg != null && msg.length() > 0)
			{
				AlertDialog dlg = new AlertDialog.Builder(ctx).create();
				dlg.setButton(AlertDialog.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener)null);
				dlg.setTitle("提示");
				dlg.setMessage(msg);
				dlg.show();
			}
		}
		else if(cmd.indexOf("update_no") != -1)
		{
			Log.i(UpdateManager.logTag, "---没有更新--");
			if(UpdateManager.progressDialog != null)
			{
				UpdateManager.progressDialog.dismiss();
				UpdateManager.progressDialog = null;
			}
			// Silent checks end here quietly; only a forced check is told it is up to date.
			if(ctx != null && UpdateManager.forceUpdate)
			{
				UpdateManager.showNoUpdateDialog(ctx);
			}
		}
		else if(cmd.indexOf("update_fail") != -1)
		{
			if(UpdateManager.progressDialog != null)
			{
				UpdateManager.progressDialog.dismiss();
				UpdateManager.progressDialog = null;
			}
			if(ctx != null && UpdateManager.forceUpdate)
			{
				ScreenUtils.showAlert(ctx, "检查更新失败");
			}
		}
	}	
}
