/*
 * Finishes a save on the main thread. It writes resultBitmap to the gallery; on success it closes
 * the progress dialog and opens the puzzle page with the saved path and scale, and on failure it
 * only closes the dialog.
 */
package cn.garmevio.textedit;

import cn.garmevio.jane.MainActivity;

class SaveFinishRunnable implements Runnable {
	final SaveRunnable task;

	SaveFinishRunnable(SaveRunnable saveRunnable) {
		task = saveRunnable;
	}

	@Override
	public void run() {
		task.owner.saveToGallery(task.owner.imagePath, task.owner.resultBitmap);
		if (task.owner.savedPath != null) {
			if (task.owner.progressDialog != null) {
				task.owner.progressDialog.dismiss();
				task.owner.progressDialog = null;
				task.owner.recycleBitmaps();
			}
			// Page 4's stored parameters are reused when present, otherwise a new two-slot array
			// is made; slot 0 gets the path and slot 1 the scale.
			Object[] params = MainActivity.instance.getPageParams(4);

			if (params == null) {
				params = new Object[2];
			}
			params[0] = task.owner.savedPath;
			params[1] = task.owner.scale;
			MainActivity.instance.savePageParams(4, params);
			MainActivity.instance.showPuzzlePage(task.owner.savedPath, task.owner.scale, null, null, task.owner.templateInfo, null, -1, -1, -1, null, false);
		} else if (task.owner.progressDialog != null) {
			task.owner.progressDialog.dismiss();
			task.owner.progressDialog = null;
			task.owner.recycleBitmaps();
		}
	}
}
