/*
 * Shows the screen that follows saving an image. setup stores the image path, scale and style, and
 * works out the layout sizes. It then decodes a downsampled preview, decides whether an ad banner
 * and a scrolling long-image preview apply, and calls buildLayout. buildLayout assembles the top
 * bar, the centred preview, a tool row and a row of share buttons. Every click goes to one
 * ShareClickListener, and long clicks go to one ShareLongClickListener; both are built with this
 * view. showShareDialog re-encodes the image into a share folder, takes a screenshot, and then
 * opens either a SharePageView overlay or a full-screen ShareDialog. setup must have run before
 * any of this, because photoParams, imgPath and every size field are set there.
 */
package cn.garmevio.share2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.config.DimenUtils;
import cn.garmevio.config.ShareConfigure;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.download.AdManager;
import cn.garmevio.imagecore.JpegFileUtils;
import cn.garmevio.imageview.PreviewLayout;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.model.AdData;
import cn.garmevio.model.StyleBean;
import cn.garmevio.share.ShareDialog;
import cn.garmevio.share.SharePageView;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.NetworkUtils;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

import java.io.File;

/**
 * Every PageLifecycle callback and status flag below returns false and does nothing else.
 */
public class SaveShareView extends RelativeLayout implements PageLifecycle {
    /**
     * Preview bitmap that setup decodes at a reduced sample size in RGB_565 and scales to the
     * preview box. buildLayout puts it into picView, and recycleBitmaps frees it.
     */
    private Bitmap picBitmap = null;
    /**
     * Activity screenshot that each showShareDialog call captures and hands to the share page or
     * dialog as its backdrop. recycleBitmaps frees it.
     */
    Bitmap screenBitmap = null;
    /**
     * Height of the top bar, 74 scaled pixels, set in setup. buildLayout reads it for the bar
     * height and the preview top margin.
     */
    private int titleBarHeight = 0;
    /**
     * Fixed 404 scaled pixels reserved under the preview for the tool and share rows. It is
     * subtracted in areaHeight and added to the preview bottom margin.
     */
    private int pictureHeight;
    /**
     * Set in setup when the image's decoded height times scale is taller than the screen less the
     * 74-pixel top bar and the 83-pixel tool row. openEditor uses it to pick the scrolling
     * preview.
     */
    private boolean isLongImage = false;
    /**
     * Height of the preview box: the screen height minus pictureHeight, titleBarHeight,
     * bottomBarHeight and 40 scaled pixels.
     */
    private int areaHeight;
    /**
     * Width of the preview box, 85% of the screen width.
     */
    private int pictureWidth;
    Context context = null;
    /**
     * Path of the saved image passed to setup. It is the source for both the preview and the share
     * copy.
     */
    String imgPath;
    /**
     * Ad entry for the "share" position. Whether its pic file exists decides showBar.
     */
    AdData shareData = null;
    /**
     * When true, buildLayout appends an AdBannerView under the share buttons.
     */
    private boolean showBar = false;
    /**
     * 83 scaled pixels when the banner is shown, or in debug mode when there is no ad data;
     * otherwise 0. It shrinks the preview area by the same amount.
     */
    private int bottomBarHeight;
    StateImageView pocoBtn = null;
    StateImageView weixinBtn = null;
    StateImageView weiboBtn = null;
    StateImageView friendsBtn = null;
    StateImageView qzoneBtn = null;
    public int state = 0;
    /**
     * Passed to the banner through setOnCallBackListener before the banner's init is called.
     */
    public ResultCallback callback = new AdBarVisibility(this);
    Handler handler = new Handler();
    /**
     * Style chosen for the image. Its themeData sets the export bounding box in saveShareImage, so
     * it has to be set by setup before showShareDialog runs.
     */
    StyleBean photoParams;
    private ImageView saveIcon;
    private TextView savedLabel;
    private LinearLayout saveLayout;
    AdBannerView bottomBar;
    StateImageView beautyBtn;
    TextView stickerLabel;
    TextView unusedLabel;
    ImageView picView;
    StateImageView pasteBtn;
    StateImageView addWordBtn;
    TextView addWordLabel;
    private RelativeLayout topBar;
    ImageView cancelBtn;
    StateImageView homeBtn;
    /**
     * Factor from setup. It is multiplied by the image height to decide isLongImage and is handed
     * to ScrollPreviewLayout.
     */
    float scale;
    /**
     * One instance serves every tappable child, so it is given the clicked view as its argument to
     * tell them apart.
     */
    private OnClickListener clickListener = new ShareClickListener(this);
    /**
     * Attached only to weiboBtn, qzoneBtn and pocoBtn.
     */
    private OnLongClickListener longClickListener = new ShareLongClickListener(this);
    //显示分享界面需要的信息
    private int fromType = 0;
    /**
     * shareTitle and shareContent stay null here and are passed on unchanged.
     */
    private String shareTitle = null;
    private String shareContent = null;
    /**
     * Set by saveShareImage. It holds the exported copy's path when the source file exists, and
     * the original path otherwise.
     */
    private String shareImgPath = null;
    //分享弹窗
    ShareDialog progressDialog = null;
    /**
     * Log tag: the class's full name.
     */
    String tag = getClass().getName();

