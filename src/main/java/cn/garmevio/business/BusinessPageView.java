/*
 * Full-screen page that shows a carousel of cached business thumbnails with a close button at the
 * bottom. setData loads the item list for a key from BusinessCache, keeps only entries whose
 * thumbnail file exists, sets the background, reports the key's statistics values and hands the
 * images to the CarouselView. Package-level helper listeners work on this view's shared fields:
 * ItemClickHandler reads imageMap, key and detailMode, and the close and animation listeners drive
 * hideWithAnimation and back navigation. Each boolean PageLifecycle callback returns false.
 */
package cn.garmevio.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import cn.garmevio.business2.BusinessCache;
import cn.garmevio.share.bind.DownloadCallback;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.model.ThemeData;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

import java.util.HashMap;
import java.util.List;

public class BusinessPageView extends RelativeLayout implements PageLifecycle {

    Context context;
    private RelativeLayout contentLayout;
    private List items;
    /**
     * Maps consecutive Integer positions from 0 to PageImageData for thumbnails present on disk;
     * ItemClickHandler looks taps up here by carousel position.
     */
    HashMap imageMap;
    CarouselView gallery;
    StateImageView closeButton;
    private Drawable background;
    boolean detailMode;

    String key;
    /**
     * Starts at construction time, so ItemClickHandler's 1000 ms debounce also drops taps in the
     * first second after the page is built.
     */
    long lastClickTime = System.currentTimeMillis();
    private OnItemClickListener itemClickListener = new ItemClickHandler(this);
    DownloadCallback downloadCallback = new DownloadCallbackImpl(this);
    private OnClickListener closeClickListener = new CloseClickListener(this);
    boolean animationDone = false;

    public BusinessPageView(Context context) {
        super(context);
        this.context = context;
        initViews();

    }

    // URLs and plain event names are reported through different statistics calls
    private void openLink(String url) {
        // Null and empty values are skipped; a value containing "http" anywhere, not only as a
        // prefix, goes to the debug log call.
        if(url!=null&&url.length()>0&&!url.equals("")){
            if(url.contains("http")){
                StatisticsHelper.postDebugLog(url);
            }else{
                StatisticsHelper.trackEvent(url);
            }
        }
}


    /**
     * The close button sits bottom-centre with a bottom margin of 4% of screen height, e.g. 48 px
     * on a 1200 px screen. Both children live in contentLayout, so animating it leaves this view's
     * background in place.
     */
    private void initViews() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout = new RelativeLayout(context);
        addView(contentLayout, lp);

        gallery = new CarouselView(context);
        gallery.setOnTouchListener(itemClickListener);
        contentLayout.addView(gallery, lp);

        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(ALIGN_PARENT_BOTTOM);
        lp2.addRule(CENTER_HORIZONTAL);
        lp2.bottomMargin = (int)((float)ScreenUtils.getScreenHeight() * 0.04f);
        closeButton = new StateImageView(context);
        closeButton.setStateRes(R.drawable.cancel, R.drawable.cancel_hover);
        closeButton.setOnClickListener(closeClickListener);
        contentLayout.addView(closeButton, lp2);


    }

    private void reportStatistics(){
        String tjUrl = BusinessCache.getInstance(getContext()).getCategory(key);
        Logger.debug("LLLLL","商业主页统计TjShow"+tjUrl);
        openLink(tjUrl);

        String trackUrl = BusinessCache.getInstance(getContext()).getFileUrl(key);
        Logger.debug("LLLLL","商业主页统计TrackShow"+trackUrl);
        openLink(trackUrl);
    }
    /**
     * Linear search of the cached items by fileTrackingId; returns null if items is null or
     * nothing matches, and fileId must not be null because equals is called on it.
     */
    public ThemeData findItem(String fileId) {
        ThemeData item = null;
        if(items != null) {
            for (int i = 0; i < items.size(); i++) {
                item = (ThemeData) items.get(i);
                if (fileId.equals(item.fileTrackingId)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onPageResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean shouldInterceptBack() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Releases the carousel but returns false, reporting the event as not consumed.
        if(gallery != null) {
            gallery.release();
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onStart() {
        return false;
    }

    @Override
    public boolean onResume() {
        return false;
    }

    @Override
    public boolean onPause() {
        return false;
    }

    @Override
    public boolean onStop() {
        return false;
    }

    @Override
    public void release() {
        setBackgroundDrawable(null);
    }

    @Override
    public void restore() {
    }

    /**
     * Moves contentLayout down by the full screen height over 100 ms at constant speed; when the
     * translation ends, AnimationEndListener sets animationDone and posts back navigation.
     */
    public void hideWithAnimation() {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation a = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, ScreenUtils.screenHeight);
        a.setInterpolator(new LinearInterpolator());
        a.setDuration(100);
        set.addAnimation(a);
        a.setAnimationListener(new AnimationEndListener(this));
        contentLayout.startAnimation(set);
    }

    /**
     * Map positions count only items with an existing thumbnail, so they can differ from indexes
     * in items: with three items and the second thumbnail missing, keys 0 and 1 map to items 0 and
     * 2. Taps resolve items by tracking id, which bridges this gap.
     */
    public void setData(Drawable bg, String key, boolean detailMode) {
        this.key = key;
        this.detailMode = detailMode;
        items = BusinessCache.getInstance(getContext()).getFiles(key);
        int j = 0;
        if(items != null){
            imageMap = new HashMap();
            for(int i = 0; i < items.size(); i++) {
                ThemeData data = (ThemeData)items.get(i);
                String file = data.thumb120;
                if(FileUtils.exists(file)) {
                    imageMap.put(j++, new PageImageData(file, data.fileTrackingId, false, null, null));
                }
            }
        }

        if(bg != null) {
            background = bg;

            setBackgroundDrawable(bg);
        }

        Log.i("bbb", "imgs.size:" + (imageMap == null ? 0 : imageMap.size()));
        // With no displayable thumbnails, statistics are not reported and the carousel is not
        // given data.
        if(imageMap == null || imageMap.size() == 0) {
            return;
        }

        reportStatistics();
        gallery.setData(bg, imageMap, 0);

    }
}
