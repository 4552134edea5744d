/*
 * Applies a LoadTask result on the handler's thread.
 */
package cn.garmevio.applist;

import java.util.ArrayList;

/**
 * Updates list view data.
 * 
 */
class PostResultTask implements Runnable {
	PostResultTask(LoadTask outer, ArrayList tmpList) {
		super();
		this.task = outer;
		this.result = tmpList;
	}

	final LoadTask task;
	private final ArrayList result;

	@Override
	public void run() {
		// The dialog is dismissed whatever the result, so a failed load never leaves the spinner
		// up.
		if (task.owner.progressDialog != null) {
			task.owner.progressDialog.dismiss();
			task.owner.progressDialog = null;
		}
		// Rows are replaced only when the owner isn't stopped and the result is non-null;
		// otherwise the old rows stay.
		if (!(task.owner.stopped) && result != null) {
			task.owner.rows = this.result;
			task.owner.adapter.notifyDataSetChanged();
		} 
	}
}
