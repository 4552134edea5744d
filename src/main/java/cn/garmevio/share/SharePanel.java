/*
 * Full-screen share chooser. The captured bitmap is the background, and a centered two-row table
 * holds six image buttons with ids 1 to 6. Taps go to a ShareClickListener and long presses to a
 * ShareLongClickListener; both hold this panel and read its package-private fields. When built
 * with a StyleBean, the constructor also re-encodes the source image into the ShareImg folder,
 * sized by the bean's theme and proportion, and then clears resource so clicks begin to be
 * handled. openShareView opens either a SharePageView overlay or a ShareDialog, and every
 * PageLifecycle hook is empty or returns false.
 */
package cn.garmevio.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.imagecore.JpegFileUtils;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.log.Logger;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.shareWeibo.ShareManager;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.NetworkUtils;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

import java.io.File;

public class SharePanel extends RelativeLayout implements PageLifecycle
{
	Context context = null;
	int mode = 0;//模式，1时直接打开分享页面
	/**
	 * Share target code set by ShareClickListener from the button id; -1 means no target, or a
	 * cancelled share.
	 */
	int ShareId=-1; 
	/**
	 * Used as the panel background and handed to share pages and dialogs; recycleBitmap frees it
	 * and sets it to null.
	 */
	Bitmap imageRaw = null;
	/**
	 * Set only by the StyleBean constructor, and kept until saveShareImage finishes writing. If
	 * the source file is missing it stays set, so clicks keep being ignored.
	 */
	StyleBean resource = null;
	private TableLayout table = null;
	private TableRow row = null;
	private TableRow row1 = null;

	private StateImageView imageView1 = null, imageView4 = null,imageView2= null,
			imageView3 = null,imageView5= null,imageView6= null;
	String materialId = null;
	String imagePath = null;
	String text = null;
	String link = null;
	/**
	 * One listener serves the background, the table and all six buttons. The two non-button views
	 * fall into its default branch, which cancels the share.
	 */
	private View.OnClickListener listener = new ShareClickListener(this);
	String tag = this.getClass().getName();
	/**
	 * Current edit dialog. openShareView dismisses any earlier one before replacing it, and
	 * ShareDialogListener dismisses it on send or cancel.
	 */
	ShareDialog dialog = null;

	// 构造函数
	public SharePanel(Context context, int mode, Bitmap bmp, String fullImgPath) {
		super(context);
		this.context = context;
		this.mode = mode;
		this.imageRaw = bmp;
		this.imagePath = fullImgPath;
		initialize();
	}

	/**
	 * bean must be non-null, because saveShareImage reads resource.themeData without a check. It
	 * must also be assigned before that call.
	 */
	public SharePanel(Context context, int mode, Bitmap bmp, String imgPath,
			StyleBean bean) {
		super(context);
		this.context = context;
		this.mode = mode;

		this.imageRaw = bmp;
		this.imagePath = imgPath;
		this.resource = bean;
		initialize();
		saveShareImage(imagePath);
	}

