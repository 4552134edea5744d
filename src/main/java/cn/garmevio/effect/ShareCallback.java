/*
 * Forwards the draft or picture choice to the editor's saveDraft or saveImage, unless it was built
 * with silent true, which ignores both.
 */
package cn.garmevio.effect;

class ShareCallback implements PuzzleSaveListener {
    final /* synthetic */ ViewClickListener owner;
    private final boolean silent;

    ShareCallback(ViewClickListener toolbarClickListener, boolean tag) {
        this.owner = toolbarClickListener;
        this.silent = tag;
    }

    public void onDraft() {
        if (!this.silent) {
            this.owner.owner.saveDraft();//保存草稿
        }
    }

    public void onPuzzle() {
        if (!this.silent) {
            this.owner.owner.saveImage();
        }
    }
}
