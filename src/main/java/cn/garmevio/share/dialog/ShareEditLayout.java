/*
 * Builds the text-entry screen shown inside ShareDialog: an optional screenshot background, a
 * centred box with a title bar (back button, per-platform title, send button) and a multi-line
 * edit box prefilled with the given title or a default prompt. Fields are package-private because
 * EditClickListener reads them to start the share, and EditFocusListener reads the edit box and
 * default text. All layout is built once from the constructor, and the lifecycle hooks do nothing.
 */
package cn.garmevio.share.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

public class ShareEditLayout extends RelativeLayout implements PageLifecycle {
	
	Context context = null;
	String imagePath = null;
	int pageType = -1, platform = 5;
	int itemId = -1;
	String summary = null;	
	String imageUrl = null;
	/**
	 * Starts as the given title; on send it is replaced by the trimmed edit text and may gain a
	 * suffix.
	 */
	String tag = null;
	String webUrl = null;
	Bitmap background = null;
	boolean withBackground = false;
	String shareContent = null;
	
	ShareCallback callback = null;
	/**
	 * Design width in unscaled units; buildLayout overwrites it with the scaled value.
	 */
	private int width = 585;
	private RelativeLayout.LayoutParams layoutParams = null;
	private RelativeLayout container = null;
	ImageView backButton = null;
	TextView sendButton = null;
	EditText editText = null;
	/**
	 * Set by either title button; DismissListener reports a close only while this is false.
	 */
	boolean sent = false;
	
	/**
	 * Shown when no title is given; EditFocusListener clears the box if it still holds this text
	 * on focus.
	 */
	String defaultText = "正在使用海报大师APP分享图片";
	protected OnFocusChangeListener focusListener = new EditFocusListener(this);
	OnClickListener clickListener = new EditClickListener(this);
	private String className = getClass().getName();
	String subject;
	
	public ShareEditLayout(Context context, String path, Bitmap screen, int type, int platform, 
				int id, String subject, String summary, String content,
				String imageUrl, String title, String webUrl, boolean hasBackground,
				ShareCallback callback) {
		super(context);
		
		this.context = context;
		imagePath = path;
		pageType = type;
		this.platform = platform;
		itemId = id;
		this.subject = subject;
		this.summary = summary;
		shareContent = content;
		this.imageUrl = imageUrl;
		tag = title;
		this.webUrl = webUrl;
		
		background = screen;
		withBackground = hasBackground;
		this.callback = callback;
		buildLayout();
	}

	public void buildLayout()
	{
		// Scales the field in place, so a second buildLayout call would scale an already scaled
		// width.
		width = ScreenUtils.scale(width);

		// With hasBackground set, the screenshot is not used here; if conversion yields null, no
		// background is set.
		if (!withBackground) {
			Drawable bg = ScreenUtils.toDrawable(background);
			if (bg != null) {
				setBackgroundDrawable(bg);
			}
		}
		
		//layout params
		layoutParams = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		//edit container
		container = new RelativeLayout(context);
		// Lets the container take focus in touch mode, so focus has somewhere to sit other than
		// the edit box.
		container.setFocusable(true);
        container.setFocusableInTouchMode(true);
		addView(container, layoutParams);
		
		//layout params
		layoutParams = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		//titleLayout
		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setBackgroundResource(R.drawable.shareeditvie1);
		// Id 1 is the anchor that the edit box's BELOW rule points to; both views share the
		// container.
		titleLayout.setId(1);
		container.addView(titleLayout, layoutParams);
		
		//layout params
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		//back button
		backButton = new ImageView(context);
		backButton.setImageResource(R.drawable.exampleback_a);
		backButton.setOnClickListener(clickListener);
		titleLayout.addView(backButton, layoutParams);

		//layout params
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		//title text
		TextView titleText = new TextView(context);
		String tip = "分享到QQ空间";
		// Platform codes 2, 4, 6 and 8 select their own title; any other code keeps the default
		// set above.
		switch (platform) 
		{
		case 2:
		{
			tip = "分享到POCO微博";
		}
		break;
		case 6:
		{
			tip = "分享到QQ空间";
		}
		break;
		case 4:
		{
			tip = "分享到新浪微博";
		}
		break;
		case 8:
		{
			tip = "分享到Instagram";
		}
		break;
		}
		titleText.setText(tip);
		titleText.setTextSize(18);
		titleText.setTextColor(0xffffffff);
		titleLayout.addView(titleText, layoutParams);

		//layout params
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		//send
		sendButton = new TextView(context);
		sendButton.setText("发送");
		sendButton.setTextSize(18);
		sendButton.setTextColor(0xffff8c9f);
		sendButton.setOnClickListener(clickListener);
		sendButton.setPadding(30, 25, 25, 25);
		titleLayout.addView(sendButton, layoutParams);
		
		//layout params
		layoutParams = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.BELOW, 1);
		layoutParams.topMargin = ScreenUtils.scale(1);
		
		//message input
		editText = new EditText(context);
		editText.setMinLines(5);
		// A null title falls back to the default prompt; an empty title is shown as empty.
		if(tag == null){
			editText.setText(defaultText);
		}
		else{
			editText.setText(tag);
		}
		editText.setTextSize(17);
		editText.setTextColor(0xff808080);
		editText.setGravity(Gravity.LEFT);
		editText.setBackgroundResource(R.drawable.shareeditvie2);
		editText.setOnFocusChangeListener(focusListener);
		container.addView(editText, layoutParams);
		
	}
	
	/**
	 * Every lifecycle hook here is a no-op returning false, the value SharePage uses when it lets
	 * back proceed.
	 */
	@Override
	public boolean onPageResult(int requestCode, int resultCode, Intent data) 
	{
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return false;
	}

	@Override
	public boolean onBackPressed() 
	{
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		return false;
	}

	@Override
	public boolean onStop() 
	{
		return false;
	}

	@Override
	public boolean onPause() 
	{
		return false;
	}

	@Override
	public boolean onStart() 
	{
		return false;
	}

	@Override
	public boolean onResume() 
	{
		return false;
	}

	@Override
	public void release() 
	{

	}
	@Override
	public void restore() 
	{

	}
	@Override
	public boolean onDestroy() 
	{
		return false;
	}
	
	/**
	 * True after either title button is clicked; nothing resets it.
	 */
	public boolean isSent() {
		return sent;
	}
	
}
