/*
 * Shows a full-screen page with a background picture, a top bar holding a title and cancel button,
 * and a centred loading or failure panel. setBusiness picks the background: a cached,
 * already-downloaded image if one decodes, otherwise a default image from storage or assets. It
 * then starts a background fetch. startDownload builds one download group per template and hands
 * it to DownloadManager with the shared listener. saveBusiness rewrites the template with absolute
 * local paths, writes it next to the files, moves the temporary folder into place and caches the
 * result. showLoading, onLoadSuccess and showFailure switch images and panel state on those
 * results, and setBusiness must run first because they read businessId, useThumb and
 * defaultImagePath.
 */
package cn.garmevio.business.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.business2.BusinessCache;
import cn.garmevio.business2.BusinessJsonParser;
import cn.garmevio.business2.BusinessTemplate;
import cn.garmevio.business2.ImageItem;
import cn.garmevio.config.DimenUtils;
import cn.garmevio.http.DownloadGroup;
import cn.garmevio.http.DownloadItem;
import cn.garmevio.http.DownloadListener2;
import cn.garmevio.http.DownloadManager;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.model.ThemeData;
import cn.garmevio.share.bind.TemplateFileFilter;
import cn.garmevio.utils.AlignMode;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.HttpUtils;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Of the PageLifecycle callbacks, release does real work; onPageResult, onKeyDown, onBackPressed,
 * onKeyUp and onResume all just return false.
 */
public class BusinessView extends RelativeLayout implements PageLifecycle
{
    private final String tag = BusinessView.class.getSimpleName();
    private RelativeLayout barLayout;
    private TextView titleView;
    private String title = "海报大师";
    private String failTip = "加载失败";
    private String networkTip = "请检查您的网络";
    /**
     * Bar height in pixels from 74dp. It sizes the top bar and is subtracted from the screen
     * height when fitting the default image in the no-cache branch of setBusiness.
     */
    private int barHeight = DimenUtils.dpToPx(74);
    ImageView bgImage;
    ImageView downloadedImage;
    ImageView cancelButton;
    /**
     * If the path contains the storage root it is decoded as a file, otherwise it is opened as an
     * asset path; the same rule applies to downloadedPath.
     */
    private String defaultImagePath;
    Bitmap defaultBitmap;
    private Bitmap downloadedBitmap;
    private ImageView loadingIcon;
    private TextView failText;
    private TextView errorText;
    LinearLayout loadingLayout;
    String businessId;
    /**
     * showFailure sets this to true and no method in this class sets it back.
     */
    boolean failed = false;
    String dataUrl;
    /**
     * Bound to the main looper, so messages sent from the download or fetch threads are handled on
     * the UI thread.
     */
    Handler handler = new BusinessHandler(this, Looper.getMainLooper());
    /**
     * Chooses between zip resource packs (false) and thumbnail images (true) in both startDownload
     * and saveBusiness, so both must see the same value for one business.
     */
    boolean useThumb = false;
    /**
     * The one listener given to DownloadManager.checkGroup for every group this view starts.
     */
    private DownloadListener2 loadListener = new DownloadCallback(this);
    /**
     * Path of the background to show as "downloaded". It comes from the cache in setBusiness or
     * from the rewritten template in saveBusiness, and onLoadSuccess decodes it.
     */
    private String downloadedPath;

    /**
     * The whole view tree is built here; content arrives later through setBusiness.
     */
    public BusinessView(Context context)
    {
        super(context);
        initViews();
    }

    /**
     * Field initialisers run before the constructor body, so this listener is already set when
     * initViews attaches it, despite being declared below the constructor.
     */
    private View.OnClickListener clickListener = new ButtonClickListener(this);

    private void openUrl(String url) {
        if(url == null || url.length() <= 0 || url.equals(""))
        {
            return;
        }
        if(url.contains("http"))
        {
            StatisticsHelper.postDebugLog(url);
        }
        else
        {
            StatisticsHelper.trackEvent(url);
        }
    }

    /**
     * Reads two per-business values from the cache (via getAuthor and getFileName) and passes each
     * through openUrl. It is called only when a downloaded background actually gets displayed.
     */
    private void reportStats() {
        String tjShow = BusinessCache.getInstance(getContext()).getAuthor(businessId);
        Logger.debug("LLLLL", "介绍页统计TjShow"+tjShow);
        openUrl(tjShow);

        String trackShow = BusinessCache.getInstance(getContext()).getFileName(businessId);
        Logger.debug("LLLLL", "介绍页统计TrackShow"+trackShow);
        openUrl(trackShow);
    }

