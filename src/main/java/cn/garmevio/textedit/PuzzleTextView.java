/*
 * Hosts the page that places text on a photo. init loads and scales the image, sets split mode
 * when the scaled image is taller than the space between the bars, then builds the top bar, the
 * content area holding a TextPanelView, the bottom bar and a hidden popup with the text input
 * panel. The listener and runnable classes keep a reference back to this view and read or write
 * its package-private fields, so cachedBitmap, isSaving, progressDialog, resultBitmap and
 * savedPath are shared among them. Selecting text slides the drawing view and then posts
 * RefreshRunnable. A save renders on a worker thread and finishes on the main looper.
 */
package cn.garmevio.textedit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.config.DimenUtils;
import cn.garmevio.config2.LayoutConfig;
import cn.garmevio.imagecore.JpegFileUtils;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.log.Logger;
import cn.garmevio.model.StyleBean;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.BitmapLoader;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

import java.io.File;

public class PuzzleTextView extends FrameLayout implements PageLifecycle {
    private String tag = getClass().getName();
    private FrameLayout contentLayout;
    private RelativeLayout topBar;
    private TextView titleText;
    StateImageView backButton;//返回键
    StateImageView saveButton;//保存按钮
    /**
     * Set by loadImage and read by initViews, so loadImage must run first.
     */
    private int topBarHeight = 0;
    private int bottomBarHeight = 0;//底部功能栏的高度
    /**
     * Zero in split mode, so the content area runs to the screen bottom behind the bottom bar;
     * otherwise it equals bottomBarHeight.
     */
    private int bottomSpace = 0;//底部除去功能栏的空间
    private Bitmap scaledBitmap;
    int bitmapWidth;//放大后的照片宽度，尺寸比
    int bitmapHeight;//放大后的照片高度，尺寸比
    /**
     * True when the scaled photo is taller than the screen minus both bars; it selects the
     * scroll-aware text placement and shows the splice button.
     */
    boolean isSplitMode = false;
    RelativeLayout selectorLayout;
    TextEditPanel inputView;
    StateImageView wordButton;//编辑文字按钮
    StateImageView spliceButton;//拼接移图的小圆圈
    TextView addTextButton;//添加文字的按钮
    ProgressDialog progressDialog = null;
    /**
     * Null after a failed write; SaveFinishRunnable tests it to decide whether the save succeeded.
     */
    String savedPath;
    String imagePath;
    TextPanelView drawView;
    /**
     * Written by SaveRunnable on the worker thread and read on the main thread by
     * SaveFinishRunnable.
     */
    Bitmap resultBitmap;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Result of the last isAtBottom check made in ChooserListener.
     */
    boolean canScroll = false;
    float scale;
    /**
     * Set when a save starts; within this page it is never cleared.
     */
    boolean isSaving = false;
    StyleBean templateInfo;
    /**
     * Screenshot strip used as the input panel's background. It is recycled and nulled before each
     * new capture and by recycleBitmaps.
     */
    Bitmap cachedBitmap = null;
    /**
     * Unscaled size of the loaded file, used by SaveRunnable to size the full-resolution render.
     */
    int imageHeight;
    int imageWidth;

    public PuzzleTextView(Context context) {
        super(context);
        ScreenUtils.setLayerType(this, "LAYER_TYPE_SOFTWARE");
    }

    /**
     * Slides the drawing view up by offset over 200 ms; the end listener then opens the editor for
     * textInfo.
     */
    void scrollAndRun(float offset, final TextItem2 textInfo) {
        AnimationUtils2.slideUpBy(drawView, 200L, new AnimationEndListener(this, textInfo), offset);
    }

    /**
     * Posting defers the panel setup to a later pass of the main loop, even when the caller is
     * already on the main thread.
     */
    final void applyText(final TextItem2 textInfo) {
        mainHandler.post(new RefreshRunnable(this, textInfo));
    }

    /**
     * Example: if dp(74) and dp(83) come to 222 and 249 px and screenHeight is 1920, a scaled
     * photo taller than 1449 px switches to split mode.
     */
    private void loadImage(String imagePath, float scale) {
        DimenUtils.init((Activity) getContext());
        topBarHeight = DimenUtils.dp(74);
        bottomBarHeight = DimenUtils.dp(83);
        Bitmap bmp = BitmapLoader.loadFile(imagePath, Bitmap.Config.RGB_565);
        imageHeight = bmp.getHeight();
        imageWidth = bmp.getWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        scaledBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        // createBitmap may return its source unchanged, for example at scale 1, so the source is
        // recycled only when a separate scaled copy was made.
        if (bmp != null && bmp != scaledBitmap && !bmp.isRecycled()) {
            bmp.recycle();
        }
        bitmapWidth = scaledBitmap.getWidth();
        bitmapHeight = scaledBitmap.getHeight();
        if (scaledBitmap.getHeight() > DimenUtils.screenHeight - topBarHeight - bottomBarHeight) {
            isSplitMode = true;
            bottomSpace = 0;
        } else {
            isSplitMode = false;
            bottomSpace = bottomBarHeight;
        }
    }

