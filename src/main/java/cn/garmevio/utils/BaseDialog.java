package cn.garmevio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A dialog whose content is one view laid out in a frame.
 */
public class BaseDialog extends Dialog
{
	public BaseDialog(Activity activity, int theme)
	{
		super(activity, theme);
	}

	public void setMainView(View view, FrameLayout.LayoutParams params)
	{
		FrameLayout layout = new FrameLayout(getContext());
		layout.addView(view, params);
		setContentView(layout);
	}
}
