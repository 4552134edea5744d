/*
 * Shows a tips web page under a top bar holding a back button and a fixed title. buildViews
 * creates the bar with id 65537, then initWebView places the WebView below that id and loads the
 * page. Back-button taps go through TipsBackListener and the system back key through
 * onBackPressed; both step through web history first. Links followed inside the page stay in this
 * WebView through TipsWebViewClient.
 */
package cn.garmevio.intro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.config.DimenUtils;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.jane.PageLifecycle;

public class TipsView extends RelativeLayout implements PageLifecycle {

	private Context context = null;
	/**
	 * Scratch layout params: each child gets a fresh instance assigned here before it is attached.
	 */
	RelativeLayout.LayoutParams params = null;
	private RelativeLayout topBar = null;
	private ImageView cancelButton = null;
	private TextView titleView = null;
	WebView webView = null;
	private View.OnClickListener backClickListener = new TipsBackListener(this);
	private boolean initialized = false;


	/**
	 * The whole view tree is built in the constructor, so the page starts loading as soon as the
	 * view is created.
	 */
	public TipsView(Context context) {
		super(context);
        this.context = context;
        buildViews();
	}
	
	/**
	 * build the top bar and the web view
	 */
	private void buildViews(){
		setBackgroundResource(R.drawable.puzzle_bg);
		//build the top bar
		topBar = new RelativeLayout(context);
		// The bar bitmap repeats horizontally, so it fills any width without being stretched.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.main_topbar_bg_fill);
        BitmapDrawable background_bd = new BitmapDrawable(this.getResources(),bm);
		background_bd.setTileModeX(Shader.TileMode.REPEAT);
		topBar.setBackgroundDrawable(background_bd);
		params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		topBar.setLayoutParams(params);
		// initWebView anchors the web view BELOW this id, so the two values must match.
		topBar.setId(65537);
		addView(topBar);
		
		//build the back button
		cancelButton = new ImageView(getContext());
        cancelButton.setImageResource(R.drawable.puzzles_cancel_btn);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
        		LayoutParams.WRAP_CONTENT);
        params.addRule (RelativeLayout.ALIGN_PARENT_LEFT);
        // Margins are converted from dp, so the button keeps its place on every screen density.
        params.leftMargin = DimenUtils.dpToPx(10);
        params.topMargin = DimenUtils.dpToPx(3);
        cancelButton.setLayoutParams(params);
        topBar.addView(cancelButton);
        cancelButton.setOnClickListener(backClickListener);
		
		//build the title
        titleView = new TextView(getContext());
        titleView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextColor(0xffffffff);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
        		LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(params);
        titleView.setText("海报大师");
        topBar.addView(titleView);

		initWebView();
	}
	
	private void initWebView(){
		//init the web view below the top bar
		params = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, 65537);
		params.addRule(RelativeLayout.ALIGN_BOTTOM);

		webView = new WebView(context);
		
		addView(webView, params);
        webView.getSettings();
        TipsWebViewClient smb = new TipsWebViewClient(this);
        webView.setWebViewClient(smb);
        // JavaScript, plugins and file access are all turned off for the loaded page.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setPluginsEnabled(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.OFF);
        // A fully transparent background lets the puzzle_bg set on this view show through the
        // page.
        webView.setBackgroundColor(0x00000000);
        String url = "http://m.app.example/app/tips.php";
        webView.loadUrl(url);
	}
	
	@Override
	public boolean onPageResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		// Returns false when there is no history, leaving back handling to the caller.
		boolean result = false;
		if(webView.canGoBack()){
			webView.goBack();
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		return false;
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
	public boolean onResume() {
		return false;
	}
	
	
	@Override
	public boolean onPause() {
		return false;
	}
	
	
	@Override
	public void restore() {
	}

	
	@Override
	public void release() {
	}

	@Override
	public boolean onDestroy() {
		return false;
	}

}
