/*
 * Tile for one choosable item, stacking a background image, a preview frame, a label strip and a
 * full-size overlay for checked or selected artwork. bindItem stores the item and both flags and
 * calls updateView, which decodes resIds[0] as background and picks resIds[1] or resIds[2] for the
 * overlay from the selected flag, the checked flag and whether the label is ORIGINAL. The view
 * owns the bitmaps it decodes and recycles each one before decoding its replacement;
 * recycleBitmaps also frees the item's preview.
 */
package cn.garmevio.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.utils.ScreenUtils;

public class ChooseItemView extends FrameLayout
{
	public ImageView bgView;
	public ImageView frameView;
	public TextView labelView;
	public ImageView imageView;
	public ImageView animView;
	private ChooseItemData itemData;
	/**
	 * checked picks the static overlay; selected adds the animated highlight and is cleared by
	 * refreshBitmap, and by setCheck when an animation view exists.
	 */
	private boolean checked = false;
	private boolean selected = false;

	/**
	 * Bitmaps decoded and owned by this view; each is recycled before being replaced.
	 */
	private Bitmap normalBitmap;
	private Bitmap checkedBitmap;

	public ChooseItemView(Context context)
	{
		super(context);
		initViews();
	}

	/**
	 * Children are added back to front: background, a 94x90 preview at top-left, a 94x20 label at
	 * bottom-left, then the overlay covering everything; sizes go through ScreenUtils.scale.
	 */
	public void initViews()
	{
		FrameLayout.LayoutParams lp = null;

		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;

		bgView = new ImageView(getContext());
		bgView.setScaleType(ScaleType.CENTER_INSIDE);
		addView(bgView, lp);

		lp = new LayoutParams(ScreenUtils.scale(94), ScreenUtils.scale(90));
		frameView = new ImageView(getContext());
		frameView.setScaleType(ScaleType.FIT_XY);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		addView(frameView, lp);

		lp = new LayoutParams(ScreenUtils.scale(94), ScreenUtils.scale(20));
		lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
		labelView = new TextView(getContext());
		labelView.setSingleLine();
		labelView.setGravity(Gravity.CENTER);
		labelView.setTextColor(0xffffffff);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
		addView(labelView, lp);

		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView = new ImageView(getContext());
		lp.gravity = Gravity.CENTER;
		imageView.setScaleType(ScaleType.FIT_XY);
		addView(imageView, lp);
	}

	public void setItem(ChooseItemData itemData, boolean checked)
	{
		bindItem(itemData, false, checked);
	}

	public void bindItem(ChooseItemData itemData, boolean selected, boolean checked)
	{
		this.itemData = itemData;
		this.selected = selected;
		this.checked = checked;

		updateView();
	}

	/**
	 * Not a pure query: a selected item is first switched to checked through setCheck(true), so
	 * the call returns true in that case and stops any running animation.
	 */
	public boolean isCheckedState(){
		if(selected){
			setCheck(true);
		}
		return checked;
	}

	/**
	 * Needs a non-null label; acts only when it is ORIGINAL, then drops the selected flag and, if
	 * checked, shows resIds[2] as the overlay.
	 */
	public void refreshBitmap(){
		if(itemData == null)return;
		int[] resIds = itemData.resIds;

		if(!itemData.label.equals("ORIGINAL"))return;
		if(selected)selected = false;
		if(checked){
			if(checkedBitmap != null && !checkedBitmap.isRecycled()){
				checkedBitmap.recycle();
				checkedBitmap = null;
			}
			checkedBitmap = BitmapFactory.decodeResource(getContext().getResources(), resIds[2]);
			imageView.setImageBitmap(checkedBitmap);
		}else{
			if(checkedBitmap != null && !checkedBitmap.isRecycled()){
				checkedBitmap.recycle();
				checkedBitmap = null;
			}
		}
	}

	/**
	 * After this the bound item's preview is null, so a later updateView skips setting the frame
	 * image.
	 */
	public void recycleBitmaps(){
		if(itemData != null){
			if(itemData.preview != null && !itemData.preview.isRecycled()){
				itemData.preview.recycle();
				itemData.preview = null;
			}
		}
		if(normalBitmap != null && !normalBitmap.isRecycled()){
			normalBitmap.recycle();
			normalBitmap = null;
		}
		if(checkedBitmap != null && !checkedBitmap.isRecycled()){
			checkedBitmap.recycle();
			checkedBitmap = null;
		}
	}

