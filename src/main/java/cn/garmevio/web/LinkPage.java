package cn.garmevio.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.ScreenUtils;

/**
 * In-app page for an ad link: a top bar with a back button and the page title, and the web page
 * below it. The screenshot of the page it was opened from stays on show until the link has loaded.
 * Downloads from the page are confirmed first (DownloadHandler).
 */
public class LinkPage extends RelativeLayout implements PageLifecycle
{
    Context context;
    StateImageView backButton;
    TextView titleView;
    private WebView webView;
    private ImageView snapshotView;

    public LinkPage(Context context)
    {
        super(context);
        this.context = context;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scaleBy720(90));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout topBar = new RelativeLayout(context);
        BitmapDrawable bg = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.main_topbar_bg_fill));
        bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        topBar.setBackgroundDrawable(bg);
        addView(topBar, lp);
        topBar.setId(1);

        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton = new StateImageView(context, R.drawable.main_topbar_back_out, R.drawable.main_topbar_back_over);
        backButton.setOnClickListener(new BackClickListener(this));
        topBar.addView(backButton, lp);

        lp = new RelativeLayout.LayoutParams(ScreenUtils.scaleBy720(460), LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView = new TextView(context);
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setSingleLine(true);
        titleView.setGravity(android.view.Gravity.CENTER);
        topBar.addView(titleView, lp);

        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, 1);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebChromeHandler(this));
        webView.setDownloadListener(new DownloadHandler(this));
        addView(webView, lp);

        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, 1);
        snapshotView = new ImageView(context);
        snapshotView.setScaleType(ImageView.ScaleType.FIT_XY);
        snapshotView.setVisibility(View.GONE);
        addView(snapshotView, lp);
    }

    /**
     * Loads url; the screenshot bmp shows until the page has loaded.
     */
    public void setContent(Bitmap bmp, String url)
    {
        snapshotView.setImageBitmap(bmp);
        snapshotView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    void onPageLoaded()
    {
        snapshotView.setVisibility(View.GONE);
    }
}
