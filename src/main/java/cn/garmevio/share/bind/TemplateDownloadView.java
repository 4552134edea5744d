/*
 * Shows a centred progress bar with a large percentage label and runs one template download into
 * it. startDownload does all the setup: it builds the views, stores the template data and queues a
 * DownloadItem. DownloadListener2 and ProgressTicker then write back into the package-private
 * fields here: the progress widgets, timerId, downloading, taskId, templateInfo and
 * downloadCallback. The archive is saved under a folder named by the template id and unzipped into
 * a subfolder named by fileTrackingId. Of the page lifecycle hooks, only onBackPressed and release
 * do anything; the rest return false or are empty.
 */
package cn.garmevio.share.bind;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.http.DownloadItem;
import cn.garmevio.http.DownloadManager;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.model.ThemeData;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.Scheduler;
import cn.garmevio.utils.ScreenUtils;
import cn.garmevio.utils.TickListener;

import com.phpshop.universal.postermaster.R;

import java.io.File;
import java.util.HashMap;

/**
 * 模板下载默认视图
 *
 */
public class TemplateDownloadView extends RelativeLayout implements PageLifecycle
{
    ProgressBar progressBar;
    private RelativeLayout progressContainer;
    RelativeLayout percentContainer;
    TextView percentText;
    private TextView percentSign;
    String templateId;
    private Bitmap bitmap;
    ThemeData templateInfo;
    private Scheduler timer;
    /**
     * -1 means no ticker is scheduled. DownloadListener2 stores the schedule id once progress
     * passes 90 and resets it to -1 on success or failure.
     */
    int timerId = -1;
    /**
     * Stays false from the listener's onStart until it reports success or failure; onBackPressed returns
     * the negation of this flag.
     */
    boolean downloading = false;
    /**
     * Id returned by DownloadManager.addTask. The listener passes it to removeTask when the
     * download ends, whichever way it ends.
     */
    int taskId = -1;
    DownloadCallback downloadCallback;
    /**
     * Built along with the view, so the same ticker instance is scheduled whenever progress passes
     * 90.
     */
    TickListener tickListener = new ProgressTicker(this);

    public TemplateDownloadView(Context context)
    {
        super(context);
    }

    /**
     * 将info临时数据地址转为图片
     */
    public String toImageName(String info)
    {
        // Keeps only the text after the last "/". Unless the name ends in .zip or .json, the part
        // after the last dot becomes "img": "a/b/c.png" gives "c.img", "a/b/t.zip" stays "t.zip",
        // and a name with no dot is kept as is. Null input returns null.
        String fileName = null;
        if (info != null)
        {
            int index = info.lastIndexOf("/");
            if (index != -1)
            {
                fileName = info.substring(index + 1, info.length());
            }
            else
            {
                fileName = info;
            }
            if (!fileName.endsWith(".zip") && !fileName.endsWith(".json"))
            {
                index = fileName.lastIndexOf(".");
                if (index != -1)
                {
                    fileName = fileName.substring(0, index) + ".img";
                }
            }
        }
        return fileName;
    }

