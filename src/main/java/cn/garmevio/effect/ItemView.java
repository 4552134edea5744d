/*
 * Builds one row view: a check mark and a faint bottom line, plus a font preview image (type 0) or
 * a name text (type 1). A download label, an icon and a progress bar are layered at the right.
 * setItemInfo binds a TextItem to the row and reads its boolean flags as download state;
 * DownloadListener2 rewrites those flags and widgets while a font downloads. Sizes are fractions
 * of the screen size, so rows scale with the display.
 */
package cn.garmevio.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.config.DimenUtils;
import cn.garmevio.download.FontDownloader;
import cn.garmevio.log.Logger;
import cn.garmevio.model.ThemeData;
import cn.garmevio.textedit.TextItem;
import cn.garmevio.utils.ScreenUtils;

public class ItemView extends FrameLayout{

    private String tag = this.getClass().getName();
    private TextItem itemInfo;
    ImageView fontResImage;
    private int type;
    private FrameLayout rootLayout;
    private LinearLayout contentLayout;
    private ImageView checkIcon;
    private RelativeLayout lineLayout;
    private ImageView lineImage;
    private RelativeLayout textLayout;
    private TextView nameText;
    private RelativeLayout rightLayout;
    TextView downloadText;
    ImageView downloadIcon;
    public ProgressBar progressBar;
    private View.OnClickListener iconClickListener;
    /**
     * The constructor's type is compared with these two values. A row of any other type gets
     * neither fontResImage nor nameText.
     */
    private int TYPE_FONT_RES = 0;
    private int TYPE_TEXT = 1;
    Handler handler = new Handler(Looper.getMainLooper());

    public ItemView(Context context, int type) {
        super(context);
        this.type = type;
        initViews();
    }

    private void initViews(){
        // The row height is 8.8% of the screen height: a 1920 px screen gives (int) 168.96 = 168
        // px. contentLayout uses the same height, so it fills the row.
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT
                , (int) (ScreenUtils.getScreenHeight() * 0.088));
        rootLayout = new FrameLayout(getContext());
        this.addView(rootLayout, rootParams);

