/*
 * Dialog whose content is a ShareEditView filling the window, built from the bitmap, type, style,
 * the three strings and the callback given to the constructor. The constructor stores every
 * argument and then calls initContent, so the view is created once, at construction, with those
 * values.
 */
package cn.garmevio.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

public class ShareDialog extends Dialog {
	private Context context = null;
	private ShareEditView contentView = null;
	private String title = "";
	private int type = -1;
	private int style = 5;
	private String imageUrl = null;
	private String shareTitle = null;
	private String description = null;
	private Bitmap bitmap = null;
	private ShareEditCallback listener = null;

	public ShareDialog(Context context, int theme, Bitmap bitmap,
			int type, int style,
			String linkImgUrl,
			String shareTitle,
			String shareDescription,
			ShareEditCallback listener) {
		super(context, theme);
		this.context = context;
		this.type = type;
		this.style = style;
		this.imageUrl = linkImgUrl;
		this.shareTitle = shareTitle;
		this.description = shareDescription;
		this.bitmap = bitmap;
		this.listener = listener;
		initContent();

	}

	private void initContent() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Argument order matters here: SharePanel passes its mode as type, ShareId as style, and
		// imagePath, text and link as the three strings.
		contentView = new ShareEditView(context, bitmap,  type, style, 
				imageUrl, shareTitle, description, listener);
		setContentView(contentView, params);
	}
}
