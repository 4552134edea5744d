/*
 * Holds the settings pages and moves between them with horizontal slides, keeping at most the
 * current page and the one being left. Each move records the old page in previousPage, adds the
 * new page and calls showNext. The outgoing slide's listener then posts a runnable that removes
 * previousPage and clears it. The removal matters because a ViewSwitcher rejects a third child, so
 * a new move must wait for the previous slide to finish.
 */
package cn.garmevio.about;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import cn.garmevio.log.Logger;

import com.phpshop.universal.postermaster.R;

class PageSwitcher extends ViewSwitcher {
    private View currentPage;
    View previousPage;
    final AboutView aboutView;
    PageSwitcher switcherSelf = this;

    public PageSwitcher(AboutView aboutView, Context context) {
        super(context);
        this.aboutView = aboutView;
    }

    /**
     * Adds the first page without animation. Both show methods do nothing until this has set
     * currentPage.
     */
    public void setInitialView(View view) {
        if (view != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            currentPage = view;
            addView(currentPage, params);
        }
    }

    /**
     * Slides left-in and right-out, the reverse of showNextPage. The page passed in is added
     * again, so it must already have been removed from the switcher.
     */
    public void showPreviousPage(View prevPage) {
        if (prevPage != null && currentPage != null) {
            previousPage = currentPage;
            currentPage = prevPage;
            Animation inAnimation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.slide_left_in);
            Animation outAnimation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.slide_right_out);
            outAnimation.setAnimationListener(new PrevPageAnimationListener(this));
            setInAnimation(inAnimation);
            setOutAnimation(outAnimation);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            Logger.debug("SWITCH", "返回上一页");
            addView(currentPage, params);
            showNext();
        }
    }

    public void showNextPage(View nextPage) {
        if (nextPage != null && currentPage != null) {
            previousPage = currentPage;
            currentPage = nextPage;
            Animation inAnimation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.slide_right_in);
            Animation outAnimation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.slide_left_out);
            outAnimation.setAnimationListener(new NextPageAnimationListener(this));
            setInAnimation(inAnimation);
            setOutAnimation(outAnimation);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            Logger.debug("SWITCH", "进入下一页");
            addView(currentPage, params);
            showNext();
        }
    }
}
