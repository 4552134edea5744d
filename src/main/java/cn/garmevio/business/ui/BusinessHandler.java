/*
 * Runs on the supplied looper and maps message codes to work on the BusinessView, so background
 * tasks such as LoadTemplateRunnable can show a toast, the loading state or the failure state.
 */
package cn.garmevio.business.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

class BusinessHandler extends Handler
{
	final BusinessView page;

	BusinessHandler(final BusinessView page, final Looper looper) {
		super(looper);
		this.page = page;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		switch(msg.what) {
		// Code 10 expects its toast text as a String in msg.obj; codes other than 10, 11 and 12
		// are ignored.
		case 10:
			//显示提示文字
			String text = (String)msg.obj;
			Toast.makeText(page.getContext(), text, Toast.LENGTH_SHORT).show();
			break;
		case 11:
			this.page.showLoading();
			break;
		case 12:
			this.page.showFailure();
			break;
		default:
			break;
		}
		
	}

}
