/*
 * Relays stop broadcasts to DLBasePluginService.removeService. Only when the remaining count is
 * exactly 0 does it broadcast STOP_SERVICE_RECEIVER with that count; -1 or a positive count sends
 * nothing.
 */
package cn.garmevio.dynamicload.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * service 停止接收器
 */
class ServiceStopReceiver extends BroadcastReceiver {
	final DLBasePluginService service;

	ServiceStopReceiver(DLBasePluginService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int count = service.removeService(intent);
		if (count == 0) {
			Intent i = new Intent();
			i.setAction("android.intent.action.STOP_SERVICE_RECEIVER");
			i.putExtra("service.count", count);
			context.sendBroadcast(i);
		}
	}
}
