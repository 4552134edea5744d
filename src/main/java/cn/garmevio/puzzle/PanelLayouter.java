/*
 * Lays out an EffectSelectorView once its size is known: first a shadow view, then a scroll view
 * holding a content column with the thumbnail list. It derives the list size from the view width,
 * a shadow ratio and owner.scale. It then either centers the list above the bottom offset or, when
 * the list would not fit, pins it to the top with spacer views so it can scroll clear of the
 * bottom area. The computed sizes, margins, flags and draw rectangle are stored on the owner.
 */
package cn.garmevio.puzzle;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.garmevio.utils.ScreenUtils;

class PanelLayouter implements Runnable {

    final EffectSelectorView owner;

    PanelLayouter(EffectSelectorView ffectselectorview) {
        this.owner = ffectselectorview;
    }

    public void run() {
        int offset;
        int width = ScreenUtils.getScreenWidth();
        // On screens 1080 or more wide, the shadow ratio is multiplied by width/1080 and written
        // back to the owner, so every later use in this method sees the scaled value.
        if (width >= 1080) {
            owner.shadowRatio = owner.shadowRatio * ScreenUtils.getScreenWidth() / 1080;
            offset = (int) (1080.0f * owner.shadowRatio);
        } else {
            offset = (int) (owner.shadowRatio * ScreenUtils.getScreenWidth());
        }
        width = owner.getWidth();
        int height = owner.getHeight();


        // List width is the view width minus four shadow margins; list height follows from it
        // through owner.scale.
        owner.marginTop = width - (int) (2.0f * owner.shadowRatio * ScreenUtils.getScreenWidth()) * 2;
        owner.marginBottom = (int) (owner.marginTop / owner.scale);
        // If the list plus one shadow margin plus the bottom offset reaches the view height, the
        // list is top-aligned with spacers of offset and bottomOffset. Otherwise it is centered
        // and needs no spacers.
        if (owner.marginBottom + (int) (owner.shadowRatio * ScreenUtils.getScreenWidth()) + owner.bottomOffset >= height) {
            owner.scrollState = offset;
            owner.mode = owner.bottomOffset;
            owner.isTopAligned = true;
        } else {
            owner.scrollState = 0;
            owner.mode = 0;
            owner.isTopAligned = false;
        }

        int paddingLeft;
        FrameLayout.LayoutParams liLeft;
        FrameLayout.LayoutParams shadowParams;
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(-2, -2);

        rootParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // 屏幕比例接近 4:3 时使用较小的边距
        if (Math.abs((float) ScreenUtils.getScreenHeight() / (float) ScreenUtils.getScreenWidth() - 1.33) < 0.1) {
            paddingLeft = ScreenUtils.getRealPixel(17);
        } else {
            paddingLeft = ScreenUtils.getRealPixel(34);
        }

        if (owner.isTopAligned) {
            rootParams.topMargin = 0;
            // Here width holds the shadow's height and height holds its width, matching the
            // LayoutParams argument order below. The shadow height is capped at the view height
            // plus padding, and isFixed is set only when the list fits.
            width = owner.marginBottom > owner.getHeight() ? owner.getHeight() + paddingLeft : owner.marginBottom + paddingLeft;
            if (owner.marginBottom <= owner.getHeight()) {
                owner.isFixed = true;
            }

            height = owner.marginTop + paddingLeft;
            shadowParams = new FrameLayout.LayoutParams(height, width);
            shadowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            // Half the padding sits above the list, so the shadow starts that much higher; baseTop
            // keeps this position.
            shadowParams.topMargin = owner.scrollState - paddingLeft / 2;
            owner.baseTop = shadowParams.topMargin;
            owner.addView(owner.shadowView, shadowParams);
        } else {
            // Centers the list in the space above bottomOffset. E.g. height 1000, list height 600,
            // bottomOffset 100 and padding 34 give a list top of 150 and a shadow top of 133,
            // which is 17 above the list.
            rootParams.topMargin = (owner.getHeight() - owner.marginBottom - owner.bottomOffset) / 2;

            liLeft = new FrameLayout.LayoutParams(owner.marginTop + paddingLeft, owner.marginBottom + paddingLeft);
            liLeft.topMargin = (owner.getHeight() - owner.marginBottom - paddingLeft - owner.bottomOffset) / 2;
            liLeft.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            owner.addView(owner.shadowView, liLeft);
        }

        // The shadow is added before the scroll view, so it is drawn beneath the list.
        owner.addView(owner.scrollView, rootParams);
        LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(-1, -1);
        owner.scrollView.addView(owner.contentLayout, innerParams);

        // An invisible, non-clickable spacer of height scrollState pushes the list down, and the
        // draw rectangle then spans the rest of the view height.
        if (owner.scrollState != 0) {
            owner.topSpacer = new View(owner.getContext());
            LinearLayout.LayoutParams liTop = new LinearLayout.LayoutParams(owner.marginTop, owner.scrollState);
            owner.topSpacer.setClickable(false);
            owner.topSpacer.setVisibility(View.INVISIBLE);
            owner.contentLayout.addView(owner.topSpacer, liTop);
            owner.drawRect.left = 0;
            owner.drawRect.top = 0;
            owner.drawRect.right = owner.marginTop;
            owner.drawRect.bottom = owner.getHeight() - owner.scrollState;
            owner.setDrawRect(owner.drawRect);
        } else {
            owner.drawRect.left = 0;
            owner.drawRect.top = 0;
            owner.drawRect.right = owner.marginTop;
            owner.drawRect.bottom = owner.marginBottom;
            owner.setDrawRect(owner.drawRect);
        }

        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(owner.marginTop, owner.marginBottom);
        owner.contentLayout.addView(owner.thumbList, listParams);
        // The bottom spacer lets the list scroll up above the bottomOffset area.
        if (owner.mode != 0) {
            owner.bottomSpacer = new View(owner.getContext());
            LinearLayout.LayoutParams liBottom = new LinearLayout.LayoutParams(owner.marginTop, owner.mode);
            owner.bottomSpacer.setClickable(false);
            owner.bottomSpacer.setVisibility(View.INVISIBLE);
            owner.contentLayout.addView(owner.bottomSpacer, liBottom);
        }

    }
}