        // fontResImage is added to rootLayout before anything else, and FrameLayout draws children
        // in the order they are added, so every later widget draws over this full-row preview.
        if (type == TYPE_FONT_RES){
            FrameLayout.LayoutParams fontResParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT
                    ,LayoutParams.MATCH_PARENT);
            fontResParams.gravity = Gravity.CENTER_VERTICAL;
            fontResImage = new ImageView(getContext());
            rootLayout.addView(fontResImage, fontResParams);
        }


        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT
                ,(int) (ScreenUtils.getScreenHeight() * 0.088));
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(contentLayout, contentParams);

        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        // Equal margins of 2.6% of the screen width sit on both sides of the check icon; a 1080 px
        // width gives 28 px each.
        checkParams.leftMargin = (int)(ScreenUtils.getScreenWidth() * 0.026);
        checkParams.rightMargin = (int)(ScreenUtils.getScreenWidth() * 0.026);
        checkParams.gravity = Gravity.CENTER_VERTICAL;
        checkIcon = new ImageView(getContext());
        // The icon starts INVISIBLE rather than GONE, so it still takes its space and the line and
        // text do not shift when setCheckVisibility toggles it.
        checkIcon.setVisibility(INVISIBLE);
        checkIcon.setId(1);
        checkIcon.setImageResource(R.drawable.text_yes);
        contentLayout.addView(checkIcon, checkParams);

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.MATCH_PARENT);
        lineLayout = new RelativeLayout(getContext());
        contentLayout.addView(lineLayout, lineParams);

        RelativeLayout.LayoutParams lineImageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.WRAP_CONTENT);
        lineImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lineImageParams.leftMargin = (int)(ScreenUtils.getScreenWidth() * 0.02);
        lineImage = new ImageView(getContext());
        lineImage.setId(2);
        lineImage.setImageResource(R.drawable.write_line);
        lineImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // ImageView.setAlpha(int) takes 0 to 255, so 50 makes the divider faint.
        lineImage.setAlpha(50);
        lineLayout.addView(lineImage, lineImageParams);

        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textLayout = new RelativeLayout(getContext());
        lineLayout.addView(textLayout, textLayoutParams);

        if (type == TYPE_TEXT){
            // the name text reuses the params variable, so the vertical centering below applies to it
            textLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                    , LayoutParams.WRAP_CONTENT);
            textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            nameText = new TextView(getContext());
            nameText.setTextColor(0xffffffff);
            textLayout.addView(nameText, textLayoutParams);
        }

        FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.WRAP_CONTENT);
        rightParams.gravity = Gravity.RIGHT;
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightLayout = new RelativeLayout(getContext());

        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                ,LayoutParams.WRAP_CONTENT);
        // The label and the progress bar share a 4.3% right margin with right-center gravity, so
        // they occupy the same spot. The icon's 15% margin puts it to their left; at 1080 px that
        // is 46 px against 162 px. Callers show either the label or the bar, not both.
        textParams.rightMargin = (int)(ScreenUtils.getScreenWidth()*0.043);
        textParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        downloadText = new TextView(getContext());
        downloadText.setId(3);
        downloadText.setTextColor(0xff61e0c1);
        downloadText.setVisibility(GONE);
        // The download widgets go into rootLayout, not contentLayout, so they overlay the row
        // regardless of the line and text layout.
        rootLayout.addView(downloadText, textParams);

        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                ,LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        iconParams.rightMargin = (int)(ScreenUtils.getScreenWidth()*0.15);
        downloadIcon = new ImageView(getContext());
        downloadIcon.setVisibility(GONE);
        rootLayout.addView(downloadIcon, iconParams);

        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                , DimenUtils.toPx(5));
        barParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        barParams.rightMargin = (int)(ScreenUtils.getScreenWidth()*0.043);
        progressBar = new ProgressBar(getContext(),null,android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.green_progressbar));
        progressBar.setMax(100);
        // The bar starts INVISIBLE; setItemInfo later shows or hides it from the item's shadow
        // flag.
        progressBar.setVisibility(INVISIBLE);
        rootLayout.addView(progressBar, barParams);

    }

    /**
     * Two names map to Typeface.DEFAULT. Any other name is loaded from the assets path "Fonts/"
     * plus the name, so it must match an asset file exactly. fontName must be non-null.
     */
    public Typeface getFontTypeface(String fontName) {
        if (fontName.equals("LiHei Pro") || fontName.equals("Heiti SC")){
            return Typeface.DEFAULT;
        }else{
            return Typeface.createFromAsset(getContext().getAssets(),"Fonts/" + fontName);
        }
    }

    /**
     * This works only on TYPE_TEXT rows, because nameText is built only for them.
     */
    public void setTextWithFont(String text, String fontName) {
        nameText.setText(text);
        nameText.setTypeface(getFontTypeface(fontName));
    }

    /**
     * The label and icon are shown or hidden together, and hiding uses GONE.
     */
    public void setDownloadState(boolean isShowText, String text){
        if (isShowText){
            downloadText.setVisibility(VISIBLE);
            downloadIcon.setVisibility(VISIBLE);
            downloadText.setText(text);
            downloadIcon.setImageResource(R.drawable.downloaderfontyindao);
        }else{
            downloadText.setVisibility(GONE);
            downloadIcon.setVisibility(GONE);
        }
    }

    /**
     * Despite the parameter name, this takes a View visibility constant: VISIBLE, INVISIBLE or
     * GONE.
     */
    public void setBarShow(int shadow){
        progressBar.setVisibility(shadow);
    }

    public void setCheckVisibility(int shadow){
        checkIcon.setVisibility(shadow);
    }

    /**
     * fontResImage exists only on TYPE_FONT_RES rows, so this setter and the next two need such a
     * row.
     */
    public void setFontResBmp(Bitmap fontResBmp){
        fontResImage.setImageBitmap(fontResBmp);
    }

    public void setFontResImg(int fontResImg){
        fontResImage.setImageResource(fontResImg);
    }

    public void setFontTransparency(int transparency){
        fontResImage.setAlpha(transparency);
    }

    public void setIconClickListener(OnClickListener clickListener){
        iconClickListener = clickListener;
    }

    /**
     * Reads the TextItem's flags as row state. shadow shows the progress bar and bold shows the
     * download label. locked, or a style that still needs a download, dims the preview. italic
     * picks a Bitmap tag over a drawable-id tag. underline together with editable asks for a new
     * FontDownloader. This method and DownloadListener2 both set these flags, so each bind shows
     * whatever state the last callback left.
     */
    public void setItemInfo(TextItem info){
        itemInfo = info;
        if (info.getStyle() != null){
            ThemeData themeData = info.getStyle();

            if (themeData.needDown){
                // When a downloader exists, the row starts in progress: shadow is set so the bar
                // shows, the item is locked, and bold is cleared so the label is hidden.
                // DownloadListener2 becomes the callback, so progress and results reach this row.
                if (themeData.fontsResDownloader != null){
                    info.setShadow(true);
                    info.setLocked(true);
                    info.setBold(false);
                    themeData.fontsResDownloader.setCallback(new DownloadListener2(this,info));
                }
                else{
                    // When no download is pending, locked is cleared, so the preview below is
                    // drawn fully opaque.
                    info.setLocked(false);
                }
            }else{
                info.setLocked(false);
            }
        }
        if (info.isSelected()){
            setCheckVisibility(VISIBLE);
        }else{
            setCheckVisibility(INVISIBLE);
        }
        if (type == TYPE_FONT_RES){
            // The tag's type follows the italic flag: a Bitmap when italic is set, otherwise an
            // Integer drawable id. A tag of the other type throws ClassCastException.
            if (info.isItalic()){
                setFontResBmp((Bitmap) info.getTag());
            }else{
                setFontResImg((Integer) info.getTag());
            }
            // A downloader is created here only when underline and editable are both set and none
            // exists yet. Its events go to DownloadStateListener, not DownloadListener2.
            // getStyle() must be non-null at this point.
            if (info.isUnderline() && info.isEditable() && info.getStyle().fontsResDownloader == null){
                info.getStyle().fontsResDownloader = new FontDownloader(info.getStyle(), new DownloadStateListener(this,info));
            }
            if (info.getStyle() != null){
                // A style with nothing to download never shows the download label.
                if (!info.getStyle().needDown){
                    info.setBold(false);
                }
                Logger.debug("zero6","info.getThemeData().needDown=>" + info.getStyle().needDown);
                Logger.debug("zero6","info.isDowning()=>" + info.isLocked());
                Logger.debug("zero6", "info.isDownTextShow()=>" + info.isBold());
                Logger.debug("zero6", "info.isNeedDownFont()=>" + info.isUnderline());
            }
            if (info.getStyle() != null){
                // For example, needDown false with locked true still gives alpha 100. The preview
                // reaches 255, and the bar hides, only when both are false.
                if (info.getStyle().needDown || info.isLocked()){
                    setFontTransparency(100);
                }else{
                    setFontTransparency((int)(255));
                    progressBar.setVisibility(View.GONE);
                }
            }else{
                setFontTransparency((int)(255));
                progressBar.setVisibility(View.GONE);
            }
            // The label shows when bold is set, using the item's text.
            setDownloadState(info.isBold(), info.getText());
            if (info.isShadow()){
                setBarShow(VISIBLE);
            }else{
                setBarShow(GONE);
            }
        }else{
            if (type == TYPE_TEXT){
                setTextWithFont(info.getTitle(), info.getHint());
                // A scale of -1 makes the text size half the item's width, so a width of 40 gives
                // 20. Any other scale is used as the size directly.
                if (info.getScale() == -1){
                    nameText.setTextSize(info.getWidth() / 2.0F);
                }else{
                    nameText.setTextSize(info.getScale());
                }
            }
        }

    }

    /**
     * Sets the bar's progress directly, as DownloadListener2.onProgress also does, on the 0–100
     * scale.
     */
    public void setProgress(int progress){
        progressBar.setProgress(progress);
    }
}
