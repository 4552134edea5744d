/*
 * A centered LinearLayout holding one ImageView that shows one of two drawable resources,
 * depending on a checked flag. setCheck swaps the image and stores the flag. Clicks on the image
 * go through CheckableClickListener, which only reports the current state, so the listener decides
 * whether to call setCheck.
 */
package cn.garmevio.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CheckableImageItem extends LinearLayout {
	OnCheckChangeListener listener;
	private int viewId;
	boolean checked = false;
	private int uncheckedRes;
	private int checkedRes;
	private ImageView imageView;

	public CheckableImageItem(Context context, int uncheckedRes, int checkedRes) {
		super(context);
		this.uncheckedRes = uncheckedRes;
		this.checkedRes = checkedRes;
		setGravity(Gravity.CENTER);
		initView(uncheckedRes, checkedRes);
	}


	private void initView(int uncheckedRes, int checkedRes) {
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageView = new ImageView(getContext());
		imageView.setImageResource(uncheckedRes);
		addView(imageView, param);
	}

	public boolean isChecked() {
		return this.checked;
	}

	/**
	 * The id lives on the inner ImageView, and setId writes it there as well.
	 */
	public int getId() {
		return imageView.getId();
	}

	public void setCheck(boolean checked) {
		if (checked) {
			imageView.setImageResource(checkedRes);
			this.checked = checked;
		} else {
			imageView.setImageResource(uncheckedRes);
			this.checked = checked;
		}
	}

	@Override
	public void setId(int id) {
		viewId = id;
		imageView.setId(id);
	}

	public void setOnclickInterface(OnCheckChangeListener listener) {
		this.listener = listener;
		// The click handler is attached only when a listener is set, so image clicks do nothing
		// until then.
		if (imageView != null)
			imageView.setOnClickListener(new CheckableClickListener(this));
	}

	public void setRes(int res) {
		imageView.setImageResource(res);
	}
}
