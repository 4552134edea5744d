/*
 * A LinearLayout wrapping one ImageView. The image's click handler is created at construction with
 * the tag value and reaches a later listener through the shared listener field. Clicks made before
 * a listener is set only change the image.
 */
package cn.garmevio.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageOptionView extends LinearLayout {
	OnImageClickListener listener;
	ImageView imageView;

	public ImageOptionView(Context context, int resId, int tag) {
		super(context);
		initView(resId, tag);
	}


	private void initView(int resId, int tag) {
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageView = new ImageView(getContext());
		imageView.setImageResource(resId);
		imageView.setOnClickListener(new ImageClickListener(this, tag));
		addView(imageView, param);
	}

	public void setOnclickInterface(OnImageClickListener listener) {
		this.listener = listener;
	}

	public void setRes(int res) {
		imageView.setImageResource(res);
	}
}
