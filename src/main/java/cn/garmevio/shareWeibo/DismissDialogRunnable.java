/*
 * Dismisses the ShareManager's progress dialog and clears the field. The null check makes a repeat
 * run, or a run after BindIconThread already closed the dialog, do nothing.
 */
package cn.garmevio.shareWeibo;

class DismissDialogRunnable implements Runnable
{
	final ShareManager shareManager;

	DismissDialogRunnable(ShareManager shareMgr)
	{
		this.shareManager = shareMgr;
	}

	@Override
	public void run()
	{
		if (this.shareManager.progressDialog != null)
		{
			this.shareManager.progressDialog.dismiss();
			this.shareManager.progressDialog = null;
		}
	}
}