    public SaveShareView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Types 5 and 3 come from friendsBtn and weixinBtn in onShareClick and open a SharePageView
     * overlay; any other type opens a ShareDialog. The image is re-encoded first so that
     * shareImgPath points at the export copy before either receiver gets it.
     */
    void showShareDialog(int type) {
        saveShareImage(imgPath);
        // Taken after the export so the share UI receives a capture of the current activity
        // screen.
        screenBitmap = ScreenUtils.takeScreenshot((android.app.Activity) context);

        if (5 == type || 3 == type) {
            SharePageView shareView = new SharePageView(context);
            if (shareView != null) {
                shareView.setScreen(screenBitmap);
                shareView.setShareParams("", fromType, type, shareImgPath, shareTitle, shareContent);
                MainActivity.instance.addOverlayPage(shareView);
            }
        } else {
            // Dismisses and drops any earlier dialog, so only one ShareDialog is held and shown at
            // a time.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // ShareSheetDismissCallback is given this view so it can act on the page when the
            // dialog closes.
            progressDialog = new ShareDialog(context, R.style.dialog, screenBitmap, fromType, type, shareImgPath, shareTitle, shareContent, new ShareSheetDismissCallback(this));
            Window dialogWindow = progressDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Stretching the window to MATCH_PARENT on both axes makes the dialog cover the whole
            // screen.
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;

            dialogWindow.setAttributes(lp);

            progressDialog.show();
        }
    }


    /**
     * Only records the string. Null or empty input is ignored. A string containing "http" goes to
     * postDebugLog, and anything else, for example "abc", goes to trackEvent.
     */
    void openLink(String url) {
        if (url != null && url.length() > 0 && !url.equals("")) {
            if (url.contains("http")) {
                StatisticsHelper.postDebugLog(url);
            } else {
                StatisticsHelper.trackEvent(url);
            }
        }
    }

