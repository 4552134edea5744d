/*
 * Removes the page that showPreviousPage slid out and clears previousPage. The null check makes a
 * run with no recorded page do nothing.
 */
package cn.garmevio.about;

import cn.garmevio.log.Logger;

// 返回上一页
class RemoveBackPageRunnable implements Runnable {
    final PrevPageAnimationListener prevListener;

    RemoveBackPageRunnable(PrevPageAnimationListener prevListener) {
        this.prevListener = prevListener;
    }

    @Override
    public void run() {
        if (prevListener.switcher.previousPage != null) {
            prevListener.switcher.switcherSelf.removeView(prevListener.switcher.previousPage);
            Logger.debug("SWITCH", "删除上一页");
            prevListener.switcher.previousPage = null;
        }
    }
}
