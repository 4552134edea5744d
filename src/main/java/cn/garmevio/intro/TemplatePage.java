package cn.garmevio.intro;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.jane.PageLifecycle;

/**
 * The intro page (page 11): shows its pictures one at a time, full screen; a tap shows the next,
 * and a tap on the last one runs the finish task.
 */
public class TemplatePage extends FrameLayout implements PageLifecycle, View.OnClickListener {
	private ImageView imageView;
	private int[] pictures;
	private int index;
	private Runnable onFinished;

	public TemplatePage(Context context) {
		super(context);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		imageView.setOnClickListener(this);
	}

	public void showIntro(int[] pictures, Runnable onFinished) {
		this.pictures = pictures;
		this.onFinished = onFinished;
		index = 0;
		imageView.setImageResource(pictures[0]);
	}

	@Override
	public void onClick(View v) {
		index++;
		if (index < pictures.length) {
			imageView.setImageResource(pictures[index]);
		} else if (onFinished != null) {
			Runnable task = onFinished;
			onFinished = null;
			task.run();
		}
	}

	@Override
	public void release() {
		imageView.setImageDrawable(null);
	}
}
