/*
 * Long-pressing a thumbnail with a theme blurs its current bitmap onto the action overlay and
 * shows the copy or delete buttons. Which buttons appear depends on the download task and the
 * layout mode. It records the pressed thumbnail and theme in ThemeThumbView's static gray fields,
 * which are shared by all thumbnails.
 */
package cn.garmevio.theme2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import cn.garmevio.image.BitmapFilters;
import cn.garmevio.log.Logger;

// 长按监听
class ThumbLongClickListener implements View.OnLongClickListener {
    final ThemeThumbView owner;

    ThumbLongClickListener(ThemeThumbView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        Logger.debug(ThemeThumbView.logTag, "mOnLongClickListener");

        if (v == owner.self) {
            Logger.debug(ThemeThumbView.logTag, "v == mThumbItem");
            // The return value is ignored; a long press always continues.
            ThemeThumbView.cancelPending();

            if (owner.theme != null) {
                if (owner.currentBitmap != null) {
                    // The bitmap is scaled to its own size, then blurred by fakeGlassFilter at a
                    // radius from getBlurRadius, and the result becomes the overlay background.
                    Bitmap src = Bitmap.createScaledBitmap(
                            owner.currentBitmap,
                            owner.currentBitmap.getWidth(),
                            owner.currentBitmap.getHeight(),
                            false
                    );

                    Bitmap dst = BitmapFilters.fakeGlassFilter(
                            src,
                            BitmapFilters.getBlurRadius(src)
                    );

                    BitmapDrawable drawable = new BitmapDrawable(dst);
                    if (drawable != null) {
                        owner.actionLayer.setBackgroundDrawable(drawable);
                    }
                }

                Logger.debug(ThemeThumbView.logTag, "mThemeData != null");
                // With a download task both buttons show. In layout mode 4 without one, only
                // delete shows. Otherwise visibilities are left unchanged.
                if (owner.theme.downloadTask != null) {
                    owner.actionLayer.setVisibility(View.VISIBLE);
                    owner.copyButton.setVisibility(View.VISIBLE);
                    owner.deleteButton.setVisibility(View.VISIBLE);
                } else if (ThemeThumbView.layoutMode == 4) {
                    owner.actionLayer.setVisibility(View.VISIBLE);
                    owner.copyButton.setVisibility(View.GONE);
                    owner.deleteButton.setVisibility(View.VISIBLE);
                }

                // These static fields hold only the most recent long-pressed thumbnail and theme.
                ThemeThumbView.grayThumbItem = owner.self;
                ThemeThumbView.grayTheme = owner.theme;
                String logInfo = "null";
                if (ThemeThumbView.grayTheme != null) {
                    logInfo = ThemeThumbView.grayTheme.fileTrackingId;
                }

                Logger.debug(ThemeThumbView.logTag, " 被记录下来   mThumbItemGray = mThumbItem mThemeDataGray = mThemeData " + logInfo);
            } else {
                Logger.debug(ThemeThumbView.logTag, "mThemeData == null");
            }
        } else {
            Logger.debug(ThemeThumbView.logTag, "v != mThumbItem");
        }

        // Returning true consumes the long press, so Android does not also deliver a click for it.
        return true;
    }
}
