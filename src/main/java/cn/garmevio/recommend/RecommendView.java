/*
 * Recommendation screen with a top bar, a row of up to three tab buttons, an ad area and an app
 * list. The constructor shows a spinner and starts RecommendLoadTask on a new thread, which builds
 * a request URL, fetches it with HTTP GET and passes the body to AppXmlParser, whose output is
 * read back from RecommendManager's three lists. DismissDialogTask then calls refresh on the main
 * thread, which removes tabs with empty lists, pads the row with unclickable filler images,
 * selects the first nonempty type, fills the list and finally builds the ad banner. View ids 10 to
 * 17 tie together the RelativeLayout rules and the click listener.
 */
package cn.garmevio.recommend;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.config.AppConfig;
import cn.garmevio.imageloader.ImageTextView;
import cn.garmevio.log.Logger;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RecommendView extends RelativeLayout
{

    private LinearLayout buttonRow;
    public ImageTextView photoButton;
    public ImageTextView platformButton;
    public ImageTextView appButton;
    private TextView titleView;
    private ListView listView;
    private ItemAdapter adapter;
    private StateImageView backButton = null;
    /**
     * Package-visible so DismissDialogTask can dismiss the dialog and clear it.
     */
    ProgressDialog loadingDialog = null;
    public RelativeLayout adContainer;
    public AdBannerView adView;
    /**
     * Set when the platform tab is removed; the app tab then sits in the middle slot and uses the
     * middle images.
     */
    private boolean appButtonHidden = false;
    Context context;
    /**
     * Created in startLoading on the main looper; RecommendLoadTask posts UI work through it.
     */
    Handler handler;
    public CallBackListener adCallback = new RecommendViewCallback(this);
    private final String tag = this.getClass().getName();

    /**
     * Reads the whole stream into memory in 1024-byte chunks and decodes it with the platform
     * default charset. It returns "" on any error and always closes the stream.
     */
    private String readStream(InputStream is) {
        String data = "";

        try {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }

            bos.close();
            // Assigned only after a full read, so a failed read still returns "".
            data = new String(bos.toByteArray());
        } catch (Exception e) {
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }

        return data;
    }

    private View.OnClickListener clickListener = new RecommendClickListener(this);

    private void startLoading()
    {

        loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setMessage("正在载入数据...");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.show();

        handler = new Handler(Looper.getMainLooper());

        new Thread(new RecommendLoadTask(this)).start();

    }

    public RecommendView(Context context)
    {
        super(context);

        initViews(context);
    }

    /**
     * Blocking HTTP GET with 30-second connect and read timeouts; it must run off the main thread.
     */
    public String fetchUrl(String url)
    {
        String result = "";
        URL u;
        HttpURLConnection httpConn = null;
        try
        {
            u = new URL(url);
            httpConn = (HttpURLConnection)u.openConnection();
            httpConn.setDoOutput(false);
            httpConn.setRequestMethod("GET");
            httpConn.setConnectTimeout(30 * 1000);
            httpConn.setReadTimeout(30 * 1000);
            // Only a 200 response yields a body; any other code or exception returns "", and the
            // connection is always disconnected.
            int responseCode = httpConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                InputStream in = httpConn.getInputStream();
                result = readStream(in);
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
            if (httpConn != null)
            {
                httpConn.disconnect();
            }
        }
        return result;
    }

    /**
     * Appends "?name=value" pairs joined by "&", with values UTF-8 encoded and names left as
     * given. For example, [ctype=a, os=android] gives url?ctype=a&os=android. Every element must
     * be a NameValuePair2, and any exception returns "".
     */
    public String buildUrl(String url, List data)
    {
        String result = "";
        try
        {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(url);
            urlBuilder.append("?");
            for (Object o : data)
            {
                NameValuePair2 pair = (NameValuePair2)o;
                String name = pair.getName();
                String value = URLEncoder.encode(pair.getValue(), "UTF-8");
                urlBuilder.append(name);
                urlBuilder.append("=");
                urlBuilder.append(value);
                urlBuilder.append("&");
            }
            // Drops the trailing "&"; with an empty list it drops the "?" instead, returning the
            // bare URL.
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);
            result = urlBuilder.toString();
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Must run on the main thread after loading, since it edits views.
     */
    public void refresh()
    {
        int photoIndex = -1;
        int platformIndex = -1;
        int appIndex = -1;
        // Starts at 3 and drops by one for each nonempty list, so it ends as the number of removed
        // tabs. For example, with lists 1 and 3 loaded and list 2 empty it becomes 1, and the row
        // becomes photo, app with middle images, then one filler.
        int removeViewNum = 3;
        //检查数据是否加载出来
        if(AppConfig.showOtherAppList){
            if (RecommendManager.getFirstList().size() > 0)
            {
                photoIndex = 1;
                removeViewNum--;
            }
            else
            {
                buttonRow.removeView(photoButton);
            }
            if (RecommendManager.getSecondList().size() > 0)
            {
                platformIndex = 1;
                removeViewNum--;
            }
            else
            {
                buttonRow.removeView(platformButton);
                // The app tab now sits in the middle, so updateButtonImages gives it the middle
                // images.
                appButtonHidden = true;
            }
            if (RecommendManager.getThirdList().size() > 0)
            {
                appIndex = 1;
                removeViewNum--;
            }
            else
            {
                buttonRow.removeView(appButton);
            }
        }else{
            // With other-app lists disabled, only the app tab is kept and two filler slots follow
            // it; with no app list the count stays 3.
            if(RecommendManager.getThirdList().size() > 0){
                buttonRow.removeView(platformButton);
                buttonRow.removeView(photoButton);
                appIndex = 1;
                removeViewNum = 2;
            }else{
                removeViewNum = 3;
            }
        }
    
        
        
        // A count of 3 means nothing was loaded, so only a toast is shown and the list is left
        // unset.
        if (removeViewNum != 3)
        {
        	Log.e("debug", "removeViewNum:" + removeViewNum);
        	// 用不可点击的占位按钮补齐被移除的位置
        	for(int i=0; i<removeViewNum; i++){
        		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                btnParams.weight = 1;
                btnParams.leftMargin = ScreenUtils.scale(1);
        		ImageView btnView = new ImageView(getContext());
        		btnView.setScaleType(ImageView.ScaleType.FIT_XY);
        		// The last filler closes the row with the right-edge image; earlier fillers use
        		// the middle image.
        		if(i == removeViewNum - 1)
        			btnView.setImageResource(R.drawable.recom_btn_right);
        		else
        			btnView.setImageResource(R.drawable.recom_btn_mid);
        		btnView.setClickable(false);
        		buttonRow.addView(btnView, btnParams);
        	}           
            buttonRow.setVisibility(View.VISIBLE);
            // The index values act only as flags, and the first loaded type wins in the order 1,
            // 2, 3.
            if (photoIndex > 0)
            {
                RecommendManager.setCurrentType(1);
            }
            else if (platformIndex > 0)
            {
                RecommendManager.setCurrentType(2);
            }
            else if (appIndex > 0)
            {
                RecommendManager.setCurrentType(3);
            }
            
            updateButtonImages();
            setAdapter(RecommendManager.getCurrentList());
            
        }
        else
        {
            Toast.makeText(getContext(), "无法更新数据,请检查手机网络.", Toast.LENGTH_SHORT).show();
        }

        // The ad banner is built whether or not the list loaded.
        loadAd();
    }

    /**
     * Builds the whole view tree, then starts the network load. The RelativeLayout rules refer to
     * ids 10, 11, 15, 16 and 17, so changing an id means changing every rule that uses it.
     */
    private void initViews(Context context)
    {
        this.context = context;
        LayoutParams params;

        // 顶部导航条

        LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout topLayout = new RelativeLayout(context);
        topLayout.setBackgroundResource(R.drawable.line);
        addView(topLayout, topParams);
        // Id 10 anchors the tab layout below the top bar.
        topLayout.setId(10);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton = new StateImageView(context, R.drawable.main_topbar_back_out, R.drawable.main_topbar_back_over);
        backButton.setId(11);
        backButton.setOnClickListener(clickListener);
        topLayout.addView(backButton, buttonParams);
        
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Positions the line image to the right of id 11, the back button in the same top bar.
        lineParams.addRule(RelativeLayout.RIGHT_OF, 11);  
        lineParams.leftMargin = ScreenUtils.scale(1);
        ImageView lineImage = new ImageView(context);
        lineImage.setScaleType(ImageView.ScaleType.FIT_XY);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.line);
        BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), bmp);
        bmpDraw.setTileModeX(Shader.TileMode.REPEAT);
        lineImage.setBackgroundDrawable(bmpDraw);
        topLayout.addView(lineImage, lineParams);
        
        
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(19);
        titleView.setText("精彩推荐");
        topLayout.addView(titleView, params);

        // 选项卡

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, 10);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout tabLayout = new RelativeLayout(context);
        tabLayout.setId(15);
        addView(tabLayout, params);
        
        //背景图
        LayoutParams bgParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Aligns the background to id 17, the button row added later to the same tab layout, so
        // the background spans the row's height.
        bgParam.addRule(RelativeLayout.ALIGN_TOP, 17);
        bgParam.addRule(RelativeLayout.ALIGN_BOTTOM, 17);
        ImageView imgbg = new ImageView(context);
        imgbg.setScaleType(ImageView.ScaleType.FIT_XY);
    	imgbg.setBackgroundResource(R.drawable.recommend_menubg);
    	tabLayout.addView(imgbg, bgParam);
        
        
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setId(17);
        tabLayout.setGravity(Gravity.BOTTOM);
        tabLayout.addView(buttonRow, params);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        btnParams.weight = 1;
        photoButton = new ImageTextView(context, R.drawable.recom_btn_left, "拍照神器", true);
        photoButton.setId(12);
        photoButton.setOnClickListener(clickListener);
        buttonRow.addView(photoButton, btnParams);

        btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        btnParams.weight = 1;
        // The platform and app tabs share this params object and get the same 1-pixel-scaled left
        // gap.
        btnParams.leftMargin = ScreenUtils.scale(1);
        platformButton = new ImageTextView(context, R.drawable.recom_btn_mid_hover, "推荐平台", true);
        platformButton.setId(13);
        platformButton.setImageResource(R.drawable.recom_btn_mid);
        platformButton.setOnClickListener(clickListener);
        buttonRow.addView(platformButton, btnParams);

        appButton = new ImageTextView(context, R.drawable.recom_btn_right_hover, "Example应用", true);
        appButton.setId(14);
        appButton.setImageResource(R.drawable.recom_btn_right);
        appButton.setOnClickListener(clickListener);
        buttonRow.addView(appButton, btnParams);

        // add广告

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The ad height is 300/720 of the screen width; for example, a 1080-pixel width gives 450.
        params.height = ScreenUtils.getScreenWidth() * 300 / 720;
        params.addRule(RelativeLayout.BELOW, 15);
        adContainer = new RelativeLayout(context);
        adContainer.setId(16);
        // Stays hidden until RecommendViewCallback receives a true result.
        adContainer.setVisibility(View.GONE);
        addView(adContainer, params);

        // add 列表

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, 16);
        listView = new ListView(context);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setDividerHeight(1);
        listView.setFadingEdgeLength(0);
        listView.setFastScrollEnabled(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(android.R.color.transparent);
        addView(listView, params);

        // 载入数据

        startLoading();
    }

    /**
     * Runs on the loader thread; the fetched body, which is "" on failure, is still passed to the
     * parser.
     */
    public void loadData(List data)
    {
        String url = "http://app-list.example/mtmpfile/MobileAPI/Recommend/app_list.php";
        url = buildUrl(url, data);
        Logger.debug(tag, url);
        String result = fetchUrl(url);
        AppXmlParser parser = new AppXmlParser();
        parser.parse(result);
    }

    /**
     * Creates a new banner on each call and does not remove the old one.
     */
    public void loadAd()
    {
        adView = new AdBannerView(getContext());
        // The listener is set before initAd because initAd reports its result synchronously.
        adView.setOnCallBackListener(adCallback);
        adView.initAd();
    }

    public void reloadAdapter()
    {
        updateButtonImages();
        setAdapter(RecommendManager.getCurrentList());
    }

    /**
     * Resets every tab to its normal image, then gives only the current type its hover image.
     */
    public void updateButtonImages()
    {
        int index = RecommendManager.currentType;

        if (photoButton != null)
        {
            photoButton.setImageResource(R.drawable.recom_btn_left);
        }

        if (platformButton != null)
        {
            platformButton.setImageResource(R.drawable.recom_btn_mid);
        }

        if (appButton != null)
        {
            // The middle images are used while the app tab fills the middle slot.
            if (appButtonHidden)
            {
                appButton.setImageResource(R.drawable.recom_btn_mid);
            }
            else
            {
                appButton.setImageResource(R.drawable.recom_btn_right);
            }
        }

        switch (index)
        {
            case 1:
                if (photoButton != null)
                {
                    photoButton.setImageResource(R.drawable.recom_btn_left_hover);
                }
                break;
            case 2:
                if (platformButton != null)
                {
                    platformButton.setImageResource(R.drawable.recom_btn_mid_hover);
                }
                break;
            case 3:
                if (appButton != null)
                {
                    if (appButtonHidden)
                    {
                        appButton.setImageResource(R.drawable.recom_btn_mid_hover);
                    }
                    else
                    {
                        appButton.setImageResource(R.drawable.recom_btn_right_hover);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A new adapter is built for each list change instead of updating the old one.
     */
    public void setAdapter(ArrayList list)
    {
        adapter = new ItemAdapter(getContext());
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    /**
     * Sets the bitmap on the first visible row whose image URL matches, ignoring case. Rows that
     * are off screen receive nothing, and every child must be an ItemView.
     */
    public void setBitmapForUrl(String url, Bitmap bitmap)
    {
        if (url != null)
        {
            // getChildCount covers only the rows currently laid out, not the whole adapter.
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++)
            {
                ItemView itemView = (ItemView)listView.getChildAt(i);
                if (itemView.item.getImageUrl() != null)
                {
                    if (itemView.item.getImageUrl().equalsIgnoreCase(url))
                    {
                        itemView.icon.setImageBitmap(bitmap);
                        break;
                    }
                }
            }
        }
    }
}
