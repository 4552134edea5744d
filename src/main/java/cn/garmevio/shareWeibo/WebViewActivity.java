/*
 * Shows an OAuth page in a WebView inside a full-screen layout with a title bar, a back button, a
 * loading spinner and a progress bar, and reports the outcome by broadcast. onCreate builds the UI
 * only when the launching Intent carries a data URI; without one it broadcasts at once and
 * finishes. The web client, chrome client, touch and close listeners and handler all receive this
 * activity. onDestroy always broadcasts resultData and callbackUrl after tearing down the WebView.
 */
package cn.garmevio.shareWeibo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.DrawableIds;
import cn.garmevio.dynamicload.DynamicActivity;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.ScreenUtils;

public class WebViewActivity extends DynamicActivity
{
	private WebView webView;
	private StateImageView bindButton;
	ProgressBar progressBar;
	/**
	 * Sent as the "result" extra of the broadcast; nothing in this class assigns it.
	 */
	String resultData;
	/**
	 * Read from the "callback" extra and echoed back in the broadcast; it also chooses between the
	 * two layouts.
	 */
	String callbackUrl = "";
	ProgressBar loadingIndicator = null;
	boolean pageLoaded = false;
	boolean destroyed = false;
	Handler handler = new WebViewHandler(this);
	View placeholderView;

	final void closeActivity(){finish();}

	private void sendResultBroadcast()
	{
		// The action string combined with setPackage limits delivery to receivers inside this
		// app's own package.
		Intent intent = new Intent("com.beauty.oauth.app");
		intent.setPackage(activity.getPackageName());
		intent.putExtra("result", resultData);
		intent.putExtra("callback", callbackUrl);
		activity.sendBroadcast(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri oauthData = intent.getData();
		callbackUrl = intent.getStringExtra("callback");
		if (oauthData != null)
		{
			// Window, view and broadcast calls all go through the inherited activity reference
			// rather than this object.
			activity.requestWindowFeature(1);
			activity.getWindow().setFlags(1024, 1024);
			LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams(-1, -1);
			LinearLayout ll = new LinearLayout(activity);
			ll.setOrientation(1);
			ll.setBackgroundColor(-1);
			activity.setContentView(ll, lpRoot);

			// Tumblr pages are shown without the scroll container
			LinearLayout content;
			if (callbackUrl.indexOf("tumblr") != -1)
			{
				LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(-1, -1);
				content = new LinearLayout(activity);
				content.setOrientation(1);
				ll.addView(content, llParams);
			}
			else
			{
				// Other pages sit in a ScrollView whose touch events go to WebViewTouchListener.
				LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(-1, -1);
				ScrollView sv = new ScrollView(activity);
				ll.addView(sv, llParams);
				sv.setOnTouchListener(new WebViewTouchListener(this));

				LinearLayout.LayoutParams llParams2 = new LinearLayout.LayoutParams(-1, -1);
				content = new LinearLayout(activity);
				content.setOrientation(1);
				sv.addView(content, llParams2);
			}

			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(-1, -2);
			FrameLayout layout = new FrameLayout(activity);
			content.addView(layout, llParams);
			layout.setId(11);
			layout.setBackgroundResource(DrawableIds.recommend_menubg);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
			params.gravity = 19;
			// Despite its name, bindButton is the title bar's back button: a StateImageView built
			// with two drawables and wired to WebViewCloseListener.
			bindButton = new StateImageView(activity, DrawableIds.back_edit_a, DrawableIds.back_edit);
			layout.addView(bindButton, params);
			bindButton.setOnClickListener(new WebViewCloseListener(this));

			FrameLayout.LayoutParams llParams5 = new FrameLayout.LayoutParams(-2, -2);
			llParams5.gravity = 17;
			TextView tv = new TextView(activity);
			tv.setTextColor(-1);
			tv.setTextSize(20.0F);
			// The title reads "Bind account".
			tv.setText("绑定账号");
			layout.addView(tv, llParams5);

			// The ids 11, 12 and 13 are given to the title bar, this button and the progress bar;
			// this id is set after the button has been added.
			bindButton.setId(12);
			FrameLayout.LayoutParams flParams2 = new FrameLayout.LayoutParams(-2, -2);
			flParams2.gravity = 21;
			flParams2.rightMargin = ScreenUtils.scaleBy480(10);
			loadingIndicator = new ProgressBar(activity, null, 16842873);
			layout.addView(loadingIndicator, flParams2);

			// The bar is 5 units high, scaled by scaleBy480, with a maximum of 100, so progress
			// values run from 0 to 100.
			LinearLayout.LayoutParams progressBarLp = new LinearLayout.LayoutParams(-1, ScreenUtils.scaleBy480(5));
			progressBar = new ProgressBar(activity, null, 16842872);
			progressBar.setMax(100);
			progressBar.setMinimumHeight(3);
			progressBar.setId(13);
			content.addView(progressBar, progressBarLp);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
			layoutParams.weight = 1.0F;
			webView = new WebView(activity);
			// The cache is cleared and JavaScript enabled before the URL loads. AuthWebViewClient
			// and WebViewChromeClient receive this activity so they can report back to it.
			webView.clearCache(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new AuthWebViewClient(this));
			webView.setWebChromeClient(new WebViewChromeClient(this));
			webView.setScrollbarFadingEnabled(true);
			webView.setScrollBarStyle(0);
			content.addView(webView, layoutParams);
			webView.loadUrl(oauthData.toString());

			// An empty view, 400 units tall scaled by scaleBy480, is added below the WebView.
			LinearLayout.LayoutParams placeholderLp = new LinearLayout.LayoutParams(-1, ScreenUtils.scaleBy480(400));
			placeholderView = new View(activity);
			content.addView(placeholderView, placeholderLp);
		}
		else
		{
			// Without a data URI no UI is built: the broadcast goes out with the still unset
			// resultData, and the activity finishes.
			sendResultBroadcast();
			finish();
		}
	}

	@Override
	public void onDestroy()
	{
		// In order, the spinner is hidden and dropped, and the WebView is stopped and destroyed.
		// Only then is the result broadcast and the base class torn down.
		destroyed = true;
		if (loadingIndicator != null)
		{
			loadingIndicator.setVisibility(View.GONE);
			loadingIndicator = null;
		}
		if (this.webView != null)
		{
			webView.stopLoading();
			webView.destroyDrawingCache();
			webView.destroy();
		}
		sendResultBroadcast();
		super.onDestroy();
	}
}
