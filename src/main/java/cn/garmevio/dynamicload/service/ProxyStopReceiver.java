/*
 * Relays stop broadcasts to DLProxyService.removeService. When that leaves no plugin service
 * (count 0), it broadcasts the STOP_SERVICE_RECEIVER action with the count; a count of -1, meaning
 * the lists were released, sends nothing.
 */
package cn.garmevio.dynamicload.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ProxyStopReceiver extends BroadcastReceiver {
	final DLProxyService service;

	ProxyStopReceiver(DLProxyService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int count = service.removeService(intent);
		Log.i("DLProxyService", "---------serviceCount:" + count);
		if (count == 0) {
			Intent i = new Intent();
			i.setAction("android.intent.action.STOP_SERVICE_RECEIVER");
			i.putExtra("service.count", count);
			context.sendBroadcast(i);
		}
	}
}
