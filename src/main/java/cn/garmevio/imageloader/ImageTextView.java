/*
 * A frame layout that stacks a centered text label over an image stretched to the full width, with
 * setters that change either part after construction. The constructor stores the resource id and
 * text and then builds both children.
 */
package cn.garmevio.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageTextView extends FrameLayout
{

    private ImageView image;
    public TextView label;

    public Bitmap bitmap = null;
    public int resId = -1;
    public String text;

    public ImageTextView(Context context, int resId, String text, boolean is_select)
    {
        super(context);

        this.resId = resId;
        this.text = text;

        init(context);
    }

    private void init(Context context)
    {
        FrameLayout.LayoutParams layoutParam;

        layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.CENTER;
        image = new ImageView(context);
        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(image, layoutParam);

        layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.CENTER;
        label = new TextView(context);
        label.setTextColor(0xff1c1512);
        label.setTextSize(16);
        label.setText("");
        this.addView(label, layoutParam);

        // From the constructor, bitmap still holds its null initializer, so resId alone decides
        // between setting image and text or text only; a resId of -1 means no image.
        if(resId != -1)
        {
            setImageAndText(resId, text);
        }
        else if(bitmap != null)
        {
            setBitmapAndText(bitmap, text);
        }
        else
        {
            setText(text);
        }

    }

    public void setImageAndText(int resId, String text)
    {
        image.setImageResource(resId);
        label.setText(text);
    }

    public void setBitmapAndText(Bitmap bitmap, String text)
    {
        image.setImageBitmap(bitmap);
        label.setText(text);
    }

    public void setText(String text)
    {
        label.setText(text);
    }

    public void setImageByResId(int id) {
        image.setImageResource(id);
    }

    /**
     * Unlike setImageByResId, -1 hides the image with INVISIBLE, which keeps its layout space, and
     * any other id makes it visible again.
     */
    public void setImageResource(int id)
    {
        if(id == -1)
        {
            image.setVisibility(View.INVISIBLE);
        }else
        {
            image.setImageResource(id);
            image.setVisibility(View.VISIBLE);
        }
    }

    public void setImgeViewWidth(int width) {
        // The cast holds because init added the image with FrameLayout.LayoutParams; the height
        // stays WRAP_CONTENT.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
        params.width = width;
        image.setLayoutParams(params);
    }

    public void setStrOfText(int value) {
        label.setText(String.valueOf(value));
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }
}
