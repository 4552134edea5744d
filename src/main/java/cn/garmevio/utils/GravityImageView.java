/*
 * Custom view that draws one unscaled bitmap at a position taken from bit fields of gravity, and
 * draws nothing when the image is null or recycled. Callers set the public fields and then call
 * invalidate, as LoadResultListener does.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class GravityImageView extends View {
    public Frame frame;
    public Bitmap image;
    public int gravity;

    public GravityImageView(Context context) {
        super(context);
    }

    //按gravity确定图片在View上的位置
    @Override
    protected void onDraw(Canvas canvas) {
        if (image != null && !image.isRecycled()) {
            int x = 0, y = 0;
            // 水平方向：0居中，2靠左，4靠右
            switch (gravity & 6) {
                case 0:
                    // Integer halving; an image wider than the view gets a negative x and is
                    // cropped evenly on both sides.
                    x = (getWidth() - image.getWidth()) / 2;
                    break;
                case 2:
                    x = 0;
                    break;
                case 4:
                    x = getWidth() - image.getWidth();
                    break;
                default:
                    x = 0;
                    break;
            }

            // 垂直方向：0居中，64靠下，其余靠上
            switch (gravity & 0x60) {
                case 0:
                    y = (getHeight() - image.getHeight()) / 2;
                    break;
                case 64:
                    y = getHeight() - image.getHeight();
                    break;
                // 0x20 or 0x60 leave y at 0, the top edge.
                default:
                    break;
            }
            System.out.println("x = " + x + ", y = " + y);
            canvas.drawBitmap(image, x, y, null);
        }
    }
}
