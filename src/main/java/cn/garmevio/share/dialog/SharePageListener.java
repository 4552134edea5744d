/*
 * Bridge from the share manager's events to a SharePage. Failures and duplicate content end in the
 * fail display, success shows its result and schedules a close, progress updates drive the
 * percentage, and result codes pass to the owner's callback. Both success and failure cancel the
 * ticker and unblock back.
 */
package cn.garmevio.share.dialog;

import android.view.View;

import cn.garmevio.log.Logger;
import cn.garmevio.shareWeibo.ShareCallback;
import cn.garmevio.utils.NetworkUtils;
import cn.garmevio.utils.Scheduler;

import com.phpshop.universal.postermaster.R;

class SharePageListener implements ShareCallback
{
	final SharePage page;
	
	SharePageListener(SharePage page) {
		this.page = page;
	}
	
	@Override
	public void onContentRepeat() 
	{
		Logger.debug(page.logTag, "----ContentRepeat()");
		onShareFailed();
	}

	@Override
	public void onBindType(int code) 
	{
		if(page.callback != null) page.callback.onResult(code);
	}

	@Override
	public void onShareError(int code, String message) 
	{
		if(page.callback != null) page.callback.onResultMessage(code, message);
	}
	
	@Override
	public void onProgress(long uploadedSize, long totalSize) 
	{

		int limitRate;
		int tickTime;
		// A totalSize of 0 gives NaN when nothing is uploaded (rate 0) or infinity otherwise (rate
		// becomes Integer.MAX_VALUE, above any limit).
		double progress = uploadedSize / (double)totalSize;
		int rate = (int)( 100 * progress);
		int netType = NetworkUtils.getNetworkType(page.getContext());
		// Each network type caps how far real progress is shown and sets the ticker's tick time;
		// unknown types use 50 and 2000.
		switch (netType) {
			case 2:
			case 3:
				limitRate = 55;
				tickTime = 2*1000;
				break;
			case 4:
				limitRate = 80;
				tickTime = 1500;
				break;
			case 5:
				limitRate = 85;
				tickTime = 1500;
				break;
			case 6:
				limitRate = 90;
				tickTime = 1500;
				break;
			default:
				limitRate = 50;
				tickTime = 2*1000;
				break;
		}

		// Example on type 4: 30 of 40 bytes gives rate 75, shown with frame (int)(49*0.75) = 36;
		// 36 of 40 gives 90, which is past 80, so the ticker starts.
		if (rate <= limitRate) {
			Logger.debug("PROGRESS", "rate=>"+rate);
			page.percentText.setText(""+rate);
			//set progress image
			int index = (int)(page.progressFrames.length * progress);
			if (index >= page.progressFrames.length) index = page.progressFrames.length -1;
			page.progressImage.setImageResource(page.progressFrames[index]);
		} else {
			// Scheduled only once; later reports above the limit change nothing, while reports
			// below it still overwrite the number.
			if (page.timerId == -1) {

				page.timerId = Scheduler.schedule(page.tickListener, tickTime);
			}
		}
	}
	
	public void onUploadDone() 
	{
	}
	
	@Override
	public void onBindError() 
	{
		Logger.debug(page.logTag, "----BindFail()");
		onShareFailed();
	}
	
	@Override
	public void onShareStart() 
	{
		page.progressImage.setVisibility(View.VISIBLE);
		page.statusLabel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onShareSuccess() 
	{
		page.canBack = true;
		if (page.timerId != -1) {
			Scheduler.cancel(page.timerId);
			page.timerId = -1;
		}
		Logger.debug(page.logTag, "----ShareSuccess()");

		page.reportStats();

		int delay = 1500;
		page.progressLayer.setVisibility(View.GONE);
		page.container.setClickable(true);
		page.progressImage.setImageResource(R.drawable.share_state_success);
		page.progressImage.setVisibility(View.VISIBLE);
		page.statusLabel.setVisibility(View.VISIBLE);
		page.statusLabel.setText("分享成功！");

		// Platforms 8 and 9 close almost at once; the others show the result for 1.5 seconds.
		if (8 == page.platform) delay = 1;
		else if (9 == page.platform) delay = 1;
		page.finished = true;
		page.handler.postDelayed(new SuccessDelayRunnable(this ), delay);
	}

	@Override
	public void onShareFailed()
	{
		page.canBack = true;
		if (page.timerId != -1) {
			Scheduler.cancel(page.timerId);
			page.timerId = -1;
		}

		// Display changes are posted to the page handler rather than made here directly, unlike in
		// onShareSuccess.
		page.handler.post(new FailRunnable( this ));
	}
	
	@Override
	public void onSendStart() 
	{
		page.finished = true;
		page.canBack = false;
		// Sets the first frame as the image's background, not as its image resource.
		page.progressImage.setBackgroundResource(page.progressFrames[0]);
	}

	@Override
	public void onSendFinish() {
		// With finished false again, a later onResume on platform 3 or 5 closes the page.
		page.canBack = true;
		page.finished = false;
	}
}
