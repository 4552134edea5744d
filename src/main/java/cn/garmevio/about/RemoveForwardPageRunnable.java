/*
 * Removes the page that showNextPage slid out and clears previousPage. The null check makes a run
 * with no recorded page do nothing.
 */
package cn.garmevio.about;

import cn.garmevio.log.Logger;

// 进入下一页
class RemoveForwardPageRunnable implements Runnable {
    final NextPageAnimationListener nextListener;

    RemoveForwardPageRunnable(NextPageAnimationListener nextListener) {
        this.nextListener = nextListener;
    }

    @Override
    public void run() {
        if (nextListener.switcher.previousPage != null) {
            nextListener.switcher.switcherSelf.removeView(nextListener.switcher.previousPage);
            Logger.debug("SWITCH", "删除上一页");
            nextListener.switcher.previousPage = null;
        }
    }
}