    /**
     * Works out a bounding box from the theme and proportion, and decodes the full image. If the
     * image is larger than the box it is scaled down, then written as a JPEG under the same file
     * name in the ShareImg folder. If the source file is missing it returns early, leaving
     * shareImgPath as the given path.
     */
    private void saveShareImage(String path) {
        shareImgPath = path;
        String proportion = null;
        int theme = 0;
        // 9999999 leaves that side unlimited
        int width = 9999999;
        int height = 9999999;

        // Without themeData, theme stays 0 and the proportion stays null, so the box stays
        // unlimited and no scaling happens.
        if (photoParams.themeData != null) {
            theme = photoParams.themeData.theme;
            proportion = (String) photoParams.themeData.resArr.get("proportion");
        }

        Bitmap bmp = null;
        if (!new File(path).exists()) {
            return;
        }
        // Themes 0 and 1 map square to 1080x1080, vertical to 1080x1920 and vertical3_4 to
        // 1080x1440. Theme 2 limits only the width, to 768. Theme 3 maps Horizontal to 1080x725
        // and vertical to 1080x1609. Any other theme or proportion keeps the box unlimited.
        if (photoParams.themeData != null && proportion != null) {
            switch (theme) {
                case 0:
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

        // A full decode. outWidth and outHeight are still filled in, so they give the real size
        // below.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeFile(path, opts);
        // For theme 2 the height bound becomes the image's own height, so heightScale is 1 and the
        // width decides. For example, a 1536x2000 image scales by 0.5 to 768x1000.
        if (2 == theme) {
            height = opts.outHeight;
        }
        // Scaling only happens when the image is wider than the box and at least as tall. A
        // 2000x1000 image under a 1080x1080 box fails the height test and is saved at full size.
        if (opts.outWidth > width && opts.outHeight >= height) {
            Logger.debug(tag, "opts.outWidth -- " + opts.outWidth);
            Logger.debug(tag, "opts.outHeight-- " + opts.outHeight);
            Logger.debug(tag, "进行缩放");
            if (bmp != null && !bmp.isRecycled()) {
                int bmpWidth = bmp.getWidth();
                int bmpHeight = bmp.getHeight();
                Matrix matrix = new Matrix();

                float widthScale = (float) width / (float) bmpWidth;
                float heightScale = (float) height / (float) bmpHeight;
                float scale;
                // Takes the smaller factor so that both sides fit. For example, 2160x2700 under
                // 1080x1080 gives widthScale 0.5 and heightScale 0.4, so it is scaled by 0.4 to
                // 864x1080.
                if (widthScale < heightScale) {
                    scale = widthScale;
                } else {
                    scale = heightScale;
                }
                Logger.debug(tag, "scal-- " + scale);
                matrix.setScale(scale, scale);
                // Keeps the original so it can be recycled once the scaled copy exists.
                Bitmap temp = bmp;
                bmp = BitmapUtils2.scaleBitmap(bmp, scale, matrix, Bitmap.Config.ARGB_8888);
                if (temp != null && !bmp.isRecycled()) {
                    temp.recycle();
                }
            }
        }
        //设置图片名和保存路径
        final String saveFileName = FileUtils.getSdcardPath() + "PocoJane/appdata/Resource/ShareImg/";
        // The folder is created before the write so that saveJpeg has somewhere to put the file.
        FileUtils.makeDirs(saveFileName);


        if (path != null) {
            Logger.debug(tag, "相册imgPath --> " + path);
        }

        // Keeps the text after the last '/'. A path with no slash gives -1 + 1 = 0, so the whole
        // string is used as the name.
        String temp = path.substring(path.lastIndexOf("/") + 1, path.length());
        path = FileUtils.getSdcardPath() + "PocoJane/appdata/Resource/ShareImg/" + temp;
        shareImgPath = path;

        if (path != null) {
            Logger.debug(tag, "保存图片的路径imgPath --> " + path);
        }
        // Full JPEG quality, 100, on wifi; 80 on a data network.
        if (NetworkUtils.isWifi(getContext())) {
            Logger.debug(tag, "使用wifi -- ");
            JpegFileUtils.saveJpeg(bmp, 100, path);
        } else {
            Logger.debug(tag, "使用   数据网络-- ");
            JpegFileUtils.saveJpeg(bmp, 80, path);
        }
    }

    /**
     * Pushes an overlay page. Long images get a ScrollPreviewLayout, which also receives scale;
     * others get a PreviewLayout set to the given path.
     */
    final void openEditor(String imgPath) {
        if (isLongImage) {
            ScrollPreviewLayout scrollView = new ScrollPreviewLayout(this.getContext(), imgPath, scale);
            MainActivity.instance.addOverlayPage(scrollView);
        } else {
            PreviewLayout pl = new PreviewLayout(this.getContext());
            pl.setImage(imgPath);
            MainActivity.instance.addOverlayPage(pl);
        }
    }

    /**
     * Recycles and nulls both bitmaps. A repeat call does nothing because of the null and
     * isRecycled checks.
     */
    final void recycleBitmaps() {
        if (picBitmap != null && !picBitmap.isRecycled()) {
            picBitmap.recycle();
            picBitmap = null;
        }

        if (screenBitmap != null && !screenBitmap.isRecycled()) {
            screenBitmap.recycle();
            screenBitmap = null;
        }
    }

    /**
     * Logs the page-view events, then builds the whole view tree. The sizes it uses come from
     * setup, which calls it once the image file is found.
     */
    public void buildLayout() {
        StatisticsHelper.trackEventById("保存界面");
        if (MainActivity.instance.packageTag != null && !MainActivity.instance.packageTag.isEmpty()) {
            StatisticsHelper.trackEventById(MainActivity.instance.packageTag + "/保存");
            Logger.debug("startby", MainActivity.instance.packageTag + "/保存");
        }
        // Sets this view's layer type to software rendering.
        ScreenUtils.setLayerType(this, "LAYER_TYPE_SOFTWARE");

        this.setBackgroundResource(R.drawable.puzzle_bg);

        //top bar holds the cancel button, the saved hint and the home button
        topBar = new RelativeLayout(this.getContext());
        // The bar background is tiled only horizontally, so the image repeats across any screen
        // width.
        BitmapDrawable tb2 = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.main_topbar_bg_fill));
        tb2.setTileModeX(Shader.TileMode.REPEAT);
        topBar.setBackgroundDrawable(tb2);
        LayoutParams topBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight);
        topBarParams.addRule(ALIGN_PARENT_TOP);
        topBar.setId(1);
        topBar.setLayoutParams(topBarParams);
        this.addView(topBar);