	public void updateView()
	{
		// Nothing happens until an item with resource ids is bound; resIds[0] is decoded again on
		// every call.
		if(itemData == null)return;
		int[] resIds = itemData.resIds;
		if(resIds != null){
			if(normalBitmap != null && !normalBitmap.isRecycled()){
				normalBitmap.recycle();
				normalBitmap = null;
			}
			normalBitmap = BitmapFactory.decodeResource(getContext().getResources(), resIds[0]);
			if(normalBitmap != null){
				bgView.setImageBitmap(normalBitmap);
			}

			if(itemData.label != null){
				labelView.setText(itemData.label);
			}

			if(itemData.preview != null){
				frameView.setImageBitmap(itemData.preview);
			}
			// Selected non-ORIGINAL items get the resIds[1] overlay plus the animation; a selected
			// ORIGINAL item shows resIds[1] only while checked.
			if(selected){
				if(!itemData.label.equals("ORIGINAL")){
					if(checkedBitmap != null && !checkedBitmap.isRecycled()){
						checkedBitmap.recycle();
						checkedBitmap = null;
					}
					checkedBitmap = BitmapFactory.decodeResource(getContext().getResources(), resIds[1]);
					if(checkedBitmap != null){
						imageView.setImageBitmap(checkedBitmap);
					}
					// The animation view is created whenever it is not attached to this view, and
					// the animation starts before the view is added.
					if(animView == null || animView.getParent() != this){
						FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						animView = new ImageView(getContext());
						lp.gravity = Gravity.CENTER;
						animView.setBackgroundResource(R.drawable.choose_effect_button_anim);
						// The cast requires the background resource to be an animation drawable.
						AnimationDrawable anim = (AnimationDrawable)animView.getBackground();
						if(!anim.isRunning()){
							anim.start();
						}
						addView(animView, lp);
					}
				}else{
					if(checked){
						if(checkedBitmap != null && !checkedBitmap.isRecycled()){
							checkedBitmap.recycle();
							checkedBitmap = null;
						}
						checkedBitmap = BitmapFactory.decodeResource(getContext().getResources(), resIds[1]);
						if(checkedBitmap != null && !checkedBitmap.isRecycled()){
							imageView.setImageBitmap(checkedBitmap);
						}
					}else{
						imageView.setImageBitmap(null);
						if(checkedBitmap != null && !checkedBitmap.isRecycled()){
							checkedBitmap.recycle();
							checkedBitmap = null;
						}
					}
				}
			}else{
				// animView stays referenced after removal, so the next selected update finds it
				// detached and builds a new one.
				if(animView != null){
					AnimationDrawable anim = (AnimationDrawable)animView.getBackground();
					if(anim.isRunning()){
						anim.stop();
					}
					removeView(animView);
				}
				imageView.setImageBitmap(null);
				// Unselected: ORIGINAL uses resIds[1] when checked and any other label uses
				// resIds[2]; unchecked leaves the overlay cleared above.
				if(itemData.label.equals("ORIGINAL")){
					if(checked){
						if(checkedBitmap != null && !checkedBitmap.isRecycled()){
							checkedBitmap.recycle();
							checkedBitmap = null;
						}
						checkedBitmap = BitmapFactory.decodeResource(getContext().getResources(), resIds[1]);
						if(checkedBitmap != null && !checkedBitmap.isRecycled()){
							imageView.setImageBitmap(checkedBitmap);
						}
					}else{
						if(checkedBitmap != null && !checkedBitmap.isRecycled()){
							checkedBitmap.recycle();
							checkedBitmap = null;
						}
					}
				}else{
					if(checked){
						if(checkedBitmap != null && !checkedBitmap.isRecycled()){
							checkedBitmap.recycle();
							checkedBitmap = null;
						}
						checkedBitmap = BitmapFactory.decodeResource(getContext().getResources(), resIds[2]);
						if(checkedBitmap != null && !checkedBitmap.isRecycled()){
							imageView.setImageBitmap(checkedBitmap);
						}
					}else{
						if(checkedBitmap != null && !checkedBitmap.isRecycled()){
							checkedBitmap.recycle();
							checkedBitmap = null;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null when no item is bound.
	 */
	public String getViewText(){
		return itemData != null ? itemData.label : null;
	}

	/**
	 * checked is stored even when no item is bound. The overlay is cleared, any animation is
	 * stopped and removed, then ORIGINAL gets resIds[1] and other labels resIds[2] when checked.
	 */
	public void setCheck(boolean checked){
		this.checked = checked;
		if(itemData == null)return;
		int[] resIds = itemData.resIds;
		if(animView != null){
			AnimationDrawable anim = (AnimationDrawable)animView.getBackground();
			if(anim.isRunning()){
				anim.stop();
			}
			selected = false;
			removeView(animView);
		}
		imageView.setImageBitmap(null);
		if(itemData.label.equals("ORIGINAL")){
			if(checked){
				if(checkedBitmap != null && !checkedBitmap.isRecycled()){
					checkedBitmap.recycle();
					checkedBitmap = null;
				}
				checkedBitmap = BitmapFactory.decodeResource(getContext().getResources(), resIds[1]);
				imageView.setImageBitmap(checkedBitmap);
			}else{
				if(checkedBitmap != null && !checkedBitmap.isRecycled()){
					checkedBitmap.recycle();
					checkedBitmap = null;
				}
			}
		}else{
			if(checked){
				if(checkedBitmap != null && !checkedBitmap.isRecycled()){
					checkedBitmap.recycle();
					checkedBitmap = null;
				}
				checkedBitmap = BitmapFactory.decodeResource(getContext().getResources(), resIds[2]);
				imageView.setImageBitmap(checkedBitmap);
			}else{
				if(checkedBitmap != null && !checkedBitmap.isRecycled()){
					checkedBitmap.recycle();
					checkedBitmap = null;
				}
			}
		}
	}
}
