/*
 * Full-screen image preview that stacks a ZoomImageView, a centred GifImageView and a centred
 * ProgressBar inside a background container. setImage sends paths ending in .gif or .GIF to the
 * GIF view and shows the spinner until PreviewGifLoadListener hides it; other paths go to the zoom
 * view. dispatchTouchEvent sees every gesture before the children do. A press and release that
 * never strays more than 10 pixels from the down point counts as a request to leave and triggers
 * the activity's back press. Lifecycle callbacks return false and do nothing, except release,
 * which stops GIF playback.
 */
package cn.garmevio.imageview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.garmevio.gif.GifImageView;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

public class PreviewLayout extends RelativeLayout implements PageLifecycle {
    /**
     * Down position of the current gesture, and whether any move has passed the 10-pixel threshold
     * since then.
     */
    private float lastX = 0f;
    private float lastY = 0f;
    private boolean moved = false;
    private RelativeLayout container;
    private ZoomImageView imageView;
    private GifImageView gifView;
    /**
     * The context is cast at construction, so this layout must be created with an Activity;
     * ClickExitListener also uses it.
     */
    Activity activity;
    /**
     * Package-visible so HideProgressTask can hide it.
     */
    ProgressBar progressBar;

    public PreviewLayout(Context context) {
        super(context);
        activity = (Activity) context;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container = new RelativeLayout(context);
        container.setBackgroundResource(R.drawable.photofactory_bk);
        addView(container, params);

        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView = new ZoomImageView(context);
        container.addView(imageView, params1);

        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        gifView = new GifImageView(context);
        // Default box, replaced in setImage for GIFs wider than 250 pixels.
        gifView.setViewSize(ScreenUtils.getRealPixel(280), ScreenUtils.getRealPixel(400));
        gifView.setScaleType(2);
        container.addView(gifView, params2);
        // Starts hidden; setImage decides which view to show.
        gifView.setVisibility(GONE);

        LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar = new ProgressBar(context);
        container.addView(progressBar, params3);
        progressBar.setVisibility(GONE);

        imageView.setOnClickListener(new ClickExitListener(this));
    }


    @Override
    public boolean onPageResult(int i, int i1, Intent data) {
        return false;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onResume() {
        return false;
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onPause() {
        return false;
    }

    @Override
    public boolean onDestroy() {
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        int action = ev.getAction();
        // Compares against the down point rather than the previous move, so slow drift counts once
        // it exceeds 10 pixels on either axis.
        if (action == MotionEvent.ACTION_MOVE) {
            if (Math.abs(x - lastX) > 10f || Math.abs(y - lastY) > 10f) {
                moved = true;
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
            moved = false;
        } else if (action == MotionEvent.ACTION_UP) {
            // A tap leaves the preview; the event is still passed down afterwards.
            if (!moved) {
                activity.onBackPressed();
            }
        }
        // Always forwarded so the zoom view still receives drags and pinches.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onStart() {
        return false;
    }

    @Override
    public boolean onStop() {
        return false;
    }

    @Override
    public void release() {
        gifView.stop();
    }

    @Override
    public void restore() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void setImage(String path) {
        // The match is case-sensitive. A path ending in ".Gif" goes to the zoom view, which
        // detects GIFs by MIME type and plays them with Movie.
        if (path.endsWith(".gif") || path.endsWith(".GIF")) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            // GIFs 250 pixels wide or narrower keep the default 280x400 box.
            if (opts.outWidth > 250) {
                int w = opts.outWidth;
                int h = opts.outHeight;
                // Fits width first and then height, keeping the aspect ratio. A 800x3000 GIF on a
                // 1080x1920 screen keeps width 800, then h=1920 and w=1920*800/3000=512.
                if (w > ScreenUtils.getScreenWidth()) {
                    w = ScreenUtils.getScreenWidth();
                    h = w * opts.outHeight / opts.outWidth;
                }
                if (h > ScreenUtils.getScreenHeight()) {
                    h = ScreenUtils.getScreenHeight();
                    w = h * opts.outWidth / opts.outHeight;
                }
                gifView.setViewSize(w, h);
                gifView.requestLayout();
            }
            gifView.setGifImage(path);
            gifView.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            gifView.setOnLoadListener(new PreviewGifLoadListener(this));
        } else {
            // Still images are decoded synchronously by the zoom view, so no spinner is shown.
            imageView.setImage(path);
        }
    }
}
