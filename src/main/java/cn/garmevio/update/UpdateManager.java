package cn.garmevio.update;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.ArrayList;

import cn.garmevio.log.Logger;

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
	 * When true, a skipped version is offered again, and the no-update and check-failed notices
	 * are shown.
	 */
	static boolean forceUpdate;
	
	public static void reset()
	{
		
	}
	
	public static void setContext(Context context)
	{
		overrideContext = context;
	}
	
	private static void checkUpdate(Context context, boolean force)
	{
	}
	
	public static void startUpdate(Context ctx, boolean force, String update_url) {
        checkUpdate(ctx, force);
    }
	
	/**
	 * Matches the full class name exactly. Only the first 60 services the system returns are
	 * checked, so a match past that is missed.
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
	
	/**
	 * Unregister errors are swallowed. The receiver is cleared either way, so a second call only
	 * logs.
	 */
	static void stopUpdate()
	{
		if(receiver != null)
		{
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

	public static void showUpdateDialog(Context ctx) {
         
    }

	public static void showInstallDialog(Context ctx) {
         
    }

	static void showNoUpdateDialog(Context ctx) {
         
    }
}
