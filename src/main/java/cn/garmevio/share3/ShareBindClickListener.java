/*
 * Routes taps on the two buttons to the ProgressListener: 0 for the confirm button, 1 for the
 * cancel button. Taps on any other view are ignored, as is a null listener.
 */
package cn.garmevio.share3;

import android.view.View;

/**
 * 确认/取消按钮点击监听
 */
class ShareBindClickListener implements View.OnClickListener{

	final ShareBindView owner;

	ShareBindClickListener(ShareBindView owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if(v == owner.sureButton){
			if(owner.actionListener != null)
				owner.actionListener.onProgress(0);
		}else if(v == owner.cancelButton){
			if(owner.actionListener != null)
				owner.actionListener.onProgress(1);
		}
	}
}
