/*
 * Builds the second share step: a centred panel over a background bitmap, with a header holding a
 * close icon, a platform-dependent title and a send label, above a multi-line edit box. The
 * constructor stores every share parameter and then calls initViews once. FocusClearListener and
 * ShareEditClickListener read the package-visible fields directly: the first clears the prompt,
 * and the second reports a cancel or hands the edited text and parameters to a new SharePageView.
 */
package cn.garmevio.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

public class ShareEditView extends RelativeLayout implements PageLifecycle
{

	//private variable
	Context context = null;
	/**
	 * Passed as the share tag by the send handler; nothing in this class assigns it, so it stays
	 * empty.
	 */
	String shareText = "";
	int shareType = -1;
	/**
	 * Platform code; it picks the header title here and, in the send handler, decides whether a
	 * tag text is appended.
	 */
	int platform = 5;
	String imagePath = null;
	String shareContent = null;
	String shareUrl = null;
	Bitmap background = null;
	ShareEditCallback callback = null;
	
	/**
	 * Panel width in design units; initViews replaces it with the scaled pixel value.
	 */
	private int width = 585;
	
	private RelativeLayout.LayoutParams layoutParams = null;
	
	private RelativeLayout contentLayout = null;	// 分享第二页的编辑框布局
	ImageView closeButton = null;				//返回分享第一页
	TextView sendButton = null;				//发送分享
	EditText editText = null;					//编辑框
	/**
	 * Shown when no share text was given; the focus listener compares the trimmed box text against
	 * it to decide whether to clear.
	 */
	String defaultText = "正在使用海报大师APP分享图片";
	
	//listener
	protected OnFocusChangeListener focusListener = new FocusClearListener(this);
	/**
	 * One instance serves both header buttons and tells them apart by view identity.
	 */
	OnClickListener clickListener = new ShareEditClickListener(this);
	
	private String className = this.getClass().getName();
	
	/**
	 * Every argument is stored before initViews runs, because building the views reads the
	 * platform, text and background fields.
	 */
	public ShareEditView(Context context, Bitmap background, int shareType,
			int platform, String imagePath, String shareContent, String shareUrl,
			ShareEditCallback callback) 
	{
		super(context);
		this.context = context;
		this.shareType	= shareType;
		this.platform = platform;
		this.imagePath = imagePath;
		this.shareContent = shareContent;
		this.shareUrl = shareUrl;
		
		this.background		= background;
		this.callback = callback;
		initViews();
	}
	
	/**
	 * Meant to run once, from the constructor: it scales the width field in place and adds new
	 * children on each call.
	 */
	public void initViews()
	{
		this.width = ScreenUtils.scale(this.width);
		
		/*****构建最外层背景*****/
		Drawable backgroundDrawable = ScreenUtils.toDrawable(this.background);
		if(backgroundDrawable != null){
			this.setBackgroundDrawable(backgroundDrawable);
		}
		/*****构建最外层背景*****/
		
		//构建大布局
		layoutParams = new RelativeLayout.LayoutParams(this.width, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout = new RelativeLayout(context);
		// The container can hold focus itself, so the edit box, which clears the prompt when it
		// gains focus, is not the only focus target.
		contentLayout.setFocusable(true);
		contentLayout.setFocusableInTouchMode(true);
		addView(contentLayout, layoutParams);
		
		/*****构建顶部*****/
		{
			layoutParams = new RelativeLayout.LayoutParams(this.width, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			RelativeLayout topLayout = new RelativeLayout(context);
			topLayout.setBackgroundResource(R.drawable.shareeditvie1);
			// Id 1 anchors the edit box's BELOW rule further down.
			topLayout.setId(1);
			contentLayout.addView(topLayout, layoutParams);
			
			layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			closeButton = new ImageView(context);				// 返回上一层按键
			closeButton.setImageResource(R.drawable.exampleback_a);
			closeButton.setOnClickListener(clickListener);
			topLayout.addView(closeButton, layoutParams);
			
			layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			TextView textView = new TextView(context);
			String temp = "分享到QQ空间";
			// Codes 2, 4, 6 and 8 each pick a title; any other code, such as 5, keeps the initial
			// title, which is the same as code 6's.
			switch(this.platform)
			{
				case 2:
					temp = "分享到POCO微博";
					break;
				case 4:
					temp = "分享到新浪微博";
					break;
				case 6:
					temp = "分享到QQ空间";
					break;
				case 8:
					temp ="分享到Instagram";
					break;
				default:
					break;
			}
			textView.setText(temp);
			textView.setTextSize(18);
			textView.setTextColor(Color.WHITE);
			topLayout.addView(textView, layoutParams);
			
			layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			sendButton = new TextView(context);							//跳转到分享第三步
			sendButton.setText("发送");
			sendButton.setTextSize(18);
			sendButton.setTextColor(0xFFFF8C9F);
			sendButton.setOnClickListener(clickListener);
			// Raw pixel padding, not scaled, widens the tappable area around the short send label.
			sendButton.setPadding(30, 25, 25, 25);
			topLayout.addView(sendButton, layoutParams);
			
		}
		/*****构建顶部*****/
		
		/*****构建输入框显示*****/
		{
			layoutParams = new RelativeLayout.LayoutParams(this.width, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.addRule(RelativeLayout.BELOW, 1);
			layoutParams.topMargin = ScreenUtils.scale(1);
			editText = new EditText(context);
			editText.setMinLines(5);
			// Only null falls back to the prompt; an empty string shows an empty box.
			if (null == this.shareContent) {				//编辑框显示内容
				editText.setText(defaultText);
			} else {
				editText.setText(shareContent);
			}
			editText.setTextSize(17);
			editText.setTextColor(0xFF808080);
			editText.setGravity(Gravity.LEFT);
			editText.setBackgroundResource(R.drawable.shareeditvie2);
			// While the prompt is showing, the first focus empties the box; caller-supplied text
			// stays unless it equals the prompt after trimming.
			editText.setOnFocusChangeListener(focusListener);
			contentLayout.addView(editText, layoutParams);
		}
		/*****构建输入框显示*****/
	}

	/**
	 * Every lifecycle hook here does nothing and returns false, so pausing or releasing this page
	 * leaves its views and bitmap reference untouched.
	 */
	@Override
	public boolean onPageResult(int arg0, int arg1, Intent arg2) {return false;}

	@Override
	public boolean onKeyDown(int arg0, KeyEvent arg1) {return false;}

	@Override
	public boolean onBackPressed() {return false;}

	@Override
	public boolean onKeyUp(int arg0, KeyEvent arg1) {return false;}

	@Override
	public void release() {}

	@Override
	public boolean onStop() {return false;}

	@Override
	public boolean onPause() {return false;}

	@Override
	public boolean onStart() {return false;}

	@Override
	public boolean onResume() {return false;}

	@Override
	public void restore() {}

	@Override
	public boolean onDestroy() {return false;}
	
	
}
