/*
 * Builds the about page over a screenshot of the previous screen, which is split into two halves
 * that slide apart to reveal the page and slide back to close it. setScreenBmp must run first: it
 * stores the screenshot and calls initViews, which creates every child and starts the opening
 * slide. One AboutClickListener handles all taps, and a PageSwitcher stacked over the main layout
 * shows the settings pages, with inSettings telling onBackPressed which layer is up. Closing takes
 * two back passes: the first plays the closing slide, and the second, after exitRequested is set,
 * frees the bitmaps and returns false.
 */
package cn.garmevio.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.carousel.HomePageManager;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.download.AdDownloadManager;
import cn.garmevio.download.AdManager;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.theme.ThemeLoader;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.AssetUtils;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AboutView extends RelativeLayout implements PageLifecycle {
    private String TAG = getClass().getName();
    Context context = null;
    private Bitmap screenBitmap = null;
    private Bitmap leftBitmap = null;
    private Bitmap rightBitmap = null;
    private Drawable leftDrawable = null;
    private Drawable rightDrawable = null;
    private ImageView leftImage = null;
    RelativeLayout mainLayout = null;
    private ImageView rightImage = null;
    StateImageView appIcon = null;
    private ImageView appNameImage = null;
    private TextView versionText = null;
    private ImageView descriptionImage = null;
    StateImageView shareButton = null;
    TextView shareText = null;
    private StateImageView spareButton = null;
    private TextView spareText = null;
    Handler mainHandler = new Handler();
    /**
     * Base vertical spacing for the main layout: the icon sits 3 GAP from the top, most rows are
     * one GAP apart, and each label sits GAP/4 below its button.
     */
    private static int GAP = ScreenUtils.scaleBy720(50);
    /**
     * Side margin in pixels. The content container is the screen width minus twice this, and after
     * the opening slide this much of each screenshot half stays visible at the screen edges.
     */
    private int pageInset = ScreenUtils.scaleBy720(70);

    private Handler delayHandler = new Handler();
    PageSwitcher switcher;
    SettingsView settingsPage;
    BindSettingView extraPage;
    StateImageView settingButton;
    TextView settingText;
    /**
     * True while the settings switcher is shown or sliding in. The click listener sets it, and
     * BackAnimationListener clears it once the switcher has slid out.
     */
    boolean inSettings = false;
    View.OnClickListener clickListener = new AboutClickListener(this);

    public AboutView(Context paramContext) {
        super(paramContext);
        context = paramContext;

    }

    /**
     * Joins the entries as key=value pairs separated by '&', in keySet iteration order, with
     * values inserted unencoded. For example, {os_ver=10, memory=256MB} gives
     * os_ver=10&memory=256MB, in either order. A null or empty bundle gives an empty string.
     */
    private String buildQuery(Bundle paramBundle) {
        if (paramBundle == null)
            return "";

        StringBuilder localStringBuilder = new StringBuilder();
        boolean isFirst = true;
        for (String key : paramBundle.keySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                localStringBuilder.append("&");
            }

            localStringBuilder.append(key + "=" + paramBundle.getString(key));
        }
        return localStringBuilder.toString();
    }


    /**
     * Creates the view tree in drawing order: first the centered container holding the main layout
     * and the hidden switcher, then the two screenshot halves. The halves are added to this view
     * last, so they cover everything until the opening slide moves them aside.
     */
    private void initViews() {

        aboutView = this;
        RelativeLayout.LayoutParams outerParams = new RelativeLayout.LayoutParams(
                ScreenUtils.getScreenWidth() - pageInset * 2, LayoutParams.MATCH_PARENT);
        container = new FrameLayout(getContext());
        outerParams.addRule(CENTER_HORIZONTAL);
        this.addView(container, outerParams);


        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainLayout = new RelativeLayout(context);
        mainLayout.setBackgroundResource(R.drawable.aboutbg);
        container.addView(mainLayout, mainLayoutParams);
        mainLayout.setOnClickListener(clickListener);

        RelativeLayout.LayoutParams appIconParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        appIcon = new StateImageView(context);
        appIcon.setStateRes(R.drawable.about_app_icon,
                R.drawable.about_app_icon);
        // The ids 1, 2, 3, 4, 5 and 9 set on these views are what the later BELOW, ALIGN_TOP and
        // RIGHT_OF rules refer to, chaining each row under the one before. Changing an id means
        // changing every rule that names it.
        appIcon.setId(1);
        appIcon.setOnClickListener(clickListener);
        appIconParams.topMargin = GAP * 3;
        mainLayout.addView(appIcon, appIconParams);

        RelativeLayout.LayoutParams appNameParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        appNameImage = new ImageView(context);
        appNameImage.setImageResource(R.drawable.about_app_name);
        appNameParams.addRule(BELOW, 1);
        appNameParams.addRule(CENTER_HORIZONTAL);
        appNameImage.setId(2);
        appNameParams.topMargin = GAP;
        mainLayout.addView(appNameImage, appNameParams);

        RelativeLayout.LayoutParams versionTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        versionText = new TextView(context);
        versionText.setText("v" + ScreenUtils.getVersionName(getContext()));
        versionText.setTextColor(0xFFFFFFFF);
        versionText.setTextSize(10);
        versionTextParams.addRule(ALIGN_TOP, 2);
        versionTextParams.addRule(RIGHT_OF, 2);
        versionTextParams.leftMargin = GAP / 10;
        mainLayout.addView(versionText, versionTextParams);

        RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descriptionImage = new ImageView(context);
        descriptionImage.setImageResource(R.drawable.app_description);
        descriptionParams.addRule(BELOW, 2);
        descriptionImage.setId(3);
        descriptionParams.topMargin = GAP;
        mainLayout.addView(descriptionImage, descriptionParams);

        RelativeLayout.LayoutParams bindParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shareButton = new StateImageView(context);
        shareButton.setStateRes(R.drawable.about_sharefriend_normal,
                R.drawable.about_sharefriend_highlight);
        shareButton.setId(4);
        shareButton.setOnClickListener(clickListener);
        bindParams.addRule(BELOW, 3);
        bindParams.addRule(CENTER_HORIZONTAL);
        bindParams.topMargin = GAP;
        mainLayout.addView(shareButton, bindParams);

        RelativeLayout.LayoutParams bindTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shareText = new TextView(context);
        shareText.setId(5);
        shareText.setText("分享给好友");
        shareText.setGravity(Gravity.CENTER);
        shareText.setOnClickListener(clickListener);
        shareText.setTextColor(0xffffffff);
        bindTextParams.addRule(BELOW, 4);
        bindTextParams.addRule(CENTER_HORIZONTAL);
        bindTextParams.topMargin = GAP / 4;
        mainLayout.addView(shareText, bindTextParams);

        RelativeLayout.LayoutParams settingParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        settingParams.addRule(BELOW, 5);
        settingParams.addRule(CENTER_HORIZONTAL);
        settingParams.topMargin = GAP;
        settingButton = new StateImageView(getContext());
        settingButton.setStateRes(R.drawable.setting, R.drawable.setting_hover);
        settingButton.setId(9);
        settingButton.setOnClickListener(clickListener);
        mainLayout.addView(settingButton, settingParams);

        RelativeLayout.LayoutParams settingTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        settingText = new TextView(context);
        settingText.setText("设置");
        settingText.setTextColor(0xffffffff);
        settingText.setOnClickListener(clickListener);
        settingText.setGravity(Gravity.CENTER);
        settingTextParams.addRule(BELOW, 9);
        settingTextParams.addRule(CENTER_HORIZONTAL);
        settingTextParams.topMargin = GAP / 4;
        mainLayout.addView(settingText, settingTextParams);
        FrameLayout.LayoutParams switcherParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added to the container after the main layout, so it draws on top of it. It starts GONE;
        // the settings click path animates it in, and BackAnimationListener sets it GONE again.
        switcher = new PageSwitcher(this, getContext());
        switcher.setVisibility(GONE);
        switcher.setBackgroundResource(R.drawable.aboutbg);
        container.addView(switcher, switcherParams);

        RelativeLayout.LayoutParams settingsParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        settingsPage = new SettingsView(this, getContext());
        // The settings page is the switcher's first child. extraPage is created here but not
        // added.
        switcher.setInitialView(settingsPage);
        extraPage = new BindSettingView(this, getContext());

        // Each half is bmpWidth/2 wide, so an odd width such as 721 gives two 360-wide halves and
        // drops the last column. Without a usable screenshot both halves stay null.
        if (screenBitmap != null && screenBitmap.getWidth() > 0
                && screenBitmap.getHeight() > 0) {
            int bmpWidth = screenBitmap.getWidth();
            int bmpHeight = screenBitmap.getHeight();
            leftBitmap = Bitmap.createBitmap(screenBitmap, 0, 0, bmpWidth / 2,
                    bmpHeight);
            rightBitmap = Bitmap.createBitmap(screenBitmap, bmpWidth / 2, 0,
                    bmpWidth / 2, bmpHeight);
        }
        leftDrawable = ScreenUtils.toDrawable(leftBitmap);
        rightDrawable = ScreenUtils.toDrawable(rightBitmap);
        // The full screenshot is freed right after the split; only the halves are kept.
        recycleScreenBitmap();
        // left part
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                ScreenUtils.getScreenWidth() / 2, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftImage = new ImageView(context);
        leftImage.setBackgroundDrawable(leftDrawable);
        // Each half is half the screen wide and is added after the container, so together the
        // halves cover the page until they slide.
        this.addView(leftImage, leftParams);
        // right part
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                ScreenUtils.getScreenWidth() / 2, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightImage = new ImageView(context);
        rightImage.setBackgroundDrawable(rightDrawable);
        this.addView(rightImage, rightParams);
        startEnterAnimation();
    }

    /**
     * Moves the left half left and the right half right by half the screen minus pageInset over
     * 300 ms, and fill-after holds them there. On a 720-pixel screen with pageInset 70, each half
     * moves 290 pixels and keeps 70 pixels visible at its edge.
     */
    private void startEnterAnimation() {
        leftImage.setVisibility(View.VISIBLE);
        TranslateAnimation leftTrans = new TranslateAnimation(0, (float) pageInset
                - (float) ScreenUtils.getScreenWidth() / 2, 0, 0);

        leftTrans.setDuration(300);
        AnimationSet slideLeft = new AnimationSet(true);

        slideLeft.addAnimation(leftTrans);
        slideLeft.setFillAfter(true);
        leftImage.startAnimation(slideLeft);

        TranslateAnimation rightTrans = new TranslateAnimation(0,
                (float) ScreenUtils.getScreenWidth() / 2 - (float) pageInset, 0, 0);
        rightTrans.setDuration(300);
        rightTrans.setFillAfter(true);
        AnimationSet slideRight = new AnimationSet(true);

        slideRight.addAnimation(rightTrans);
        rightImage.startAnimation(rightTrans);
    }

    boolean exitRequested = false;

    /**
     * Plays the opening slide in reverse, moving each half from its opened offset back to 0. The
     * isClosing guard ignores repeat calls. The listener sits on the left slide, which lasts 310
     * ms against 300 ms for the right, so it fires after both halves have met.
     */
    private void startExitAnimation() {
        if (isClosing)
            return;
        isClosing = true;

        TranslateAnimation leftTrans = new TranslateAnimation(
                (float) pageInset - (float) ScreenUtils.getScreenWidth() / 2, 0, 0, 0);
        leftTrans.setDuration(310);
        AnimationSet slideLeft = new AnimationSet(true);

        slideLeft.addAnimation(leftTrans);
        slideLeft.setFillAfter(true);

        TranslateAnimation rightTrans = new TranslateAnimation(
                (float) ScreenUtils.getScreenWidth() / 2 - (float) pageInset, 0, 0, 0);
        rightTrans.setDuration(300);
        rightTrans.setFillAfter(true);
        AnimationSet slideRight = new AnimationSet(true);

        slideRight.addAnimation(rightTrans);

        leftTrans.setAnimationListener(new SlideOutListener(this));
        leftImage.startAnimation(slideLeft);
        rightImage.startAnimation(rightTrans);
    }

    private boolean isClosing = false;

    @Override
    public boolean onPageResult(int paramInt1, int paramInt2, Intent paramIntent) {
        return false;
    }

    /**
     * Inside settings, back steps from the bind page to the settings page or slides the whole
     * switcher out. On the main page it starts the closing slide. Once exitRequested is set, it
     * frees the bitmaps and drawables, drops the click listener and returns false; this is the
     * only path that returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (inSettings) {
            View currentPage = switcher.getCurrentView();
            if (currentPage != null && currentPage instanceof BindSettingView) {
                switcher.showPreviousPage(settingsPage);
                inSettings = true;
            } else {
                AnimationUtils2.slideOutBottom(switcher, 300, new BackAnimationListener(this));
            }
        } else if (!exitRequested) {
            startExitAnimation();
        } else {
            recycleSplitBitmaps();
            recycleDrawables();
            // Without a listener, any pending LongPressRunnable finds it null and does nothing.
            clickListener = null;
            return false;
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        return false;
    }

    @Override
    public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
        return false;
    }

    public boolean isBusy() {
        return false;
    }

    /**
     * lastPressTime is 0 before any tap, then the time of the latest icon tap. For five seconds
     * after a debug toggle it is -1, and during that time taps only count.
     */
    long lastPressTime = 0;
    private final int initValue = -1;
    private int tapCount = 0;

    // 连续点击图标10次切换调试模式
    void onVersionTapped() {
        // Each tap counts toward the tenth-tap debug toggle and, unless lastPressTime is -1,
        // schedules an 800 ms check that closes the page if no later tap follows. For taps at 0
        // and 500 ms, the first check runs at 800 ms, sees 300 ms elapsed and skips; the second
        // runs at 1300 ms and closes the page. tapCount resets only on reaching 10.
        tapCount++;
        if (tapCount >= 10) {
            tapCount = 0;

            if (FileUtils.exists(FileUtils.getSdcardPath() + "PocoJane/appdata/Resource/NewStyle/")) {
                FileUtils.deleteFile(FileUtils.getSdcardPath() + "PocoJane/appdata/Resource/NewStyle/");
            }

            // -1 blocks the close check here and in LongPressRunnable until ResetTapRunnable
            // restores 0 after 5000 ms.
            lastPressTime = -1;

            // Both branches make the same fetch, theme, download-restart and save calls. The debug
            // branch first deletes the style directory and copies the share image asset.
            AppConfig2.setDebugMode(!AppConfig2.isDebugMode());
            AdManager.getInstance().setDeleteTemplates(false);

            if (AppConfig2.isDebugMode()) {
                File appdata = new File(FileUtils.getSdcardPath() + "PocoJane/appdata/Resource/NewStyle/");
                appdata.delete();
                AssetUtils.copyAsset(context, "PocoJane/appdata/ShareAboutPic/about_share_pic.img", "ShareAboutPic/about_share_pic.img");
                HomePageManager.fetchRemote(context);
                ThemeLoader.loadAllThemes(context);
                AdDownloadManager.getInstance().restart(true);
                AppConfig2.save(context);
                MainActivity.instance.setDebugVisible(true);
                Toast.makeText(getContext(), "进入调试模式!", Toast.LENGTH_LONG).show();
            } else {
                HomePageManager.fetchRemote(context);
                ThemeLoader.loadAllThemes(context);
                AdDownloadManager.getInstance().restart(true);
                AppConfig2.save(context);
                MainActivity.instance.setDebugVisible(false);
                Toast.makeText(getContext(), "进入正常模式!", Toast.LENGTH_LONG).show();
            }
            versionText.setText("v" + ScreenUtils.getVersionName(getContext()));
            mainHandler.postDelayed(new ResetTapRunnable(this), 5000);
        } else if (lastPressTime >= 0) {
            lastPressTime = System.currentTimeMillis();
            mainHandler.postDelayed(new LongPressRunnable(this), 800);
        }
    }

    /**
     * Hands the feedback URL to an ACTION_VIEW intent and returns that URL. The fixed parameters
     * go through buildQuery unencoded, and phone_type is appended after them. phone_type is the
     * bare model name, or, when DeviceInfo gives non-empty text, the model and that text
     * URL-encoded together as UTF-8.
     */
    String openFeedback() {
        Long maxMem = Runtime.getRuntime().maxMemory();
        // Maximum heap in whole megabytes by integer division; for example, 268435456 bytes gives
        // 256MB.
        String maxMemStr = maxMem / 1024 / 1024 + "MB";
        Bundle localBundle = new Bundle();
        localBundle.putString("appname", "YOUR_APP_NAME");
        localBundle.putString("client_ver", ScreenUtils.getVersionName(getContext()).trim());
        localBundle.putString("os_ver", android.os.Build.VERSION.RELEASE);
        localBundle.putString("memory", maxMemStr);

        String url = "http://feedback.example/app/feedback/index.php?" + buildQuery(localBundle);
        String deviceInfo = Build.MODEL;
        String beautyInfo = DeviceInfo.format(new DeviceInfo().collect());
        if (!TextUtils.isEmpty(beautyInfo)) {
            try {
                deviceInfo = URLEncoder.encode(Build.MODEL + ", " + beautyInfo, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Stored after buildQuery has already run, so phone_type appears in the URL only once,
        // from the explicit append below.
        localBundle.putString("phone_type", deviceInfo);
        StringBuffer localStringBuffer = new StringBuffer(url);
        localStringBuffer.append("&");
        localStringBuffer.append("phone_type" + "=" + localBundle.getString("phone_type"));


        Uri localUri = Uri.parse(localStringBuffer.toString());
        Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
        getContext().startActivity(localIntent);
        return localStringBuffer.toString();
    }


    /**
     * The isRecycled check skips a half that is already freed, and nulling the field makes later
     * calls skip it.
     */
    private void recycleSplitBitmaps() {
        Logger.debug(TAG, "recycleLeftRightBmp");
        if (leftBitmap != null && !leftBitmap.isRecycled()) {
            leftBitmap.recycle();
            leftBitmap = null;
            Logger.debug(TAG, "回收mLeftBmp");
        }

        if (rightBitmap != null && !rightBitmap.isRecycled()) {
            rightBitmap.recycle();
            rightBitmap = null;
            Logger.debug(TAG, "回收mRightBmp");
        }

    }

    private void recycleScreenBitmap() {
        Logger.debug(TAG, "recycleScreenBmp");
        if (screenBitmap != null && !screenBitmap.isRecycled()) {
            screenBitmap.recycle();
            screenBitmap = null;
            Logger.debug(TAG, "回收mScreenBmp");
        }

    }

    /**
     * Frees the bitmap held by each drawable unless it is already recycled. The drawable fields
     * themselves are left set.
     */
    private void recycleDrawables() {
        Logger.debug(TAG, "recycleDrawable");
        if (leftDrawable != null) {
            Logger.debug(TAG, "准备回收mLeftDrawable！=null");
            Bitmap bmp = ((BitmapDrawable) leftDrawable).getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                Logger.debug(TAG, "回收mLeftDrawable");
            }
        }
        if (rightDrawable != null) {
            Logger.debug(TAG, "准备回收mRightDrawable！=null");
            Bitmap bmp = ((BitmapDrawable) rightDrawable).getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                Logger.debug(TAG, "回收mRightDrawable");
            }
        }
    }

    public boolean isDisplayed() {
        return false;
    }

    public boolean isTransparent() {
        return false;
    }

    public boolean shouldShowMenu() {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public void restore() {

    }

    public boolean isAnimating() {
        return false;
    }

    private FrameLayout container;
    private AboutView aboutView;

    /**
     * Keeps the screenshot, records a statistics event and builds the views. Each call adds a full
     * new set of children.
     */
    public void setScreenBmp(Bitmap paramBitmap) {
        screenBitmap = paramBitmap;
        StatisticsHelper.trackEventById("关于");
        initViews();
    }

}
