/*
 * Dialog wrapping the share text editor. The constructor stores all share parameters, installs the
 * dismiss listener, then builds a ShareEditLayout from them and sets it as full-size content.
 * Later steps, the share page and its progress, are driven by the editor's buttons rather than by
 * the dialog.
 */
package cn.garmevio.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

public class ShareDialog extends Dialog {

	private Context context = null;
	String shareContent = null;
	boolean editable = false;
	/**
	 * Read by DismissListener; it stays null until buildView runs.
	 */
	ShareEditLayout editView = null;
	private String sharePath = null;
	
	private int pageType = -1;
	private int platform = 5;
	private int itemId = -1;	
	private String summary = null;
	private String imageUrl = null;
	private String shareMessage = null;
	private String shareUrl = null;
	
	private Bitmap background = null;
	boolean withBackground = false;
	/**
	 * Shared with the editor and the share page; it may be null, and each user checks it before
	 * calling.
	 */
	ShareCallback callback = null;
	private String subject;

	public ShareDialog(Context context, String path, int theme, Bitmap screen, int type, int platform, 
			int id, String subject, String summary, String content, String imageUrl, 
			String title, String webUrl, boolean hasBackground, ShareCallback callback) {
		super(context, theme);
		
		this.context = context;
		sharePath = path;
		
		pageType = type;
		this.platform = platform;
		itemId = id;
		this.subject = subject;
		this.summary = summary;
		shareContent = content;
		this.imageUrl = imageUrl;
		shareMessage = title;
		shareUrl = webUrl;
		
		background = screen;
		withBackground = hasBackground;
		this.callback = callback;
		
		setOnDismissListener(new DismissListener(this));
		buildView();
	}
	
	private void buildView()
	{
		// Match-parent on both axes so the editor fills the dialog and can centre its box itself.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		//share container
		editView = new ShareEditLayout(context, sharePath, background, pageType, platform, itemId, 
									subject, 
									summary, 
									shareContent,
									imageUrl, 
									shareMessage, 
									shareUrl, 
									withBackground, 
									callback);
		setContentView(editView, params);
	}
	


}
