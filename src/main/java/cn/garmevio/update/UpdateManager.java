/*
 * Runs an app update check through a plugin-loaded ApkUpdateService, keeping static state that
 * UpdateReceiver and the dialog listeners share. This state is the context, receiver, progress
 * dialog, offered version, its notes and the force flag. startUpdate or checkUpdateSilently
 * registers the receiver and starts the service. The service's broadcasts drive UpdateReceiver,
 * which calls the show methods here. The dialog buttons then send download or install commands
 * back, or call stopUpdate to unregister. setContext lets dialogs appear on a different context
 * from the one that registered.
 */
package cn.garmevio.update;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;

import java.util.ArrayList;

import cn.garmevio.dynamicload.internal.DLIntent;
import cn.garmevio.dynamicload.internal.DLPluginManager;
import cn.garmevio.log.Logger;
import cn.garmevio.services.ApkUpdateService;
import cn.garmevio.utils.ScreenUtils;

public class UpdateManager
{
	static String logTag = "UpdateAPK";
	protected static String updateInfo;
	protected static String newVersion;
	protected static Context appContext = null;
	/**
	 * When set, UpdateReceiver shows its dialogs on this context instead of appContext.
	 */
	protected static Context overrideContext = null;
	static ProgressDialog progressDialog;
	protected static UpdateReceiver receiver = null;
	/**
	 * True for a user-requested check. It turns on the progress dialog and the no-update and
	 * failure notices, and it overrides a skipped version.
	 */
	static boolean forceUpdate;
	
	/**
	 * The activity is gone: its receiver is unregistered, so the next one registers its own.
	 */
	public static void reset()
	{
		stopUpdate();
	}
	
	public static void setContext(Context context)
	{
		overrideContext = context;
	}
	
	/**
	 * Listens for the answers of ApkUpdateService and starts it; it checks the update server and
	 * reports through broadcasts that UpdateReceiver turns into dialogs. A forced check shows a
	 * progress dialog until the answer comes.
	 */
	private static void checkUpdate(Context context, boolean force)
	{
		appContext = context;
		forceUpdate = force;
		// Registering only when no receiver exists keeps repeated checks from stacking receivers.
		// stopUpdate clears it so the next check registers again.
		if(receiver == null)
		{
			receiver = new UpdateReceiver();
			appContext.registerReceiver(receiver, new IntentFilter("cn.garmevio.jane.MainActivity"));
		}
		if(force)
		{
			progressDialog = ProgressDialog.show(context, "", "正在检查更新...");
		}
		DLIntent intent = new DLIntent(context, ApkUpdateService.class);
		intent.putExtra("app_ver", ScreenUtils.getAppVersionName(context));
		// The version code is sent as a string, built by concatenating with an empty string.
		intent.putExtra("app_update_ver", "" + ScreenUtils.getVersionCode(context, 0));
		DLPluginManager.getInstance(context).startPluginService(context, intent);
	}
	
	public static void startUpdate(Context ctx, boolean force, String update_url) {
        checkUpdate(ctx, force);
    }
	
	/**
	 * Looks at no more than 60 running services and compares each full class name exactly. It
	 * returns false if the name is not among them.
	 */
	public static boolean isServiceRunning(Context ctx,String serviceName)
    {
        boolean result=false;
        ActivityManager am=(ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> list=(ArrayList<ActivityManager.RunningServiceInfo>)am.getRunningServices(60);
        int nCount = list.size();
        for(int i=0; i<nCount; i++)
        {
            ActivityManager.RunningServiceInfo temp =list.get(i);
            String sName = temp.service.getClassName().toString();
            if(sName.equals(serviceName))
            {
                result=true;
                break;
            }
        }
        return result;
    }
	
	static void stopUpdate()
	{
		if(receiver != null)
		{
			// Unregistering can throw, for example when the receiver is already gone. The error is
			// ignored and the field is still cleared, so the next check registers a fresh
			// receiver.
			try
			{
				appContext.unregisterReceiver(receiver);
				Logger.print("unregisterReceiver");
			}
			catch(Exception ex)
			{
				
			}
		}
		receiver = null;
		
		Logger.print("stop");
	}
	
	public static void hideUpdateDialog() {
         
    }

	public static void checkUpdateSilently(Context ctx) {
        checkUpdate(ctx, false);
    }

	/**
	 * The three buttons lead to a download broadcast, skipping this version, or stopping without
	 * recording anything.
	 */
	public static void showUpdateDialog(Context ctx) {
		new AlertDialog.Builder(ctx).setTitle("发现新版本").setMessage(updateInfo)
				.setPositiveButton("立即更新", new DownloadClickListener())
				.setNeutralButton("忽略此版本", new UpdateConfirmListener())
				.setNegativeButton("以后再说", new UpdateCancelListener()).show();
    }

	public static void showInstallDialog(Context ctx) {
		new AlertDialog.Builder(ctx).setTitle("提示").setMessage("新版本已下载完成,是否安装?")
				.setPositiveButton("安装", new InstallClickListener())
				.setNegativeButton("取消", new UpdateSkipListener()).show();
    }

	/**
	 * Reached only on forced checks; silent checks stay quiet when there is nothing new.
	 */
	static void showNoUpdateDialog(Context ctx) {
		new AlertDialog.Builder(ctx).setTitle("提示").setMessage("已经是最新版本")
				.setPositiveButton("确定", (DialogInterface.OnClickListener) null).show();
    }
}
