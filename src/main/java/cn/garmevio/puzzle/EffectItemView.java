/*
 * Builds one row of a font list in one of two layouts chosen by the constructor's type: 0 shows a
 * full-width image, 1 shows a text sample drawn in its font. setItemInfo binds a TextItem and
 * turns its flags into the row's check mark, faded image, download hint and progress bar; the two
 * font download callbacks update the same views and flags while a download runs. Row height and
 * margins are fractions of the screen size.
 */
package cn.garmevio.puzzle;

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

import cn.garmevio.download.FontDownloader;
import cn.garmevio.log.Logger;
import cn.garmevio.model.ThemeData;
import cn.garmevio.textedit.TextItem;
import cn.garmevio.config.DimenUtils;
import cn.garmevio.utils.ScreenUtils;

public class EffectItemView extends FrameLayout
{
	public ProgressBar progressBar;
	private String tag = getClass().getName();
    /**
     * Only the icon kind creates fontResView and only the text kind creates textView, so setters
     * for the other kind fail on a null view.
     */
    private int typeIcon = 0;
    private int typeText = 1;
    private int type;
    private TextItem itemInfo;
    ImageView fontResView;
    private TextView textView;
    ImageView iconView;
    TextView hintText;
    private FrameLayout rootLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout textLayout;
    private RelativeLayout extraLayout;
    private LinearLayout rowLayout;
    private ImageView checkIcon;
    private ImageView dividerView;
    private View.OnClickListener clickListener;
    Handler handler = new Handler(Looper.getMainLooper());

    public EffectItemView(Context context, int type)
    {
        super(context);
        this.type = type;
        initViews();
    }

    private void initViews()
    {
        FrameLayout.LayoutParams lp = null;
        // Row height is 8.8% of screen height, truncated: a 1920 px screen gives 168 px.
        lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(ScreenUtils.getScreenHeight() * 0.088));
        rootLayout = new FrameLayout(getContext());
        addView(rootLayout, lp);
        if(type == typeIcon){
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            fontResView = new ImageView(getContext());
            rootLayout.addView(fontResView, lp);
        }

        lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(ScreenUtils.getScreenHeight() * 0.088));
        rowLayout = new LinearLayout(getContext());
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(rowLayout, lp);

        LinearLayout.LayoutParams lp2 = new  LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Side margins are 2.6% of screen width; 1080 px gives 28 px.
        lp2.leftMargin = (int)(ScreenUtils.getScreenWidth() * 0.026);
        lp2.rightMargin = (int)(ScreenUtils.getScreenWidth() * 0.026);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        checkIcon = new ImageView(getContext());
        // INVISIBLE keeps the check mark's space so the content stays aligned whether or not it is
        // shown.
        checkIcon.setVisibility(View.INVISIBLE);
        checkIcon.setId(0x1);
        checkIcon.setImageResource(R.drawable.text_yes);
        rowLayout.addView(checkIcon, lp2);

        lp2 = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout = new RelativeLayout(getContext());
        rowLayout.addView(contentLayout, lp2);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp3.leftMargin = (int)(ScreenUtils.getScreenWidth() * 0.02);
        dividerView = new ImageView(getContext());
        dividerView.setId(0x2);
        dividerView.setImageResource(R.drawable.write_line);
        dividerView.setScaleType(ImageView.ScaleType.FIT_XY);
        // ImageView.setAlpha(int) takes 0 to 255, so 50 makes the divider faint.
        dividerView.setAlpha(50);
        contentLayout.addView(dividerView, lp3);

        lp3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.CENTER_VERTICAL);
        textLayout = new RelativeLayout(getContext());
        contentLayout.addView(textLayout, lp3);

        if(type == typeText){
            lp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            textView = new TextView(getContext());
            textView.setTextColor(0xffffffff);
            textLayout.addView(textView, lp3);
        }
        lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;

        lp3.addRule(RelativeLayout.CENTER_VERTICAL);
        extraLayout = new RelativeLayout(getContext());


        lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The hint and the progress bar share a 4.3% right margin, while the icon sits further in
        // at 15%, left of the hint.
        lp.rightMargin = (int)(ScreenUtils.getScreenWidth() * 0.043);
        lp.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        hintText = new TextView(getContext());
        hintText.setId(0x3);
        hintText.setTextColor(0xff61e0c1);
        // Hint and icon start hidden; setHintVisible shows both together.
        hintText.setVisibility(View.GONE);
        rootLayout.addView(hintText, lp);

        lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        lp.rightMargin = (int)(ScreenUtils.getScreenWidth() * 0.15);
        iconView = new ImageView(getContext());
        iconView.setVisibility(View.GONE);
        rootLayout.addView(iconView, lp);

        lp= new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(5));
        lp.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        lp.rightMargin = (int)(ScreenUtils.getScreenWidth() * 0.043);
        // Horizontal bar 5 dp tall with max 100, so progress values are percentages.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.green_progressbar));
        progressBar.setMax(100);
        progressBar.setVisibility(View.INVISIBLE);
        rootLayout.addView(progressBar, lp);

    }

    /**
     * Two font names map to the default typeface; any other name is loaded from the Fonts asset
     * folder, so fontPath must not be null.
     */
    public Typeface getTypeface(String fontPath){
        Typeface typeface = null;
        if(!fontPath.equals("LiHei Pro") && !fontPath.equals("Heiti SC")){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "Fonts/" + fontPath);
        }else{
            typeface = Typeface.DEFAULT ;
        }
        return typeface;
    }

    public void setTextWithFont(String text,String fontPath){
        textView.setText(text);
        Typeface typeface = getTypeface(fontPath);
        textView.setTypeface(typeface);
    }


    public void setHintVisible(boolean visible,String hintStr){
        if(visible){
            hintText.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            hintText.setText(hintStr);
            iconView.setImageResource(R.drawable.downloaderfontyindao);
        }else{
            hintText.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a View visibility constant, not a progress amount.
     */
    public void setBarShow(int progress){
        progressBar.setVisibility(progress);
    }

    public void setCheckVisibility(int visibility){
        checkIcon.setVisibility(visibility);
    }

    public void setFontResBmp(Bitmap bmp){
        fontResView.setImageBitmap(bmp);
    }

    public void setFontResImg(int id){
        fontResView.setImageResource(id);
    }

    /**
     * Alpha from 0 to 255; setItemInfo uses 100 while the style needs a download or the item is
     * locked, and 255 otherwise.
     */
    public void setFontTransparency(int alpha){
        fontResView.setAlpha(alpha);
    }

    public void setIconClickListener(View.OnClickListener listener){
        clickListener = listener;
    }

    /**
     * The item's flags carry the download state: shadow shows the progress bar, bold shows the
     * hint, locked fades the image, and underline with editable asks for a new downloader.
     */
    public void setItemInfo(TextItem item){
        itemInfo = item;

        if(item.getStyle() != null){
            ThemeData themeData = item.getStyle();
            // A style that still needs its font and already has a downloader is treated as in
            // progress, and the downloader's callback is swapped for one bound to this row so
            // later events update it.
            if(themeData.needDown){
            	if(themeData.fontsResDownloader != null){
	                item.setShadow(true);
	                item.setLocked(true);
	                item.setBold(false);
	                themeData.fontsResDownloader.setCallback(new FontDownloadCallback(this, item));
            	}else{
            		item.setLocked(false);
            	}
            }else{
            	item.setLocked(false);
            }
        }
        if(itemInfo.isSelected()){
            setCheckVisibility(View.VISIBLE);
        }else{
            setCheckVisibility(View.INVISIBLE);
        }
        if(type == typeIcon){
            // The tag holds a Bitmap when italic is set and an Integer resource id otherwise; the
            // wrong type throws ClassCastException.
            if(item.isItalic()){
                setFontResBmp((Bitmap)item.getTag());
            }else{
                setFontResImg((Integer)item.getTag());
            }
            // getStyle() is read only after both flags pass, so a null style reaches it only when
            // underline and editable are both true.
            if(item.isUnderline() && item.isEditable() && item.getStyle().fontsResDownloader == null){
            	item.getStyle().fontsResDownloader = new FontDownloader(item.getStyle(), new FontDownloadCallbackWithLog(this, item));
            }
            if(item.getStyle() != null){
	            // Without a pending download the hint is switched off before it is applied below.
	            if(!item.getStyle().needDown){
	                item.setBold(false);
	            }
	            Logger.debug("zero6", "info.getThemeData().needDown=>" + item.getStyle().needDown);
	            Logger.debug("zero6", "info.isDowning()=>" + item.isLocked());
	            Logger.debug("zero6", "info.isDownTextShow()=>" + item.isBold());
	            Logger.debug("zero6", "info.isNeedDownFont()=>" + item.isUnderline());
            }
            if(item.getStyle() != null){
	            if(item.getStyle().needDown || item.isLocked()){
	                setFontTransparency(100);
	            }else {
	                setFontTransparency(255);
	                progressBar.setVisibility(View.GONE);
	            }
            }else{
            	setFontTransparency(255);
            	progressBar.setVisibility(View.GONE);
            }
            // Runs after the alpha block, so a set shadow flag shows the bar even when it was just
            // hidden.
            setHintVisible(item.isBold(),item.getHint());
            if(item.isShadow()){
                setBarShow(View.VISIBLE);
            }else{
                setBarShow(View.GONE);
            }
        }else if(type == typeText){
            // The hint supplies the shown string and the text field names the font.
            setTextWithFont(item.getHint(),item.getText());
            // A scale of -1 sizes the text from the item width: width 40 gives 20 sp.
            if(item.getScale() == -1){
                textView.setTextSize(item.getWidth() / 2.0f);
            }else{
                textView.setTextSize(item.getScale());

            }
        }
    }

    /**
     * Expects 0 to 100, matching the bar's max.
     */
    public void setProgress(int progressVal){
        progressBar.setProgress(progressVal);
    }

}