    /**
     * 设置ProgressBar和百分号View
     *
     * @param x     位置
     * @param y     位置
     * @param desWH 控件宽度
     * @param desWS 控件高度
     */
    public void initViews(final float x, final float y, final float desWH,
                          final float desWS)
    {
        // 初始化ProgressContainer
        RelativeLayout.LayoutParams progressContainer_lp = new LayoutParams(
                (int) desWH, (int) desWS);
        // The container is desWH wide and desWS high, centred in this view; the bar and the
        // percent label are placed inside it.
        progressContainer_lp.addRule(CENTER_IN_PARENT);
        progressContainer = new RelativeLayout(getContext());
        addView(progressContainer, progressContainer_lp);

        // 初始化ProgressBar
        RelativeLayout.LayoutParams progressBar_lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, (int) ScreenUtils.scaleSize(3));
        progressBar_lp.addRule(ALIGN_PARENT_BOTTOM);
        progressBar = new ProgressBar(getContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(getContext().getResources()
                .getDrawable(R.drawable.progress_style));
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressContainer.addView(progressBar, progressBar_lp);

        // 初始化PercentView
        RelativeLayout.LayoutParams percentContainer_lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        percentContainer_lp.addRule(CENTER_IN_PARENT);
        percentContainer = new RelativeLayout(getContext());
        progressContainer.addView(percentContainer, percentContainer_lp);

        RelativeLayout.LayoutParams percentText_lp = new LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        percentText_lp.addRule(ALIGN_PARENT_TOP);
        percentText_lp.addRule(ALIGN_PARENT_LEFT);

        Typeface font = Typeface.createFromAsset(getContext().getAssets(),
                "Fonts/CODE Light.otf");
        percentText = new TextView(getContext());
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100);
        percentText.setTextColor(Color.WHITE);
        percentText.setTypeface(font);
        percentText.setText("0");
        percentText.setIncludeFontPadding(false);
        // Gives the label an id so the "%" sign can be placed RIGHT_OF it and aligned to its
        // bottom.
        percentText.setId(1);
        percentContainer.addView(percentText, percentText_lp);

        RelativeLayout.LayoutParams percentSign_lp = new LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        percentSign_lp.addRule(ALIGN_BOTTOM, percentText.getId());
        percentSign_lp.addRule(RIGHT_OF, percentText.getId());
        percentSign_lp.bottomMargin = (int) ScreenUtils.scaleSize(30);
        percentSign_lp.leftMargin = (int) ScreenUtils.scaleSize(4);
        percentSign = new TextView(getContext());
        percentSign.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        percentSign.setTextColor(Color.WHITE);
        percentSign.setTypeface(font);
        percentSign.setText("%");
        percentSign.setIncludeFontPadding(false);
        percentContainer.addView(percentSign, percentSign_lp);

    }

    /**
     * 开始下载
     *
     * @param theme      模板数据
     * @param templateID 模板id
     */
    public void startDownload(ThemeData theme, String templateID, float x,
                              float y, float desWH, float desWS)
    {
        timer = new Scheduler();
        initViews(x, y, desWH, desWS);
        templateInfo = theme;
        templateId = templateID;

        // The download URL is read from "info". After a successful download, the listener
        // overwrites that key with the unzipped file name.
        String info = (String) theme.resArr.get("info");
        // Ends with a separator because the archive name and fileTrackingId are appended directly.
        // The listener gets this same base path to find the unzipped folder.
        String path = FileUtils.getStorageRoot() + "PocoJane/appdata/Business/"
                + templateID + File.separator;
        DownloadItem item = new DownloadItem();
        item.setKey(templateID + "_" + theme.fileTrackingId);
        item.setName(theme.fileTrackingId);
        item.setUrl(info);
        item.setSavePath(path + toImageName(info));
        item.setUnzip(true); // Zip.
        item.setUnzipPath(path + theme.fileTrackingId + File.separator);
        item.setType(Integer.valueOf(4));
        item.setParams(new HashMap<String, String>());
        item.setResponseHandler(new DownloadListener2(this, path));
        // Kept so the listener can remove this task from the manager when the download finishes or
        // fails.
        taskId = DownloadManager.getInstance().addTask(item);
    }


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
        return !downloading;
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
    public boolean onResume()
    {
        return false;
    }

    @Override
    public boolean onStart()
    {
        return false;
    }

    @Override
    public void release()
    {
        // The checks make a repeated release, or one with no bitmap, do nothing.
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public boolean onDestroy()
    {
        return false;
    }

    @Override
    public void restore()
    {
    }

    public void setDownCallback(DownloadCallback downloadCallback)
    {
        this.downloadCallback = downloadCallback;
    }

    public DownloadCallback getDownCallback()
    {
        return downloadCallback;
    }
}
