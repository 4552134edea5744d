/*
 * A RelativeLayout tile with an icon, a caption below it and a small lock badge in the top-right
 * corner. The views are built once in the constructor. Callers then fill them through the setters
 * and toggle the badge's visibility. The icon id is only stored here, for callers to read back.
 */
package cn.garmevio.theme2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.utils.ScreenUtils;

public class ShareLockItemView extends RelativeLayout {
    /**
     * Reused as scratch while building; each child gets its own new params object, so reassigning
     * this field never changes a view that was already added.
     */
    private RelativeLayout.LayoutParams layoutParams = null;
    private RelativeLayout container = null;
    private ImageView iconView;
    private TextView textView;
    private ImageView lockView;
    private int iconId;

    public ShareLockItemView(Context context) {
        super(context);
        this.initViews();
    }

    public void initViews() {
        this.container = new RelativeLayout(this.getContext());
        // The -2 values are WRAP_CONTENT, so the inner container sizes to icon plus text and sits
        // centred in the tile.
        this.layoutParams = new LayoutParams(-2, -2);
        this.layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(this.container, this.layoutParams);
        this.iconView = new ImageView(this.getContext());
        this.layoutParams = new LayoutParams(-2, -2);
        this.layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The id 16 is what lets the caption's BELOW rule place the text under the icon; changing
        // one without the other breaks that link.
        this.iconView.setId(16);
        this.container.addView(this.iconView, this.layoutParams);
        this.textView = new TextView(this.getContext());
        this.layoutParams = new LayoutParams(-2, -2);
        this.layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.layoutParams.addRule(RelativeLayout.BELOW, 16);
        this.container.addView(this.textView, this.layoutParams);
        this.lockView = new ImageView(this.getContext());
        this.lockView.setImageResource(R.drawable.share_lock);
        // The badge is a fixed 25 by 25 box after ScreenUtils.toPx conversion, offset 8 from the
        // top and 26 from the right. It is added to the tile itself rather than the container, so
        // it does not shift with the text.
        this.layoutParams = new LayoutParams(ScreenUtils.toPx(25), ScreenUtils.toPx(25));
        this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.layoutParams.topMargin = ScreenUtils.toPx(8);
        this.layoutParams.rightMargin = ScreenUtils.toPx(26);
        this.addView(this.lockView, this.layoutParams);
        // The badge starts invisible but still takes up layout space; callers reveal it with
        // setLockViewVisibility.
        this.lockView.setVisibility(View.INVISIBLE);
    }

    public int getIconId() {
        return this.iconId;
    }

    public int getLockViewVisibility() {
        return this.lockView.getVisibility();
    }

    public void setBmp(Bitmap bitmap) {
        this.iconView.setImageBitmap(bitmap);
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setImageResource(int resId) {
        this.iconView.setImageResource(resId);
    }

    public void setLockViewVisibility(int visibility) {
        this.lockView.setVisibility(visibility);
    }

    public void setText(String text) {
        this.textView.setText(text);
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        this.textView.setTextSize(size);
    }

}