        cancelBtn = new ImageView(this.getContext());
        cancelBtn.setImageResource(R.drawable.puzzles_cancel_btn);
        LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnParams.addRule(ALIGN_PARENT_LEFT);
        btnParams.leftMargin = DimenUtils.getRealPixel(10);
        btnParams.topMargin = DimenUtils.getRealPixel(3);
        cancelBtn.setLayoutParams(btnParams);
        topBar.addView(cancelBtn);
        cancelBtn.setOnClickListener(clickListener);

        // Fills the whole top bar and centres the saved icon and label across it, independent of
        // the cancel and home buttons at the edges.
        saveLayout = new LinearLayout(this.getContext());
        saveLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        saveLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams saveLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        saveLayout.setLayoutParams(saveLayoutParams);
        topBar.addView(saveLayout);

        saveIcon = new ImageView(this.getContext());

        saveIcon.setId(1);
        saveIcon.setImageResource(R.drawable.shareview_save_over);
        LayoutParams saveIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        saveIconParams.addRule(ALIGN_PARENT_LEFT);
        saveIconParams.rightMargin = ScreenUtils.getRealPixel(20);
        saveIcon.setLayoutParams(saveIconParams);
        saveLayout.addView(saveIcon);

        savedLabel = new TextView(this.getContext());
        savedLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        savedLabel.setTextColor(Color.WHITE);
        savedLabel.setText("已保存");
        LayoutParams savedLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        savedLabel.setLayoutParams(savedLabelParams);
        saveLayout.addView(savedLabel);

        homeBtn = new StateImageView(this.getContext());
        homeBtn.setStateRes(R.drawable.shareview_home_normal, R.drawable.shareview_home_highlight);
        LayoutParams homeBtnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        homeBtnParams.addRule(ALIGN_PARENT_RIGHT);
        homeBtnParams.rightMargin = DimenUtils.getRealPixel(15);
        homeBtnParams.topMargin = DimenUtils.getRealPixel(3);
        homeBtn.setLayoutParams(homeBtnParams);
        topBar.addView(homeBtn);
        homeBtn.setOnClickListener(clickListener);

        // Shared 40-scaled-pixel gap, reused as the bottom margin of the tool row, the prompt row
        // and the share row.
        int space = ScreenUtils.getRealPixel(40);
        LayoutParams picLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The preview container reserves the top bar plus 20 pixels above it, and pictureHeight
        // plus bottomBarHeight plus 20 pixels below it.
        picLayoutParams.topMargin = titleBarHeight + ScreenUtils.getRealPixel(20);
        picLayoutParams.bottomMargin = pictureHeight + bottomBarHeight + ScreenUtils.getRealPixel(20);

        RelativeLayout picLayout = new RelativeLayout(this.getContext());
        this.addView(picLayout, picLayoutParams);

        // picView gets the exact pictureWidth x areaHeight box and is centred in its container.
        // FIT_CENTER then letterboxes the already-scaled bitmap inside it.
        LayoutParams innerParams = new LayoutParams(pictureWidth, areaHeight);
        picView = new ImageView(this.getContext());

        innerParams.addRule(CENTER_IN_PARENT);
        picView.setImageBitmap(picBitmap);
        picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        picView.setOnClickListener(clickListener);

        picLayout.addView(picView, innerParams);

        //这个是总体底部布局控件
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Vertical stack pinned to the bottom edge: the tool row, the prompt row, the share-button
        // row and, when showBar is set, the banner.
        LinearLayout barContainer = new LinearLayout(getContext());
        barContainer.setOrientation(LinearLayout.VERTICAL);
        barContainer.setId(3);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        this.addView(barContainer, bottomParams);

