/*
 * Shows a progress dialog that cannot be cancelled while images load, and removes it when loading
 * ends. onStart dismisses any dialog already showing, so at most one dialog exists. onEnd always
 * clears applyAll, but restores shadows and refreshes items only if a dialog was actually showing.
 */
package cn.garmevio.effect;

import android.app.ProgressDialog;

class ProgressCallback implements LoadListener
{
	final PuzzleEditView2 owner;

	ProgressCallback(PuzzleEditView2 puzzleview)
	{
		owner = puzzleview;
	}

	@Override
	public void onEnd()
	{
		owner.applyAll = false;
		if(owner.progressDialog != null)
		{
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
			owner.puzzleView.setShadowVisible(true);
			owner.puzzleView.refreshItems();
		}
	}

	@Override
	public void onStart()
	{
		if(owner.progressDialog != null)
		{
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
		owner.progressDialog = new ProgressDialog(owner.getContext());
		owner.progressDialog.setCancelable(false);
		owner.progressDialog.setMessage("加载图片中");
		owner.progressDialog.show();
	}
}