	/**
	 * style is the share code. Codes 5 and 3 (buttons 2 and 1) call the activity's onBackPressed
	 * and then add a SharePageView overlay. Every other code shows a ShareDialog over the panel.
	 */
	void openShareView(int style) {
		if (5 == style || 3 == style) {
			SharePageView pageView = new SharePageView(context);
			if (pageView != null) {
				pageView.setScreen(imageRaw);
				pageView.setShareParams(materialId, mode, ShareId, imagePath,text, link);

				MainActivity.instance.onBackPressed();
				MainActivity.instance.addOverlayPage(pageView);// 打开分享页面
			}
		} else {
			// Dismisses and drops any earlier dialog, so at most one is open.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			dialog = new ShareDialog(context, R.style.dialog, imageRaw, mode,
					ShareId, imagePath, text, link, new ShareDialogListener(this));

			// The window attributes are changed to fill the parent in both directions before show
			// is called.
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = LayoutParams.FILL_PARENT;
			lp.height = LayoutParams.FILL_PARENT;
			dialogWindow.setAttributes(lp);
				dialog.show();
		}
	}

	/**
	 * 保存分享的图片
	 * 
	 * @param imgPath
	 */
	private void saveShareImage(String imgPath) {
		// Here 9999999 means no limit. If no theme or proportion below matches, the size check
		// cannot pass and the image is saved at its decoded size.
		int width = 9999999;
		int height = 9999999;
		int theme = 0;
		String proportion = null;
		ThemeData themeData = null;
		// themeData may be null, which leaves theme 0 and proportion null, so no target box is
		// chosen.
		if (resource.themeData != null) {
			themeData = resource.themeData;
			theme = themeData.theme;
			proportion = (String) themeData.resArr.get("proportion");
		}
		// If imgPath does not exist, nothing is written, and imagePath and resource keep their
		// values.
		if (new File(imgPath).exists()) {
			if (themeData != null && proportion != null) {
				// Target box per theme. Themes 0 and 1 share the same three proportions. Theme 2
				// fixes only a width of 768 and takes the height from the image. Theme 3 has its
				// own horizontal and vertical sizes. An unknown proportion keeps the no-limit
				// defaults.
				switch (theme) {
				case 0:
					if ("square".equals(proportion)) {
						width = 1080;
						height = 1080;

					} else if ("vertical".equals(proportion)) {
						width = 1080;
						height = 1920;
					} else if ("vertical3_4".equals(proportion)) {
						width = 1080;
						height = 1440;
					}
					break;
				case 1:
					if ("square".equals(proportion)) {
						width = 1080;
						height = 1080;

					} else if ("vertical".equals(proportion)) {
						width = 1080;
						height = 1920;
					} else if ("vertical3_4".equals(proportion)) {
						width = 1080;
						height = 1440;
					}

					break;
				case 2:
					width = 768;
					break;
				case 3:
					if ("Horizontal".equals(proportion)) {
						width = 1080;
						height = 725;
					} else if ("vertical".equals(proportion)) {
						width = 1080;
						height = 1609;
					}
					break;
				}
			}
			Logger.debug(tag, "width-- " + width);
			Logger.debug(tag, "height-- " + height);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With inJustDecodeBounds false the full bitmap is decoded, and outWidth and outHeight
			// still report the source size for the check below.
			opts.inJustDecodeBounds = false;

			Bitmap bm = BitmapFactory.decodeFile(imgPath, opts);
			// For theme 2 the height limit becomes the image's own height, so the check below
			// reduces to width > 768.
			if (2 == theme) {
				height = opts.outHeight;
			}
			// Scaling happens only when the image is wider than the box and at least as tall.
			if (opts.outWidth > width && opts.outHeight >= height) {
				Logger.debug(tag, "opts.outWidth -- " + opts.outWidth);
				Logger.debug(tag, "opts.outHeight-- " + opts.outHeight);
				Logger.debug(tag, "进行缩放");
				if (bm != null && !bm.isRecycled()) {
					int bmpWidth = bm.getWidth();
					int bmpHeight = bm.getHeight();
					Matrix matrix = new Matrix();
					// Takes the smaller ratio so the result fits inside the box. A 2160x2880
					// source into 1080x1440 gives min(0.5, 0.5) = 0.5. A 2160x3840 source gives
					// min(0.5, 0.375) = 0.375.
					float scal = (float) width / bmpWidth > (float) height
							/ bmpHeight ? (float) height / bmpHeight
							: (float) width / bmpWidth;
					Logger.debug(tag, "scal-- " + scal);
					matrix.setScale(scal, scal);
					Bitmap dstbmp = BitmapUtils2.scaleBitmap(
							bm, scal, matrix, Bitmap.Config.ARGB_8888);
					if (bm != null && !dstbmp.isRecycled()) {

						bm.recycle();
					}
					bm = dstbmp;
				}
			}

			
			FileUtils.makeDirs(FileUtils.getSdcardPath()
					+ "PocoJane/appdata/Resource/ShareImg/");
			
			if (imgPath != null) {
				Logger.debug(tag, "相册imgPath --> " + imgPath);
			}
			// Keeps everything after the last slash, so "/a/b/p.jpg" gives "p.jpg". With no slash,
			// lastIndexOf gives -1 and the whole path is kept.
			String imgName1 = imgPath.substring(imgPath.lastIndexOf("/") + 1,
					imgPath.length());
			String imgPath1 = FileUtils.getSdcardPath()
					+ "PocoJane/appdata/Resource/ShareImg/" + imgName1;
			if (imgPath1 != null) {
				Logger.debug(tag, "保存图片的路径imgPath --> " + imgPath1);
			}
			// JPEG quality is 100 on Wi-Fi and 80 otherwise, which gives a smaller file on a
			// mobile connection.
			if (NetworkUtils.isWifi(getContext())) {
						Logger.debug(tag, "使用wifi -- ");
						JpegFileUtils.saveJpeg(bm, 100, imgPath1);
					} else {
						Logger.debug(tag, "使用   数据网络-- ");
						JpegFileUtils.saveJpeg(bm, 80, imgPath1);
					}
			
			// Later shares use the saved copy, and clearing resource lets ShareClickListener start
			// acting on clicks.
			imagePath = imgPath1;
			resource = null;
		}
	}

	/**
	 * Frees the shared bitmap when a share is cancelled. The null and recycled checks make a
	 * second call do nothing.
	 */
	final void recycleBitmap() {
		if (imageRaw != null && !imageRaw.isRecycled()) {
			imageRaw.recycle();
			imageRaw = null;
		}
	}

	// 生成主界面空间并添加监听
	public void initialize() {
		// The raw bitmap becomes the background only if ScreenUtils can turn it into a drawable.
		Drawable drawable = ScreenUtils.bitmapToDrawable(imageRaw);
		if (drawable != null) {
			this.setBackgroundDrawable(drawable);
		}
		// The panel has no id set, so a background tap reaches the listener's default branch and
		// cancels the share.
		this.setOnClickListener(listener);

		table = new TableLayout(context);
		android.widget.RelativeLayout.LayoutParams param = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Table taps take the same cancel path as background taps.
		table.setOnClickListener(listener);
		this.addView(table, param);

		// Two rows of three buttons. Each row has 28-unit vertical margins and each button 45-unit
		// side margins, all passed through ScreenUtils.scaleBy720.
		row = new TableRow(context);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		row.setGravity(Gravity.CENTER);
		params.setMargins(0, ScreenUtils.scaleBy720(28), 0,
				ScreenUtils.scaleBy720(28));
		table.addView(row, params);

		imageView1 = new StateImageView(context);
		// ShareClickListener and showUnbindDialog both switch on ids 1 to 6, so these ids must
		// stay in step with those switches.
		imageView1.setId(1);
		imageView1.setOnClickListener(listener);
		// longListener is declared further down, but it is a field initializer, so it is already
		// set when the constructor body calls initialize.
		imageView1.setOnLongClickListener(longListener);
		imageView1.setStateRes(R.drawable.share_btn0,
				R.drawable.share_btn0h);
		TableRow.LayoutParams params1 = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.leftMargin = ScreenUtils.scaleBy720(45);
		params1.rightMargin = ScreenUtils.scaleBy720(45);
		row.addView(imageView1, params1);

		imageView2 = new StateImageView(context);
		imageView2.setId(2);
		imageView2.setOnClickListener(listener);
		imageView2.setOnLongClickListener(longListener);
		imageView2.setStateRes(R.drawable.share_btn1,
				R.drawable.share_btn1h);
		params1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params1.leftMargin = ScreenUtils.scaleBy720(45);
		params1.rightMargin = ScreenUtils.scaleBy720(45);
		row.addView(imageView2, params1);

		imageView3 = new StateImageView(context);
		imageView3.setId(3);
		imageView3.setOnClickListener(listener);
		imageView3.setOnLongClickListener(longListener);
		imageView3.setStateRes(R.drawable.share_btn2,
				R.drawable.share_btn2h);
		params1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params1.leftMargin = ScreenUtils.scaleBy720(45);
		params1.rightMargin = ScreenUtils.scaleBy720(45);
		row.addView(imageView3, params1);

		// 第二行
		row1 = new TableRow(context);
		params = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		row1.setGravity(Gravity.CENTER);
		params.setMargins(0, ScreenUtils.scaleBy720(28), 0,
				ScreenUtils.scaleBy720(28));
		table.addView(row1, params);

		imageView4 = new StateImageView(context);
		imageView4.setId(4);
		imageView4.setOnClickListener(listener);
		imageView4.setOnLongClickListener(longListener);
		imageView4.setStateRes(R.drawable.share_btn3,
				R.drawable.share_btn3h);
		params1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params1.leftMargin = ScreenUtils.scaleBy720(45);
		params1.rightMargin = ScreenUtils.scaleBy720(45);
		row1.addView(imageView4, params1);

		imageView5 = new StateImageView(context);
		imageView5.setId(5);
		imageView5.setOnClickListener(listener);
		imageView5.setOnLongClickListener(longListener);
		imageView5.setStateRes(R.drawable.share_btn4,
				R.drawable.share_btn4h);
		params1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params1.leftMargin = ScreenUtils.scaleBy720(45);
		params1.rightMargin = ScreenUtils.scaleBy720(45);
		row1.addView(imageView5, params1);
		
		imageView6 = new StateImageView(context);
		imageView6.setStateRes(R.drawable.share_btn5,
				R.drawable.share_btn5h);
		imageView6.setId(6);
		imageView6.setOnClickListener(listener);
		imageView6.setOnLongClickListener(longListener);
		params1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params1.leftMargin = ScreenUtils.scaleBy720(45);
		params1.rightMargin = ScreenUtils.scaleBy720(45);
		row1.addView(imageView6, params1);
	}

	/**
	 * Field initializers run before any constructor body, so this is ready before initialize runs.
	 */
	private OnLongClickListener longListener = new ShareLongClickListener(this);

	/**
	 * Offers to unbind the account behind a long-pressed button. Id 3 checks the Qzone open id, 4
	 * the Sina token and 5 the uid, and the yes/no prompt appears only when that value is
	 * non-empty. Any other id shows nothing.
	 */
	public void showUnbindDialog(View view) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setNegativeButton("否", null).setTitle("提示");
		// This runs for every id, whether or not a prompt is then shown.
		ShareManager.clearShareList(view.getId());
		switch (view.getId()) {
		case 3:// qq空间
			if (ShareConfigure.getQzoneOpenId() != null
					&& ShareConfigure.getQzoneOpenId().trim().length() > 0) {
				dialog.setMessage(
						"当前已绑定 \"" + ShareConfigure.getQzoneNickname()
								+ "\",是否解除账号绑定？")
						.setPositiveButton("是", new UnbindQzoneListener(this)).show();
			}
			break;
		case 4: // 新浪
			if (ShareConfigure.getSinaToken() != null
					&& ShareConfigure.getSinaToken().trim().length() > 0) {
				dialog.setMessage(
						"当前已绑定 \"" + ShareConfigure.getSinaUsername()
								+ "\",是否解除账号绑定？")
						.setPositiveButton("是", new UnbindSinaListener(this)).show();
			}
			break;
		case 5: // poco按钮
			if (ShareConfigure.getUid() != null
					&& ShareConfigure.getUid().length() > 0) {
				dialog.setMessage(
						"当前已绑定 \"" + ShareConfigure.getUsername()
								+ "\",是否解除账号绑定？")
						.setPositiveButton("是", new UnbindPocoListener(this)).show();
			}
			break;
		}
	}

	/**
	 * PageLifecycle hooks: release and restore are empty, and every other hook returns false
	 * without acting.
	 */
	@Override
	public void release() {
	}

	@Override
	public void restore() {
	}

	@Override
	public boolean onPause() {
		return false;
	}

	@Override
	public boolean onResume() {
		return false;
	}

	@Override
	public boolean onBackPressed() {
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
	public boolean onDestroy() {
		return false;
	}

	@Override
	public boolean onPageResult(int requestCode, int resultCode, Intent use) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}



}
