/*
 * Download callback for a style resource. It drives a spinner on the given image view and forwards
 * each event to the preview's downloadCallback when one is set. On start it shows a rotating
 * loading image, and on failure it swaps in the download button image. On success it hides the
 * view, detaches and drops the session's downloader, then calls the owner's click listener as if
 * the back button had been tapped.
 */
package cn.garmevio.share;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.download.DownloadCallback2;
import cn.garmevio.log.Logger;

class StyleDownloadListener implements DownloadCallback2
{
	final PreviewView owner;
	private final ImageView imageView;
	
	StyleDownloadListener(PreviewView owner, ImageView imageView)
	{
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public void onStart()
	{
		Logger.debug("StyleResDownLoad", "start()");
		imageView.setImageResource(R.drawable.choosepreviewloadinganimation);
		AnimationSet set = new AnimationSet(true);
		// One full turn every 800 ms about the view's center, repeated 1000 extra times: about 13
		// minutes of spinning unless onSuccess or onFail clears it first.
		Animation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(800);
		anim.setRepeatCount(1000);
		
		set.addAnimation(anim);
		imageView.startAnimation(set);
		if(owner.downloadCallback != null)
		{
			owner.downloadCallback.onStart();
		}
	}

	@Override
	public void onSuccess()
	{
		Logger.debug("StyleResDownLoad", "success()");
		imageView.clearAnimation();
		imageView.setVisibility(View.INVISIBLE);
		if(owner.downloadCallback != null)
		{
			owner.downloadCallback.onSuccess();
		}
		if(owner.session.styleResDownloader != null)
		{
			// The callback is cleared before the reference is dropped, so the downloader stops
			// calling this listener.
			owner.session.styleResDownloader.setCallback((DownloadCallback2) null);
			owner.session.styleResDownloader = null ;
		}
		if(owner.clickListener != null)
		{
			owner.clickListener.onClick(owner.backButton);
		}
	}

	@Override
	public void onFail()
	{
		Logger.debug("StyleResDownLoad", "fail()");
		imageView.clearAnimation();
		imageView.setImageResource(R.drawable.choosepreviewdownbutton);
		
		if(owner.downloadCallback != null)
		{
			owner.downloadCallback.onFail();
		}
	}
}
