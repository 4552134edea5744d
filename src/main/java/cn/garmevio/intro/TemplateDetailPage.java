package cn.garmevio.intro;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.ScreenUtils;

/**
 * A help overlay (page 12) over a dimmed screen: a tip picture with an OK button under it. OK
 * tells the listener, which records the tip as seen and closes the overlay.
 */
public class TemplateDetailPage extends RelativeLayout implements PageLifecycle, View.OnClickListener {
	private IntroListener listener;

	public TemplateDetailPage(Context context) {
		super(context);
		setBackgroundColor(0xaa000000);
	}

	/**
	 * pictures holds the tip, then the OK button's normal and pressed pictures. type names the
	 * kind of help; the puzzle help (1) is the only one.
	 */
	public void setup(int type, int[] pictures, IntroListener listener) {
		this.listener = listener;
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(content, params);
		ImageView tip = new ImageView(getContext());
		tip.setImageResource(pictures[0]);
		content.addView(tip);
		StateImageView okButton = new StateImageView(getContext(), pictures[1], pictures[2]);
		LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		okParams.topMargin = ScreenUtils.scaleBy720(30);
		content.addView(okButton, okParams);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onIntroFinished();
		}
	}
}
