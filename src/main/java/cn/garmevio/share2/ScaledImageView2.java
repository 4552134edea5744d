/*
 * Shows one bitmap scaled to the view's width with its aspect ratio kept; onMeasure sizes the view
 * to match and onDraw stretches the bitmap into that area. Both setters replace the bitmap and
 * call requestLayout so the height is worked out again. With no bitmap, the base View behaviour is
 * used.
 */
package cn.garmevio.share2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

public class ScaledImageView2 extends View {
    private Bitmap bitmap;

    public ScaledImageView2(Context context) {
        super(context);
    }

    public void setImageResource(int resid) {
        this.bitmap = BitmapFactory.decodeResource(getResources(), resid);
        requestLayout();
    }

    protected void onDraw(Canvas canvas) {
        if (this.bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        int width = getWidth();
        // Uses the same ratio as onMeasure: a 200x100 bitmap in a 600-pixel-wide view is drawn at
        // 600x300 from the top-left corner, with no offset for padding.
        int height = (width * this.bitmap.getHeight()) / this.bitmap.getWidth();
        // Clears no Paint flags and sets bits 1 and 2, anti-aliasing and bitmap filtering, so
        // scaling comes out smoother.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        canvas.drawBitmap(this.bitmap, new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()), new Rect(0, 0, width, height), null);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.bitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The spec's size is used whatever its mode. Example: a width of 600 and a 200x100 bitmap
        // give a height of 100*600/200 = 300.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (this.bitmap.getHeight() * width) / this.bitmap.getWidth();
        int dw = getSuggestedMinimumWidth();
        int dh = getSuggestedMinimumHeight();
        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        int pt = getPaddingTop();
        int pb = getPaddingBottom();
        // Padding is added only when the padded size exceeds the suggested minimum. Otherwise the
        // suggested minimum itself is kept.
        dw = Math.max((width + pl) + pr, dw);
        dh = Math.max((height + pt) + pb, dh);
        setMeasuredDimension(dw, dh);
    }

    public void setImageBitmap(Bitmap bmp) {
        this.bitmap = bmp;
        requestLayout();
    }
}