    /**
     * Children are added bottom to top: bgImage, downloadedImage over it, the bar, then the
     * loading panel, so the panel and bar always draw above both pictures.
     */
    public void initViews()
    {
        barLayout = new RelativeLayout(getContext());
        // The bar bitmap repeats horizontally, so a narrow image fills the full bar width.
        BitmapDrawable bd = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.business_bar));
        bd.setTileModeX(Shader.TileMode.REPEAT);
        barLayout.setBackgroundDrawable(bd);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bgImage = new ImageView(getContext());
        bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        bgImage.setOnClickListener(clickListener);
        addView(bgImage, lp);

        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        downloadedImage = new ImageView(getContext());
        downloadedImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Starts hidden so bgImage shows until a downloaded picture is decoded.
        downloadedImage.setVisibility(GONE);
        downloadedImage.setOnClickListener(clickListener);
        addView(downloadedImage, lp);

        lp = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        barLayout.setId(50);
        barLayout.setLayoutParams(lp);
        addView(barLayout, lp);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelButton = new ImageView(getContext());
        cancelButton.setImageResource(R.drawable.puzzles_cancel_btn);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.leftMargin = DimenUtils.dpToPx(10);
        lp.topMargin = DimenUtils.dpToPx(3);
        cancelButton.setOnClickListener(clickListener);
        barLayout.addView(cancelButton, lp);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextColor(Color.WHITE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(lp);
        titleView.setText(title);
        barLayout.addView(titleView);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout = new LinearLayout(getContext());
        loadingLayout.setOnClickListener(clickListener);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        // The panel itself is visible from the start, but all three of its children begin GONE, so
        // nothing shows until showLoading or showFailure.
        addView(loadingLayout, lp);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingIcon = new ImageView(getContext());
        // Starts with the failure drawable; showLoading swaps in the loading drawable and
        // showFailure puts this one back.
        loadingIcon.setImageResource(R.drawable.business_fail);
        loadingIcon.setVisibility(GONE);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        loadingLayout.addView(loadingIcon, llp);

        llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        failText = new TextView(getContext());
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        llp.topMargin = ScreenUtils.scaleSize(40);
        failText.setTextColor(Color.WHITE);
        failText.setText(failTip);
        failText.setVisibility(GONE);
        loadingLayout.addView(failText, llp);

        llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorText = new TextView(getContext());
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        errorText.setTextColor(Color.WHITE);
        errorText.setText(networkTip);
        errorText.setVisibility(GONE);
        loadingLayout.addView(errorText, llp);
    }

    /**
     * Builds the group once per template and stores it in extraData, so later calls reuse the same
     * group object and its state. Each item is given status 4 as created.
     */
    public void startDownload(BusinessTemplate businessTemplate)
    {
        DownloadGroup g = null;
        String groupPath = "";
        if(businessTemplate.extraData == null)
        {
            g = new DownloadGroup();
            g.setStatus(4);
            // Files go to "<storage>…/Business/<businessId>_tmp/"; saveBusiness later strips the
            // "_tmp" suffix to find the final folder.
            g.name = businessId + "_tmp";
            groupPath = FileUtils.getStoragePath() + "PocoJane/appdata/Business/" + g.name + File.separator;
            // 添加背景图
            DownloadItem item = new DownloadItem();
            item.setName("bgImg");
            String url = businessTemplate.bgImage;
            item.setUrl(url);
            String localFile = toImageName(url);
            item.setLocalPath(groupPath + localFile);
            item.setStatus(4);
            // The item is always built, but a null or empty URL keeps it out of the group.
            if(url != null && !url.equals(""))
            {
                g.items.add(item);
            }
            // 动画图片
            List<ImageItem> images = businessTemplate.images;
            // images must be non-null; items are named animaImg0, animaImg1, … in list order.
            for(int i = 0;i < images.size();i ++)
            {
                ImageItem img = images.get(i);
                item = new DownloadItem();
                item.setName("animaImg" + i);
                url = img.imagePath;
                item.setUrl(url);
                localFile = toImageName(url);
                item.setLocalPath(groupPath + localFile);
                item.setStatus(4);
                if(url != null && !url.equals(""))
                {
                    g.items.add(item);
                }
            }
            if(!useThumb)
            {
                // zip 资源包
                List<ThemeData> dataList = businessTemplate.files;
                for(int i = 0;i < dataList.size();i ++)
                {
                    ThemeData data = dataList.get(i);
                    item = new DownloadItem();
                    String key = "info";
                    String value = (String) data.resArr.get(key);
                    if(value != null && !value.equals("") && value.contains("http"))
                    {
                        item.setName(businessId + "_" + data.fileTrackingId);
                        item.setFolder(data.fileTrackingId);
                        item.setUrl(value);
                        item.setUnzip(true);
                        item.setUnzipDir(groupPath + data.fileTrackingId + File.separator);

                        item.setLocalPath(groupPath + data.fileTrackingId + File.separator + toImageName(value));
                        item.setStatus(4);
                        if(value != null && !value.equals(""))
                        {
                            g.items.add(item);
                        }
                    }
                }
            }
            else
            {
                // 缩略图
                List<ThemeData> dataList = businessTemplate.files;
                for(int i = 0;i < dataList.size();i ++) {
                    ThemeData data = dataList.get(i);
                    // thumb120 is dereferenced directly, so each file entry needs a non-null
                    // thumb120 in thumbnail mode; entries whose URL lacks "http" are skipped.
                    if (data.thumb120.contains("http")) {
                        item = new DownloadItem();
                        url = data.thumb120;
                        item.setName(businessId + "_" + data.fileTrackingId + "thumb");
                        item.setFolder(data.fileTrackingId);
                        item.setUrl(url);
                        item.setLocalPath(groupPath + data.fileTrackingId + File.separator + toImageName(url));
                        item.setUnzip(true);
                        item.setUnzipDir(groupPath + data.fileTrackingId + File.separator);
                        item.setStatus(4);
                        g.items.add(item);
                    }
                }
            }
            // Caching the group on the template is what makes the null check above skip rebuilding
            // on the next call.
            businessTemplate.extraData = g;
        }
        else
        {
            g = businessTemplate.extraData;
        }
        if(g != null)
        {
            // Download progress and results for the group come back through loadListener.
            DownloadManager.getInstance().checkGroup(g, loadListener);
        }
        else
        {
            handler.obtainMessage(12).sendToTarget();
        }
    }

    /**
     * Merges the string fields of second into first. A field is copied only when second's value is
     * non-null and differs, e.g. first.version "1" and second.version "2" gives "2", while a null
     * second.version keeps "1". bgImage, images and files are not merged. first.stale is true for
     * the duration of the merge.
     */
    public void updateBusinessData(BusinessTemplate first,BusinessTemplate second)
    {
        first.stale = true;
        boolean saved = false;

        String category = second.category;
        if(category != null && (first.category == null || !first.category.equals(category))) {
            first.category = category;
            saved = true;
        }

        String tag = second.tag;
        if(tag != null && (first.tag == null || !first.tag.equals(tag))) {
            first.tag = tag;
            saved = true;
        }

        String author = second.author;
        if(author != null && (first.author == null || !first.author.equals(author))) {
            first.author = author;
            saved = true;
        }

        String version = second.version;
        if(version != null && (first.version == null || !first.version.equals(version))) {
            first.version = version;
            saved = true;
        }

        String md5 = second.md5;
        if (md5 != null && (first.md5 == null || !first.md5.equals(md5))) {
            first.md5 = md5;
            saved = true;
        }

        String updateTime = second.updateTime;
        if (updateTime != null && (first.updateTime == null || !first.updateTime.equals(updateTime))) {
            first.updateTime = updateTime;
            saved = true;
        }

        String fileUrl = second.fileUrl;
        if (fileUrl != null && (first.fileUrl == null || !first.fileUrl.equals(fileUrl))) {
            first.fileUrl = fileUrl;
            saved = true;
        }

        String titleColor = second.titleColor;
        if (titleColor != null && (first.titleColor == null || !first.titleColor.equals(titleColor))) {
            first.titleColor = titleColor;
            saved = true;
        }

        String subtitleColor = second.subtitleColor;
        if (subtitleColor != null && (first.subtitleColor == null || !first.subtitleColor.equals(subtitleColor))) {
            first.subtitleColor = subtitleColor;
            saved = true;
        }

        String fileName = second.fileName;
        if(fileName != null && (first.fileName == null || !first.fileName.equals(fileName)))
        {
            first.fileName = fileName;
            saved = true;
        }

        String thumb = second.thumbnail;
        if(thumb != null && (first.thumbnail == null || !first.thumbnail.equals(thumb)))
        {
            first.thumbnail = thumb;
            saved = true;
        }

        String iconUrl = second.iconUrl;
        if(iconUrl != null && (first.iconUrl == null || !first.iconUrl.equals(iconUrl)))
        {
            first.iconUrl = iconUrl;
            saved = true;
        }

        String previewUrl = second.previewUrl;
        if(previewUrl != null && (first.previewUrl == null || !first.previewUrl.equals(previewUrl)))
        {
            first.previewUrl = previewUrl;
            saved = true;
        }

        String extraInfo = second.extraInfo;
        if(extraInfo != null && (first.extraInfo == null || !first.extraInfo.equals(extraInfo)))
        {
            first.extraInfo = extraInfo;
            saved = true;
        }

        // business.json is rewritten only if at least one field changed; its path uses the plain
        // businessId folder, not the "_tmp" one.
        if(saved)
        {
            String jsonPath = FileUtils.getStoragePath() + "PocoJane/appdata/Business/" + businessId + "/business.json";
            BusinessCache cache = BusinessCache.getInstance(getContext());
            cache.writeBusiness(jsonPath, first);
        }
        first.stale = false;
    }

    /**
     * Each call starts a new thread; nothing here keeps or stops earlier ones.
     */
    public void fetchInBackground(String dataUrl)
    {
        Runnable r = new LoadTemplateRunnable(this,dataUrl);
        new Thread(r).start();
    }

    /**
     * Derives businessId from the URL and takes the title from the cached subtitle. It then
     * follows one of three paths: cached background decodes and is shown; cached path exists but
     * fails to decode; or no cached path. In the last two, the cached business and its folder are
     * removed and the default image is shown. Every path ends by starting the background fetch.
     */
    public void setBusiness(String dataUrl, String defaultImagePath, boolean useThumb)
    {
        this.useThumb = useThumb;
        this.dataUrl = dataUrl;
        businessId = HttpUtils.urlToId(dataUrl);
        this.defaultImagePath = defaultImagePath;

        title = BusinessCache.getInstance(getContext()).getSubtitle(businessId);

        //获取已下载成功的背景图
        downloadedPath = BusinessCache.getInstance(getContext()).getBgImage(businessId);
        if(downloadedPath != null && !downloadedPath.equals(""))
        {
            if(downloadedPath.contains(FileUtils.getStoragePath()))
            {
                if(new File(downloadedPath).exists())
                {
                    downloadedBitmap = BitmapFactory.decodeFile(downloadedPath);
                }
            }
            else
            {
                AssetManager am = getContext().getAssets();
                try {
                    // An IOException leaves the bitmap null, which sends control to the fallback
                    // branch below.
                    downloadedBitmap = decodeAsset(am, downloadedPath);
                } catch (IOException e) {
                }
            }
            if(downloadedBitmap != null)
            {
                Bitmap tempBitmap = downloadedBitmap;
                // The decoded original is recycled once the screen-sized, START-aligned version is
                // made, so only the fitted bitmap is kept.
                downloadedBitmap = BitmapUtils2.fitBitmapAligned(downloadedBitmap, AlignMode.START, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), Bitmap.Config.ARGB_8888);
                if(tempBitmap != null && !tempBitmap.isRecycled())
                {
                    tempBitmap.recycle();
                }
                downloadedImage.setVisibility(VISIBLE);
                bgImage.setVisibility(GONE);
                downloadedImage.setImageBitmap(downloadedBitmap);
                // Stats are reported only here, when a downloaded background is actually
                // displayed.
                reportStats();
                if(title != null && !title.equals(""))
                {
                    titleView.setText(title);
                }
            }
            else
            {
                // 缓存获取背景图像失败
                BusinessCache.getInstance(getContext()).removeBusiness(businessId);
                File file = new File(FileUtils.getStoragePath() + "PocoJane/appdata/Business/" + businessId);
                if(file.exists())
                {
                    FileUtils.deleteFile(file.getPath());
                }
                if(defaultImagePath.contains(FileUtils.getStoragePath()))
                {
                    if(new File(defaultImagePath).exists())
                    {
                        defaultBitmap = BitmapFactory.decodeFile(defaultImagePath);
                    }
                }
                else
                {
                    AssetManager am = getContext().getAssets();
                    try {
                        defaultBitmap = decodeAsset(am, defaultImagePath);
                    } catch (IOException e) {
                    }
                }
                if(defaultBitmap != null)
                {
                    Bitmap temp = defaultBitmap;
                    defaultBitmap = BitmapUtils2.fitBitmapAligned(defaultBitmap, AlignMode.START, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), Bitmap.Config.ARGB_8888);
                    if(temp != null && !temp.isRecycled())
                    {
                        temp.recycle();
                    }
                    bgImage.setVisibility(VISIBLE);
                    downloadedImage.setVisibility(GONE);
                    // The fitted image is copied mutable, passed through ScreenUtils.adjustBitmap
                    // and displayed; the fitted one is then recycled and defaultBitmap points at
                    // the displayed bitmap instead.
                    Bitmap copyBitmap = defaultBitmap.copy(Bitmap.Config.ARGB_8888,true);
                    Bitmap rotatedBitmap = ScreenUtils.adjustBitmap(copyBitmap);
                    bgImage.setImageBitmap(rotatedBitmap);
                    if(defaultBitmap != null && !defaultBitmap.isRecycled())
                    {
                        defaultBitmap.recycle();
                        defaultBitmap = null;
                    }
                    defaultBitmap = rotatedBitmap;
                }
            }
        }
        else
        {
            // 缓存业务不存在
            BusinessCache.getInstance(getContext()).removeBusiness(businessId);
            File file = new File(FileUtils.getStoragePath() + "PocoJane/appdata/Business/" + businessId);
            if(file.exists())
            {
                FileUtils.deleteFile(file.getPath());
            }
            if(defaultImagePath.contains(FileUtils.getStoragePath()))
            {
                if(new File(defaultImagePath).exists())
                {
                    defaultBitmap = BitmapFactory.decodeFile(defaultImagePath);
                }
            }
            else
            {
                AssetManager am = getContext().getAssets();
                try {
                    defaultBitmap = decodeAsset(am, defaultImagePath);
                } catch (IOException e) {
                }
            }
            if(defaultBitmap != null)
            {
                Bitmap temp = defaultBitmap;
                // This branch fits to screen height minus barHeight, while the failed-decode
                // branch above uses the full screen height.
                defaultBitmap = BitmapUtils2.fitBitmapAligned(defaultBitmap, AlignMode.START, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight() - barHeight, Bitmap.Config.ARGB_8888);
                if(temp != null && !temp.isRecycled())
                {
                    temp.recycle();
                }
                bgImage.setVisibility(VISIBLE);
                downloadedImage.setVisibility(GONE);
                Bitmap copyBitmap = defaultBitmap.copy(Bitmap.Config.ARGB_8888,true);
                Bitmap rotatedBitmap = ScreenUtils.adjustBitmap(copyBitmap);
                bgImage.setImageBitmap(rotatedBitmap);
                if(defaultBitmap != null && !defaultBitmap.isRecycled())
                {
                    defaultBitmap.recycle();
                    defaultBitmap = null;
                }
                defaultBitmap = rotatedBitmap;
            }
        }
        // Runs on every path, including when a cached background was shown.
        fetchInBackground(dataUrl);
    }

    @Override
    public boolean onPageResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * A null groupPath does nothing. For ".../Business/abc_tmp" the files are read from
     * ".../abc_tmp/" while all rewritten paths point to ".../abc/", the folder they occupy after
     * the rename at the end. Work proceeds only when the network template's group has status 6.
     */
    public void saveBusiness(String groupPath)
    {
        if(groupPath != null)
        {
            String saveFolder;
            if(groupPath.endsWith("_tmp"))
            {
                saveFolder = groupPath.substring(0,groupPath.lastIndexOf("_tmp"));
            }
            else
            {
                saveFolder = groupPath;
            }
            String saveFolderSep = saveFolder + File.separator;
            final String folderSep = groupPath + File.separator;
            BusinessCache cache = BusinessCache.getInstance(getContext());
            //把原json的背景图片相对路径转为绝对路径
            BusinessTemplate temp = cache.getNetworkBusiness(businessId);

            if(temp != null && temp.extraData != null && temp.extraData.getStatus() == 6)
            {
                BusinessTemplate template = new BusinessTemplate();
                template.businessId = temp.businessId;
                template.subtitle = temp.subtitle;
                // The displayed title follows the new subtitle, applied by onLoadSuccess.
                title = template.subtitle;
                template.businessName = temp.businessName;
                String bg = temp.bgImage;
                String bgImage = toImageName(bg);
                template.bgImage = saveFolderSep + bgImage;
                Logger.debug("RRRRR", "bgImg=>" + template.bgImage);
                //将原动画图片相对路径转为绝对路径。
                for(int i = 0;i < temp.images.size();i ++)
                {
                    ImageItem img1 = (ImageItem) temp.images.get(i);
                    ImageItem img2 = new ImageItem();
                    img2.size = img1.size;
                    String imgName = toImageName(img1.imagePath);
                    img2.imagePath = saveFolderSep + imgName;
                    template.images.add(img2);
                    Logger.debug("RRRRR", "aData.img" + i + "=>" + img2.imagePath);
                }
                template.alignment = temp.alignment;
                template.thumbnail = temp.thumbnail;
                template.iconUrl = temp.iconUrl;
                template.previewUrl = temp.previewUrl;
                template.extraInfo = temp.extraInfo;
                template.author = temp.author;
                template.category = temp.category;
                template.tag = temp.tag;
                template.version = temp.version;
                template.md5 = temp.md5;
                template.fileName = temp.fileName;
                template.fileUrl = temp.fileUrl;
                template.updateTime = temp.updateTime;
                template.titleColor = temp.titleColor;
                template.subtitleColor = temp.subtitleColor;
                List<ThemeData> dataList = temp.files;
                for(int i = 0;i < dataList.size();i ++)
                {
                    ThemeData play1 = (ThemeData) dataList.get(i);
                    ThemeData play2 = new ThemeData();
                    play2.themeId = play1.themeId;
                    play2.fileTrackingId = play1.fileTrackingId;
                    play2.name = play1.name;
                    play2.type = play1.type;
                    play2.resType = play1.resType;
                    play2.resTypeId = play1.resTypeId;
                    play2.order = play1.order;
                    play2.theme = play1.theme;
                    play2.trackingCode = play1.trackingCode;

                    // Zip mode: thumbs are rebuilt with BusinessJsonParser.toImagePath, and "info"
                    // is replaced by a file name found in the unzipped folder.
                    if(!useThumb) {
                        play2.thumb80 = saveFolderSep + play1.fileTrackingId + File.separator + BusinessJsonParser.toImagePath(play1.thumb80);
                        play2.thumb120 = saveFolderSep + play1.fileTrackingId + File.separator + BusinessJsonParser.toImagePath(play1.thumb120);

                        HashMap<String, String> map = play1.resArr;
                        if (map != null) {
                            HashMap<String, String> map2 = new HashMap<String, String>();
                            String jsonName = "";
                            TemplateFileFilter filter = new TemplateFileFilter(this);
                            // file.list returns null when the unzipped folder is missing. "info"
                            // then stays "". Otherwise it holds the first entry TemplateFileFilter
                            // accepts, so only one match is expected per folder.
                            File file = new File(folderSep + play1.fileTrackingId);
                            String[] strings = file.list(filter);
                            if (strings != null && strings.length > 0) {
                                jsonName = strings[0];
                            }
                            map2.put("info", jsonName);
                            // proportion, maxPicNum and minPicNum are carried over unchanged; any
                            // other resArr keys are dropped.
                            map2.put("proportion", map.get("proportion"));
                            map2.put("maxPicNum", map.get("maxPicNum"));
                            map2.put("minPicNum", map.get("minPicNum"));
                            play2.resArr = map2;
                        }
                    }
                    else
                    {
                        // Thumbnail mode: for an http thumb, the local name is looked up in the
                        // temporary folder with the given filter. If nothing matches, the path
                        // ends with just the separator.
                        String imgName = "";
                        if(play1.thumb80.contains("http"))
                        {
                            ImgFileFilter filter = new ImgFileFilter(this);
                            File file = new File(folderSep + play1.fileTrackingId);
                            String[] strings = file.list(filter);
                            if (strings != null && strings.length > 0) {
                                imgName = strings[0];
                            }
                            play2.thumb80 = saveFolderSep + play1.fileTrackingId + File.separator + imgName;
                        }
                        else
                        {
                            play2.thumb80 = saveFolderSep + play1.fileTrackingId + File.separator + BusinessJsonParser.toImagePath(play1.thumb80);
                        }
                        if(play1.thumb120.contains("http"))
                        {
                            imgName = "";
                            ImgFileFilterCopy filter = new ImgFileFilterCopy(this);
                            File file = new File(folderSep + play1.fileTrackingId);
                            String[] strings = file.list(filter);
                            if (strings != null && strings.length > 0) {
                                imgName = strings[0];
                            }
                            play2.thumb120 = saveFolderSep + play1.fileTrackingId + File.separator + imgName;
                        }
                        else
                        {
                            play2.thumb120 = saveFolderSep + play1.fileTrackingId + File.separator + BusinessJsonParser.toImagePath(play1.thumb120);
                        }
                        // In thumbnail mode "info" keeps its original value, since no pack was
                        // unzipped.
                        HashMap<String, String> map = play1.resArr;
                        if (map != null) {
                            HashMap<String, String> map2 = new HashMap<String, String>();
                            map2.put("info",map.get("info"));
                            Logger.debug("RRRRR", "jsonName"+i+"==>"+map2.get("info"));
                            map2.put("proportion", map.get("proportion"));
                            map2.put("maxPicNum", map.get("maxPicNum"));
                            map2.put("minPicNum", map.get("minPicNum"));
                            play2.resArr = map2;
                        }
                    }
                    // Each entry's style folder is its fileTrackingId folder under the final path,
                    // with a trailing separator.
                    play2.styleJsonPath =  saveFolderSep + play1.fileTrackingId + File.separator;
                    template.files.add(play2);
                }
                // Lets onLoadSuccess show the new background from its final location.
                downloadedPath = template.bgImage;
                // Written inside the temporary folder before the rename so the JSON moves along
                // with the files.
                cache.writeBusiness(folderSep + "/business.json", template);
                File file = new File(folderSep);
                // Only when the temporary folder exists and differs from the final one: the old
                // final folder is deleted, the temporary one renamed over it, and the template
                // cached. A groupPath without "_tmp" therefore writes the JSON but never calls
                // putBusiness.
                if(file.exists() && !folderSep.equals(saveFolderSep))
                {
                    if(!folderSep.equals(saveFolderSep))
                    {
                        File originFile = new File(saveFolderSep);
                        if(originFile.exists())
                        {
                            Logger.debug("LOADING", "删除之前所有的文件夹"+originFile.getPath());
                            FileUtils.deleteFile(originFile.getPath());
                        }
                        file.renameTo(originFile);
                    }
                    cache.putBusiness(businessId, template);
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    // 获取path截取后的图片名称
    public String toImageName(String path) {
        // Keeps text after the last "/". Unless it ends in .zip or .json, it replaces everything
        // from the last "." with ".img", e.g. "a/b.c.png" gives "b.c.img" and "p.zip" stays
        // "p.zip". A name without a dot is unchanged, and null returns null.
        String imgName = null;
        if(path != null) {
            imgName = path;
            int pos = imgName.lastIndexOf("/");
            if (pos != -1) {
                imgName = imgName.substring(pos + 1, imgName.length());
            }
            if (!imgName.endsWith(".zip") && !imgName.endsWith(".json")) {
                pos = imgName.lastIndexOf(".");
                if (pos != -1) {
                    imgName = imgName.substring(0, pos) + ".img";
                }
            }
        }
        return imgName;
    }

    /**
     * The stream is closed even if decoding throws. An IOException from open reaches the caller,
     * which ignores it, and an undecodable stream yields null, which callers treat as failure.
     */
    private Bitmap decodeAsset(AssetManager am, String path) throws IOException
    {
        InputStream in = am.open(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * These four queries return false unconditionally.
     */
    public boolean canClose()
    {
        return false;
    }

    public boolean isLoading()
    {
        return false;
    }

    public boolean isPlaying()
    {
        return false;
    }

    public boolean isInteractive()
    {
        return false;
    }

    /**
     * Pauses the network template's download group, if any, and recycles both bitmaps. The fields
     * are nulled so later recycle checks skip them.
     */
    @Override
    public void release()
    {
        BusinessTemplate temp = BusinessCache.getInstance(getContext()).getNetworkBusiness(businessId);
        if(temp != null && temp.extraData != null)
        {
            DownloadManager.getInstance().pauseGroup(temp.extraData);
        }
        if(defaultBitmap != null && !defaultBitmap.isRecycled())
        {
            defaultBitmap.recycle();
            defaultBitmap = null;
        }
        if(downloadedBitmap != null && !downloadedBitmap.isRecycled())
        {
            downloadedBitmap.recycle();
            downloadedBitmap = null;
        }
    }

    @Override
    public boolean onResume() {
        return false;
    }

    public boolean isVisibleNow()
    {
        return false;
    }

    /**
     * Hides and recycles the downloaded picture only if it was visible, then redisplays the
     * default image. defaultImagePath must be non-null here, as contains is called on it.
     */
    public void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
        loadingIcon.setVisibility(VISIBLE);
        loadingIcon.setImageResource(R.drawable.business_loading);
        failText.setVisibility(GONE);
        errorText.setVisibility(GONE);
        if(downloadedImage.getVisibility() == VISIBLE) {
            downloadedImage.setVisibility(GONE);
            downloadedImage.setImageBitmap(null);
            if (downloadedBitmap != null && !downloadedBitmap.isRecycled()) {
                downloadedBitmap.recycle();
                downloadedBitmap = null;
            }
        }
        if(defaultImagePath.contains(FileUtils.getStoragePath())) {
            if (new File(defaultImagePath).exists()) {
                defaultBitmap = BitmapFactory.decodeFile(defaultImagePath);
            }
        }
        else
        {
            AssetManager am = getContext().getAssets();
            try {
                defaultBitmap = decodeAsset(am, defaultImagePath);
            } catch (IOException e) {
            }
        }
        if(defaultBitmap != null)
        {
            bgImage.setVisibility(VISIBLE);
            // bgImage gets an adjusted copy; defaultBitmap keeps the freshly decoded, unfitted
            // image.
            Bitmap copyBitmap = defaultBitmap.copy(Bitmap.Config.ARGB_8888,true);
            Bitmap rotatedBitmap = ScreenUtils.adjustBitmap(copyBitmap);
            bgImage.setImageBitmap(rotatedBitmap);
        }
        // The spinner runs until onLoadSuccess or showFailure cancels the icon's animation.
        AnimationUtils2.rotateInfinite(loadingIcon, 400L, null);
    }

    /**
     * Shows the image at downloadedPath over bgImage, fading from 0.1 to full opacity over 1000
     * ms, and reports stats. The loading panel is hidden afterwards even if the image failed to
     * decode.
     */
    public void onLoadSuccess() {
        if(downloadedPath != null && !downloadedPath.equals(""))
        {
            if(downloadedPath.contains(FileUtils.getStoragePath()))
            {
                if(new File(downloadedPath).exists())
                {
                    downloadedBitmap = BitmapFactory.decodeFile(downloadedPath);
                }
            }
            else
            {
                AssetManager am = getContext().getAssets();
                try {
                    downloadedBitmap = decodeAsset(am, downloadedPath);
                } catch (IOException e) {
                }
            }
            if(downloadedBitmap != null)
            {
                reportStats();
                Bitmap tempBitmap = downloadedBitmap;
                downloadedBitmap = BitmapUtils2.fitBitmapAligned(downloadedBitmap, AlignMode.START, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), Bitmap.Config.ARGB_8888);
                if(tempBitmap != null && !tempBitmap.isRecycled())
                {
                    tempBitmap.recycle();
                }
                downloadedImage.setVisibility(VISIBLE);
                downloadedImage.setImageBitmap(downloadedBitmap);
                if(title != null && !title.equals(""))
                {
                    titleView.setText(title);
                }
                AlphaAnimation animation = new AlphaAnimation(0.1f,1f);
                animation.setDuration(1000);
                animation.setAnimationListener(new FadeAnimationListener(this));
                Logger.debug("LOADING", "下载成功更换背景");
                downloadedImage.setAnimation(animation);
                animation.startNow();
            }
        }
        Logger.debug("LOADING", "设置为不可见");
        // The spinner is cancelled and cleared before hiding, so it does not keep running on a
        // GONE view.
        if(loadingIcon.getAnimation() != null) {
            Logger.debug("LOADING", "取消加载动画");
            loadingIcon.getAnimation().cancel();
            loadingIcon.clearAnimation();
        }
        loadingLayout.setVisibility(GONE);
        loadingIcon.setVisibility(GONE);
    }

    /**
     * Reverts to the default background and shows the failure icon with both messages. As in
     * showLoading, defaultImagePath must be set beforehand.
     */
    public void showFailure() {
        failed = true;
        if(downloadedImage.getVisibility() == VISIBLE) {
            downloadedImage.setVisibility(GONE);
            downloadedImage.setImageBitmap(null);
            if (downloadedBitmap != null && !downloadedBitmap.isRecycled()) {
                downloadedBitmap.recycle();
                downloadedBitmap = null;
            }
        }
        if(defaultImagePath.contains(FileUtils.getStoragePath())) {
            if (new File(defaultImagePath).exists()) {
                defaultBitmap = BitmapFactory.decodeFile(defaultImagePath);
            }
        }
        else
        {
            AssetManager am = getContext().getAssets();
            try {
                defaultBitmap = decodeAsset(am, defaultImagePath);
            } catch (IOException e) {
            }
        }
        if(defaultBitmap != null)
        {
            bgImage.setVisibility(VISIBLE);
            Bitmap copyBitmap = defaultBitmap.copy(Bitmap.Config.ARGB_8888,true);
            Bitmap rotatedBitmap = ScreenUtils.adjustBitmap(copyBitmap);
            bgImage.setImageBitmap(rotatedBitmap);
        }
        loadingLayout.setVisibility(VISIBLE);
        loadingIcon.setVisibility(VISIBLE);
        // Stopping the spinner first keeps the failure icon still when it replaces the loading
        // drawable.
        if(loadingIcon.getAnimation() != null) {
            Logger.debug("LOADING", "取消加载动画");
            loadingIcon.getAnimation().cancel();
            loadingIcon.clearAnimation();
        }
        loadingIcon.setImageResource(R.drawable.business_fail);
        failText.setVisibility(VISIBLE);
        errorText.setVisibility(VISIBLE);
    }
}
