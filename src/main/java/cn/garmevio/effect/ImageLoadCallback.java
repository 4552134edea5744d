/*
 * Animation callback from PuzzleSaveView.animateToCenter. When the slide ends, it swaps the tapped
 * option's ring image for the loading drawable and starts rotating it.
 */
package cn.garmevio.effect;

import android.widget.ImageView;

import cn.garmevio.utils.AnimationCallback;
import cn.garmevio.utils.AnimUtils;

import com.phpshop.universal.postermaster.R;

class ImageLoadCallback implements AnimationCallback
{
	final PuzzleSaveView	owner;
	private final ImageView	imageView;



	ImageLoadCallback(final PuzzleSaveView saveView, final ImageView image)
	{
		owner = saveView;
		imageView = image;
	}

	/**
	 * Start and repeat need no action.
	 */
	@Override
	public void onStart()
	{
	}

	@Override
	public void onRepeat()
	{
	}

	@Override
	public void onEnd()
	{
		imageView.setImageResource(R.drawable.save_puzzle_alterview_loading_image);
		AnimUtils.rotate(imageView, 800, -1);
	}
}
