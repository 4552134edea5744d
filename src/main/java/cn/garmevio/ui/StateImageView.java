/*
 * An ImageView that builds a StateListDrawable with a pressed image and a normal image, from
 * either two resource ids or two bitmaps. Setting a pair stores it and rebuilds the drawable.
 * stateDrawable is replaced only when both members of a pair are present and is never cleared, so
 * the plain normal image is shown only while no state drawable has been built yet.
 */
package cn.garmevio.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

/**
 * 动态设置图片的ImageView（需要img时，灵活性比较高）
 * ImageView内部的图片会被 {@link #setStateRes}设置的图片覆盖
 * 所以，本控件本身不提供宽高的设置
 *
 */
public class StateImageView extends ImageView{

	private Context context = null;
	/**
	 * -1 means no resource is set; buildStateDrawable needs both ids to differ from it.
	 */
	private int normalRes = -1;	//默认状态的图片资源id
	private int pressedRes = -1;
	private Bitmap normalBitmap = null;
	private Bitmap pressedBitmap = null;
	private StateListDrawable stateDrawable = null;

	public StateImageView(Context context) {
		super(context);
		this.context = context;
		// Only the one-argument constructor sets CENTER_INSIDE.
		setScaleType(ScaleType.CENTER_INSIDE);
	}

	public StateImageView(Context context, int normalRes, int pressedRes) {
		super(context);
		this.context = context;

		setStateRes(normalRes, pressedRes);
	}

	/**
	 * 构建资源图片，自动生成图片状态，觉得类型默认由resId设定
	 *
	 * @param type 1:resId  2:Bitmap
	 */
	private void buildStateDrawable(int type) {
		Resources res = context.getResources();
		if (type == 1) {
			if (normalRes != -1 && pressedRes != -1) {
				stateDrawable = new StateListDrawable();
				// The pressed entry is added first because a StateListDrawable uses the first
				// matching entry, and a pressed view that is enabled matches both entries.
				stateDrawable.addState(new int[]{android.R.attr.state_pressed}, res.getDrawable(pressedRes));
				stateDrawable.addState(new int[]{android.R.attr.state_enabled}, res.getDrawable(normalRes));
			}
		} else if (type == 2) {
			if (normalBitmap != null && pressedBitmap != null) {
				stateDrawable = new StateListDrawable();
				stateDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(res, pressedBitmap));
				stateDrawable.addState(new int[]{android.R.attr.state_enabled}, new BitmapDrawable(res, normalBitmap));
			}
		}
	}

	/**
	 * 设置图片状态
	 *
	 * @param normalRes  默认图片资源id
	 * @param pressedRes 被按下的图片资源id
	 */
	@SuppressWarnings("deprecation")
	public void setStateRes(int normalRes, int pressedRes) {
		this.normalRes = normalRes;
		this.pressedRes = pressedRes;
		buildStateDrawable(1);

		if (stateDrawable == null) {
			setImageResource(this.normalRes);
			return;
		}
		setImageDrawable(stateDrawable);
	}

	/**
	 * 设置图片状态
	 *
	 * @param normalBitmap  默认状态图片资源
	 * @param pressedBitmap 被按下状态的图片资源
	 */
	public void setStateBitmaps(Bitmap normalBitmap, Bitmap pressedBitmap) {
		this.normalBitmap = normalBitmap;
		this.pressedBitmap = pressedBitmap;
		buildStateDrawable(2);
		if (stateDrawable == null) {
			setImageBitmap(normalBitmap);
		} else {
			setImageDrawable(stateDrawable);
		}

	}



	public void setMyScaleType(ScaleType scaleType) {
		setScaleType(scaleType);
	}
}