        //这个是底部工具条布局控件
        LinearLayout.LayoutParams bottomBarParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.getRealPixel(83) + space);
        LinearLayout bottomBarContainer = new LinearLayout(getContext());
        // The row is 83 + space pixels tall with a further space below it, so the tool row takes
        // 83 + 2 × 40 scaled pixels in all.
        bottomBarParams.bottomMargin = space;
        bottomBarContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomBarContainer.setGravity(Gravity.CENTER_VERTICAL);
        bottomBarContainer.setId(4);
        barContainer.addView(bottomBarContainer, bottomBarParams);

        // start of editor part
        // add word
        {
            // Each tool cell has width 0 and weight 1, so the cells split the row equally. There
            // are two cells, or three when the beauty cell is added.
            LinearLayout interLayout = new LinearLayout(getContext());
            interLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams interLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            interLayoutParams.weight = 1;
            bottomBarContainer.addView(interLayout, interLayoutParams);

            LinearLayout.LayoutParams editorLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            LinearLayout editorLayout = new LinearLayout(getContext());
            editorLayout.setGravity(Gravity.CENTER);
            editorLayout.setOrientation(LinearLayout.VERTICAL);
            interLayout.addView(editorLayout, editorLayoutParams);

            LinearLayout.LayoutParams addWordBtnParams = new LinearLayout.LayoutParams(ScreenUtils.getRealPixel(64), ScreenUtils.getRealPixel(64));
            addWordBtn = new StateImageView(this.getContext());
            addWordBtn.setStateRes(R.drawable.share_word_old, R.drawable.share_word_old_over);
            addWordBtn.setOnClickListener(clickListener);
            editorLayout.addView(addWordBtn, addWordBtnParams);

            LinearLayout.LayoutParams addWordLabelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addWordLabelParams.gravity = Gravity.CENTER_HORIZONTAL;
            addWordLabel = new TextView(this.getContext());
            addWordLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            addWordLabel.setTextColor(Color.WHITE);
            addWordLabel.setText("添加文本");
            addWordLabel.setOnClickListener(clickListener);
            editorLayout.addView(addWordLabel, addWordLabelParams);
        }

        // to beauty and stickers
        String resid = FileUtils.getSdcardPath() + "PhotoApp/appdata/ToBeauty/";
        String xmlpath = resid + "tobeauty.xml";
        File file = new File(xmlpath);
        // This local imgPath hides the field, which is left unchanged.
        String imgPath = resid + "tobeauty.img";
        File file2 = new File(imgPath);
        if (file.exists() && file2.exists()) {


            LinearLayout interLayout = new LinearLayout(getContext());
            interLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams interLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            interLayoutParams.weight = 1;
            bottomBarContainer.addView(interLayout, interLayoutParams);

            LinearLayout.LayoutParams editorLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            LinearLayout editorLayout = new LinearLayout(getContext());
            editorLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            editorLayout.setOrientation(LinearLayout.VERTICAL);
            interLayout.addView(editorLayout, editorLayoutParams);

            LinearLayout.LayoutParams addWordBtnParams = new LinearLayout.LayoutParams(ScreenUtils.getRealPixel(64), ScreenUtils.getRealPixel(64));
            beautyBtn = new StateImageView(this.getContext());
            beautyBtn.setStateRes(R.drawable.tobeauty_nor, R.drawable.tobeauty_hover);
            beautyBtn.setOnClickListener(clickListener);
            editorLayout.addView(beautyBtn, addWordBtnParams);

            LinearLayout.LayoutParams addWordLabelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addWordLabelParams.gravity = Gravity.CENTER_HORIZONTAL;
            stickerLabel = new TextView(this.getContext());
            stickerLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            stickerLabel.setTextColor(Color.WHITE);
            stickerLabel.setText("贴纸");
            stickerLabel.setOnClickListener(clickListener);
            editorLayout.addView(stickerLabel, addWordLabelParams);

        }

        // share: opens the share panel with every platform
        {
            LinearLayout interLayout = new LinearLayout(getContext());
            interLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams interLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            interLayoutParams.weight = 1;
            bottomBarContainer.addView(interLayout, interLayoutParams);

            LinearLayout editorLayout = new LinearLayout(getContext());
            editorLayout.setGravity(Gravity.CENTER);
            editorLayout.setOrientation(LinearLayout.VERTICAL);
            interLayout.addView(editorLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // pasteBtn and unusedLabel both go to clickListener, so tapping either the icon or its
            // text acts on the same cell.
            pasteBtn = new StateImageView(this.getContext());
            pasteBtn.setStateRes(R.drawable.about_sharefriend_normal, R.drawable.about_sharefriend_highlight);
            pasteBtn.setOnClickListener(clickListener);
            editorLayout.addView(pasteBtn, new LinearLayout.LayoutParams(ScreenUtils.getRealPixel(64), ScreenUtils.getRealPixel(64)));

            LinearLayout.LayoutParams unusedLabelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            unusedLabelParams.gravity = Gravity.CENTER_HORIZONTAL;
            unusedLabel = new TextView(this.getContext());
            unusedLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            unusedLabel.setTextColor(Color.WHITE);
            unusedLabel.setText("分享");
            unusedLabel.setOnClickListener(clickListener);
            editorLayout.addView(unusedLabel, unusedLabelParams);
        }


        {
            //分享提示布局
            LinearLayout.LayoutParams shareAreaParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The prompt row indents 40 pixels on each side and holds the prompt text followed by
            // a divider.
            LinearLayout shareArea = new LinearLayout(getContext());
            shareAreaParams.leftMargin = ScreenUtils.getRealPixel(40);
            shareAreaParams.rightMargin = ScreenUtils.getRealPixel(40);
            shareAreaParams.bottomMargin = space;
            shareArea.setOrientation(LinearLayout.HORIZONTAL);
            shareArea.setGravity(Gravity.CENTER_VERTICAL);
            barContainer.addView(shareArea, shareAreaParams);


            //分享提示1
            LinearLayout.LayoutParams sharePromptParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView prompt1 = new TextView(this.getContext());
            prompt1.setText("从这里分享，画质更好哦：");
            prompt1.setTextColor(0xFFD1C6C9);
            prompt1.setTextSize(12);
            shareArea.addView(prompt1, sharePromptParams1);

            //分割线
            LinearLayout.LayoutParams shareLineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The divider's MATCH_PARENT width takes whatever space the prompt leaves. FIT_XY
            // stretches the line image to fill it.
            ImageView shareLine = new ImageView(this.getContext());
            shareLine.setImageResource(R.drawable.setting_line);
            shareLine.setScaleType(ImageView.ScaleType.FIT_XY);
            shareArea.addView(shareLine, shareLineParams);

            //带分享按钮的布局
            LinearLayout.LayoutParams shareLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The share row holds five buttons, each with weight 1 and 14-pixel margins on both
            // sides, so they spread evenly across the width.
            LinearLayout shareLayout = new LinearLayout(getContext());
            shareLayoutParams.leftMargin = ScreenUtils.getRealPixel(20);
            shareLayoutParams.rightMargin = ScreenUtils.getRealPixel(20);
            shareLayoutParams.bottomMargin = space;
            shareLayout.setOrientation(LinearLayout.HORIZONTAL);
            shareLayout.setGravity(Gravity.CENTER_VERTICAL);
            barContainer.addView(shareLayout, shareLayoutParams);

            //朋友圈分享按钮
            {
                LinearLayout.LayoutParams FriendsBtnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                FriendsBtnParams.leftMargin = ScreenUtils.getRealPixel(14);
                FriendsBtnParams.rightMargin = ScreenUtils.getRealPixel(14);
                FriendsBtnParams.weight = 1;
                friendsBtn = new StateImageView(context);
                friendsBtn.setOnClickListener(clickListener);
                friendsBtn.setStateRes(R.drawable.friends, R.drawable.friendshover);
                shareLayout.addView(friendsBtn, FriendsBtnParams);
            }

            //微信分享
            {
                LinearLayout.LayoutParams weixinBtnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                weixinBtnParams.leftMargin = ScreenUtils.getRealPixel(14);
                weixinBtnParams.rightMargin = ScreenUtils.getRealPixel(14);
                weixinBtnParams.weight = 1;
                weixinBtn = new StateImageView(context);

                weixinBtn.setOnClickListener(clickListener);
                weixinBtn.setStateRes(R.drawable.weixin, R.drawable.weixinhover);
                shareLayout.addView(weixinBtn, weixinBtnParams);
            }
            //新浪微博分享
            {
                LinearLayout.LayoutParams weiboBtnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                weiboBtnParams.leftMargin = ScreenUtils.getRealPixel(14);
                weiboBtnParams.rightMargin = ScreenUtils.getRealPixel(14);
                weiboBtnParams.weight = 1;
                weiboBtn = new StateImageView(context);
                weiboBtn.setOnClickListener(clickListener);
                // Long click is wired on weiboBtn, qzoneBtn and pocoBtn only, not on friendsBtn or
                // weixinBtn.
                weiboBtn.setOnLongClickListener(longClickListener);
                weiboBtn.setStateRes(R.drawable.weibo, R.drawable.weibohover);
                shareLayout.addView(weiboBtn, weiboBtnParams);
            }

            //QQ空间分享
            {
                LinearLayout.LayoutParams qzoneBtnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                qzoneBtnParams.weight = 1;
                qzoneBtnParams.leftMargin = ScreenUtils.getRealPixel(14);
                qzoneBtnParams.rightMargin = ScreenUtils.getRealPixel(14);
                qzoneBtn = new StateImageView(context);
                qzoneBtn.setOnClickListener(clickListener);
                qzoneBtn.setOnLongClickListener(longClickListener);
                qzoneBtn.setStateRes(R.drawable.qzone, R.drawable.qzonehover);
                shareLayout.addView(qzoneBtn, qzoneBtnParams);
            }

            //poco分享
            {
                LinearLayout.LayoutParams pocoBtnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                pocoBtnParams.weight = 1;
                pocoBtnParams.leftMargin = ScreenUtils.getRealPixel(14);
                pocoBtnParams.rightMargin = ScreenUtils.getRealPixel(14);
                pocoBtn = new StateImageView(context);
                pocoBtn.setOnClickListener(clickListener);
                pocoBtn.setOnLongClickListener(longClickListener);
                pocoBtn.setStateRes(R.drawable.poco, R.drawable.pocohover);
                shareLayout.addView(pocoBtn, pocoBtnParams);
            }

            // When shown, the banner gets id 555 and its callback before init is called, and is
            // added last, below the share row.
            if (showBar) {
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                bottomBar = new AdBannerView(this.getContext());
                bottomBar.setId(555);
                bottomBar.setOnCallBackListener(this.callback);
                bottomBar.init();
                barContainer.addView(bottomBar, params1);
            }
        }
    }

    /**
     * friendsBtn calls showShareDialog(5) and weixinBtn calls showShareDialog(3). weiboBtn,
     * qzoneBtn and pocoBtn each open a confirm dialog to unbind the stored account, but only when
     * that account's token, open id or uid is present; otherwise the tap does nothing. The
     * negative button has a null listener and just closes the dialog.
     */
    public void onShareClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setNegativeButton("否", null).setTitle("提示");
        if (v == friendsBtn) {
            showShareDialog(5);
        } else if (v == weixinBtn) {
            showShareDialog(3);
        } else if (v == weiboBtn) {
            if (ShareConfigure.getSinaToken() != null && ShareConfigure.getSinaToken().trim().length() > 0) {
                builder.setMessage("当前已绑定 \"" + ShareConfigure.getSinaUsername() + "\",是否解除账号绑定？");
                builder.setPositiveButton("是", new SinaUnbindListener(this)).show();
            }
        } else if (v == qzoneBtn) {
            if (ShareConfigure.getQzoneOpenId() != null && ShareConfigure.getQzoneOpenId().trim().length() > 0) {
                builder.setMessage("当前已绑定 \"" + ShareConfigure.getQzoneNickname() + "\",是否解除账号绑定？");
                builder.setPositiveButton("是", new QzoneUnbindListener(this)).show();
            }
        } else if (v == pocoBtn) {
            if (ShareConfigure.getUid() != null && ShareConfigure.getUid().length() > 0) {
                builder.setMessage("当前已绑定 \"" + ShareConfigure.getUsername() + "\",是否解除账号绑定？");
                builder.setPositiveButton("是", new PocoUnbindListener(this)).show();
            }
        }
    }

    /**
     * Entry point, and it must run before anything else. It stores the inputs and sizes, decides
     * the banner, and decodes and scales the preview. It calls buildLayout only when the image
     * file exists; otherwise no views are created.
     */
    public void setup(String imgPath, float scale, StyleBean bean) {
        this.imgPath = imgPath;
        this.scale = scale;
        this.photoParams = bean;
        DimenUtils.init(((android.app.Activity) getContext()));
        titleBarHeight = DimenUtils.getRealPixel(74);
        pictureHeight = ScreenUtils.getRealPixel(404);

        // If the ad's pic file exists, the banner is shown and 83 pixels are reserved. If the pic
        // path is set but the file is missing, nothing is reserved and no banner is shown.
        shareData = AdManager.getInstance().getPosition("share");
        if (shareData != null && shareData.pic != null && shareData.pic.length() > 0 && !shareData.pic.equals("")) {
            if (new File(shareData.pic).exists()) {
                {
                    bottomBarHeight = DimenUtils.getRealPixel(83);
                    showBar = true;
                }
            } else {
                bottomBarHeight = 0;
                showBar = false;
            }
        } else {
            // When there is no ad data, debug mode still reserves the 83-pixel row but does not
            // show a banner.
            if (AppConfig2.isDebugMode()) {
                bottomBarHeight = DimenUtils.getRealPixel(83);
                showBar = false;
            } else {
                bottomBarHeight = 0;
                showBar = false;
            }
        }
        Logger.debug("zero", "madData=>" + shareData);
        Logger.debug("zero", "showBar=>" + showBar);
        pictureWidth = (int) (ScreenUtils.getScreenWidth() * 0.85);
        areaHeight = ScreenUtils.getScreenHeight() - pictureHeight - titleBarHeight - bottomBarHeight - ScreenUtils.getRealPixel(40);
        Logger.debug("SavePic", "imgPath:" + imgPath);
        if (new File(imgPath).exists()) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            // The first pass reads only the bounds. inSampleSize is the longest side divided by
            // the larger of the box sides, using integer division. For example, 4000x3000 with a
            // 900-pixel box gives 4.
            int reqWidth = pictureWidth > areaHeight ? pictureWidth : areaHeight;
            // RGB_565 uses two bytes per pixel, half of ARGB_8888, at the cost of alpha and some
            // colour depth.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(imgPath, opt);
            Logger.debug("SavePic", "scal:" + scale);
            int w = opt.outWidth;
            int h = opt.outHeight;
            opt.inSampleSize = (w > h ? w : h) / reqWidth;
            opt.inJustDecodeBounds = false;
            picBitmap = BitmapFactory.decodeFile(imgPath, opt);
            if (picBitmap != null && !picBitmap.isRecycled()) {
                int bmpWidth = picBitmap.getWidth();
                int bmpHeight = picBitmap.getHeight();
                float dstScale = 1;
                // Uses the smaller ratio so the bitmap fits both box sides. For example, a
                // 1000x750 decode in a 918x1000 box gives 0.918 against 1.333, so 0.918 is used.
                if (((float) pictureWidth / (float) bmpWidth) < ((float) areaHeight / (float) bmpHeight)) {
                    dstScale = (float) pictureWidth / (float) bmpWidth;
                } else {
                    dstScale = (float) areaHeight / (float) bmpHeight;
                }
                Matrix matrix = new Matrix();
                matrix.setScale(dstScale, dstScale);
                Bitmap temp = picBitmap;
                picBitmap = BitmapUtils2.scaleBitmap(picBitmap, dstScale, matrix, Bitmap.Config.RGB_565);
                if (temp != null && !temp.isRecycled()) {
                    temp.recycle();
                    temp = null;
                }
            }
            // Uses h from the bounds pass, before sampling, times scale. For example, h = 3000 at
            // scale 0.5 gives 1500, which is compared with the screen height less 74 and 83 scaled
            // pixels.
            if (((int) ((float) h * scale)) > (DimenUtils.screenHeight - DimenUtils.getRealPixel(74) - DimenUtils.getRealPixel(83))) {
                isLongImage = true;
            } else {
                isLongImage = false;
            }
            buildLayout();
        }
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
    public boolean onBackPressed() {
        return false;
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
    public boolean onPageResult(int i, int i1, Intent intent) {
        return false;
    }

    /**
     * Status flags that always report false.
     */
    public boolean isEditing() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isChanged() {
        return false;
    }

    public boolean isDirty() {
        return false;
    }

    public boolean isVisibleToUser() {
        return false;
    }
}