    private void initViews() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        setBackgroundResource(R.drawable.puzzle_bg);
        //创建顶部菜单
        topBar = new RelativeLayout(getContext());
        {
            BitmapDrawable drawable_top = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.main_topbar_bg_fill));
            drawable_top.setTileModeX(Shader.TileMode.REPEAT);
            topBar.setBackgroundDrawable(drawable_top);

            // topBarHeight is already set here because init calls loadImage before initViews.
            LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topBarHeight);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            topBar.setLayoutParams(layoutParams);
            this.addView(topBar);

            //返回按钮
            {
                backButton = new StateImageView(getContext());
                backButton.setStateRes(R.drawable.topbarback, R.drawable.topbarbackhover);
                RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                par.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                par.leftMargin = DimenUtils.dp(10);
                par.topMargin = DimenUtils.dp(3);
                backButton.setLayoutParams(par);
                topBar.addView(backButton);
                // clickListener comes from a field initializer, so it exists before init runs.
                backButton.setOnClickListener(clickListener);
            }

            //标题
            {
                titleText = new TextView(getContext());
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                titleText.setTextColor(0xffffffff);
                titleText.setText("文本");
                RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                par.addRule(RelativeLayout.CENTER_IN_PARENT);
                titleText.setLayoutParams(par);
                topBar.addView(titleText);
            }

            //保存按钮
            {
                saveButton = new StateImageView(getContext());
                saveButton.setStateRes(R.drawable.topbarsave, R.drawable.topbarsavehover);
                RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                par.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                par.rightMargin = DimenUtils.dp(15);
                par.topMargin = DimenUtils.dp(3);
                saveButton.setLayoutParams(par);
                topBar.addView(saveButton);
                saveButton.setOnClickListener(clickListener);
            }
        }

        //创建主视图
        {
            contentLayout = new FrameLayout(getContext());
            // The height leaves out the top bar and, outside split mode, the bottom bar as well;
            // in split mode the area reaches the screen bottom.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtils.screenWidth, DimenUtils.screenHeight - topBarHeight - bottomSpace);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.topMargin = topBarHeight;
            if (!isSplitMode) {
                layoutParams.bottomMargin = bottomBarHeight;
            }
            contentLayout.setLayoutParams(layoutParams);
            // Index 0 puts the content first among the children, so the bars draw over it.
            this.addView(contentLayout, 0);
        }

        //创建底部菜单
        {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.bottomMargin = ScreenUtils.dpToPx(10);
            FrameLayout bottomLayout = new FrameLayout(getContext());
            this.addView(bottomLayout, layoutParams);

            RelativeLayout.LayoutParams rlLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight);
            RelativeLayout tempRelativeLayout = new RelativeLayout(getContext());
            bottomLayout.addView(tempRelativeLayout, rlLP);

            //编辑文字按钮的容器
            {

                //内容显示于中间
                RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                //拼接移图的小圆圈
                spliceButton = new StateImageView(getContext());
                // The splice button starts visible only in split mode;
                // ChooserListener.onModeChanged may change that later.
                if (isSplitMode) {
                    spliceButton.setVisibility(View.VISIBLE);
                } else {
                    spliceButton.setVisibility(View.GONE);
                }
                spliceButton.setStateRes(R.drawable.puzzlesplicechoosebg, R.drawable.photosplicechoosebg);
                tempRelativeLayout.addView(spliceButton, buttonLayoutParams);
                spliceButton.setOnClickListener(clickListener);


                RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lpIcon.addRule(RelativeLayout.CENTER_HORIZONTAL);
                wordButton = new StateImageView(getContext());
                // Id 1 lets the label below be placed with BELOW 1.
                wordButton.setId(1);
                wordButton.setStateRes(R.drawable.shareview_word_normal, R.drawable.shareview_word_highlight);
                tempRelativeLayout.addView(wordButton, lpIcon);
                wordButton.setOnClickListener(clickListener);

                RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lpText.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lpText.addRule(RelativeLayout.BELOW, 1);
                addTextButton = new TextView(getContext());
                addTextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                addTextButton.setTextColor(0xffffffff);
                addTextButton.setText("添加文本");
                addTextButton.setOnClickListener(clickListener);
                tempRelativeLayout.addView(addTextButton, lpText);

            }
        }

        //创建弹出层
        {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            selectorLayout = new RelativeLayout(getContext());
            selectorLayout.setOnClickListener(clickListener);
            // The popup starts hidden. RefreshRunnable and onTitleChanged show it, while taps on
            // it and a reset hide it.
            selectorLayout.setVisibility(View.GONE);
            this.addView(selectorLayout, layoutParams);

            //输入文本框
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            inputView = new TextEditPanel(getContext());
            inputView.setId(1001);
            // inputCallback is also a field initializer, so it is ready here.
            inputView.setOnInputListener(inputCallback);
            selectorLayout.addView(inputView, layoutParams2);
        }
        {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Created last, after loadImage has produced the scaled bitmap, sizes and split flag
            // that it receives.
            drawView = new TextPanelView(getContext(), bitmapWidth, bitmapHeight, scaledBitmap, imagePath, isSplitMode);//创建绘制视图
            drawView.setListener(new ChooserListener(this));
            drawView.init();
            contentLayout.addView(drawView, layoutParams);
        }
    }

    /**
     * Posting runs the keyboard request after work already queued on the UI thread, such as the
     * focus set in RefreshRunnable.
     */
    final void showKeyboard() {
        post(new ShowKeyboardRunnable(this));
    }

    private OnClickListener clickListener = new ButtonClickListener(this);

    final void refreshPreview() {
        post(new RefreshPreviewRunnable(this));
    }

    /**
     * Crops a strip of height previewWidth + gapSmall from the bottom of a full screenshot; e.g. a
     * 1920 px capture and a 300 px strip keep rows 1620 to 1919. The full capture is recycled, and
     * the caller owns the cropped result.
     */
    final Bitmap captureBottomArea() {
        Bitmap bmp = ScreenUtils.captureScreen((Activity) getContext());
        Bitmap bitmap = Bitmap.createBitmap(bmp, 0, bmp.getHeight() - LayoutConfig.previewWidth - LayoutConfig.gapSmall, bmp.getWidth(), LayoutConfig.previewWidth + LayoutConfig.gapSmall);
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        return bitmap;
    }

    /**
     * Recomputes the offset and slides the drawing view back over 200 ms; RestorePositionListener
     * receives the animation end.
     */
    public void restorePosition() {
        Logger.debug("zero", " 还原移动动画");
        final float offset = drawView.computeOffset();
        AnimationUtils2.slideFromLeftBy(drawView, 200L, new RestorePositionListener(this), offset);
    }

    /**
     * The fields are nulled after recycling, so repeated calls (back, save, save finish) do
     * nothing further.
     */
    final void recycleBitmaps() {
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
    }

    /**
     * Detaches the click and input listeners that initViews set, so those callbacks no longer
     * reach this view after onDestroy.
     */
    private void clearListeners() {
        inputView.setOnInputListener(null);
        backButton.setOnClickListener(null);
        saveButton.setOnClickListener(null);
        wordButton.setOnClickListener(null);
        selectorLayout.setOnClickListener(null);
        addTextButton.setOnClickListener(null);
        spliceButton.setOnClickListener(null);
    }

    /**
     * Deletes any MediaStore image row whose data path equals srcPath, then writes bitmap as a
     * quality-100 JPEG into DCIM/Camera on external storage. A saveJpeg result of 0 counts as
     * success and the file is scanned; any other result leaves savedPath null. The bitmap is
     * recycled after writing. A null bitmap skips the write and returns savedPath unchanged.
     */
    public String saveToGallery(String srcPath, Bitmap bitmap) {
        String[] paths = new String[]{srcPath};
        try {
            ContentResolver resolver = getContext().getContentResolver();
            // The delete is wrapped so a failing delete does not stop the new file from being
            // written.
            resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", paths);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            String path = ScreenUtils.generateJpgName(getContext());
            String sdDir = ScreenUtils.getExternalStoragePath();
            sdDir = sdDir + "/DCIM/Camera";
            File destDir = new File(sdDir);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            String fileName = sdDir + "/" + path;
            savedPath = fileName;
            int result = JpegFileUtils.saveJpeg(bitmap, 100, fileName);
            if (result == 0) {
                ScreenUtils.scanFile(getContext(), fileName);
            } else {
                savedPath = null;
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return savedPath;
    }

    /**
     * Replaces any open progress dialog, then renders on a new thread; SaveFinishRunnable later
     * dismisses the dialog on the main thread.
     */
    public void startSave() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("正在保存...");
        progressDialog.show();
        new Thread(new SaveRunnable(this)).start();
    }

    /**
     * Must be called before the page is used: loadImage produces the sizes and split flag that
     * initViews reads, and the views do not exist until then.
     */
    public void init(String path, float scale, StyleBean templateInfo) {
        this.imagePath = path;
        this.scale = scale;
        this.templateInfo = templateInfo;
        loadImage(imagePath, scale);
        initViews();
    }

    /**
     * Each page hook below returns false; only onDestroy does any work.
     */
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
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onMenuKey() {
        return false;
    }

    public boolean onSearchRequested() {
        return false;
    }

    public boolean onCreateMenu() {
        return false;
    }

    public boolean onPrepareMenu() {
        return false;
    }

    @Override
    public boolean onDestroy() {
        // Clearing the listeners drops the references that buttons and the panel hold to the
        // callback objects.
        clearListeners();
        return false;
    }

    @Override
    public boolean onPause() {
        return false;
    }

    public boolean onReturnToHome() {
        return false;
    }

    ItemEditor inputCallback = new EditCallbackImpl(this);
}
