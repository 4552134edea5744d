package cn.garmevio.clip;

import android.graphics.Bitmap;
import android.view.View;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.jane.MainActivity;

/**
 * Routes the page's two buttons. Cancel goes through the activity's back handling, so
 * ClipPage.onBackPressed runs the exit animation.
 */
class ClickHandler implements View.OnClickListener {

	final ClipPage owner;
	
	ClickHandler(ClipPage owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (v == owner.cancelButton) {
			MainActivity.instance.onBackPressed();
		} else if (v == owner.confirmButton) {
			// Re-decodes the photo, turned as shown, and renders it with the current pan and zoom.
			// renderResult recycles that decoded source.
			owner.resultBitmap = owner.clipView.renderResult(owner.loadClipBitmap(owner.photo.label, owner.photo.weight));
			if (owner.resultListener != null) {
				// The listener receives its own mutable copy, because resultBitmap is recycled in
				// release.
				owner.resultListener.onClipped(owner.resultBitmap.copy(Bitmap.Config.RGB_565, true));
			} 
			AnimationUtils2.slideOutBottom(owner.contentLayout, 250L, new ReturnAnimListener(this));

		}
	}
}
