/*
 * Performs the layout of an ImageScrollLayout once its size is known. It derives the content width
 * from the layout width minus the margins, and the content height from the aspect ratio. It then
 * decides whether the content must scroll from the top or can be centered, and sizes and places
 * the shadow. Finally it adds the scroll view holding an optional top spacer, the content view and
 * an optional bottom spacer in that vertical order, and seeds the content's visible rectangle
 * before any scroll.
 */
package cn.garmevio.effect;

import android.view.View;
import android.widget.FrameLayout;

import cn.garmevio.utils.ScreenUtils;

class LayoutInitRunnable implements Runnable {
    final ImageScrollLayout owner;

    LayoutInitRunnable(ImageScrollLayout owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int topMargin;
        // On wide screens the ratio is scaled by width/1080, so topMargin still equals the
        // original ratio times the width; for example, 0.03 at 1440px gives 43. The stored ratio
        // becomes 0.04, though, so later uses of marginRatio times width, including those below,
        // yield 57.
        if(ScreenUtils.getScreenWidth() >= 1080) {
            this.owner.marginRatio = this.owner.marginRatio * (float)ScreenUtils.getScreenWidth() / 1080.0F;
            topMargin = (int)(this.owner.marginRatio * 1080.0F);
        } else {
            topMargin = (int)(this.owner.marginRatio * (float)ScreenUtils.getScreenWidth());
        }

        int selfW = this.owner.getWidth();
        int selfH = this.owner.getHeight();
        // The horizontal inset is four times the ratio times the screen width, and it is truncated
        // before doubling. For example, a 1000px layout on a 720px screen with ratio 0.03 gives
        // (int)43.2 = 43, times 2 = 86, so contentWidth is 914.
        this.owner.contentWidth = selfW - (int)((float)2 * this.owner.marginRatio * (float)ScreenUtils.getScreenWidth()) * 2;
        // For example, contentWidth 914 with aspectRatio 0.75 gives contentHeight (int)1218.67 =
        // 1218.
        this.owner.contentHeight = (int)((float)this.owner.contentWidth / this.owner.aspectRatio);
        // The layout is top-aligned when the content plus one margin plus the footer reaches the
        // layout height. The spacers then take the top margin and the footer height, so the
        // content can scroll clear of both.
        if(this.owner.contentHeight + (int)(this.owner.marginRatio * (float)ScreenUtils.getScreenWidth()) + this.owner.footerHeight >= selfH) {
            this.owner.topSpacerHeight = topMargin;
            this.owner.bottomSpacerHeight = this.owner.footerHeight;
            this.owner.alignTop = true;
        } else {
            this.owner.topSpacerHeight = 0;
            this.owner.bottomSpacerHeight = 0;
            this.owner.alignTop = false;
        }

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(-2, -2);
        p.gravity = 49;
        // Screens close to 4:3 get a thinner shadow border
        int borderSp3;
        if(Math.abs((float)ScreenUtils.getScreenHeight() / ((float)ScreenUtils.getScreenWidth()) - 1.33D) < 0.1D) {
            borderSp3 = ScreenUtils.dpToPx(17);
        } else {
            borderSp3 = ScreenUtils.dpToPx(34);
        }

        FrameLayout.LayoutParams sp4;
        if(this.owner.alignTop) {
            p.topMargin = 0;
            int shadowHeight;
            // Content taller than the layout caps the shadow at the layout height. Otherwise the
            // shadow wraps the content, and fitsHeight switches scroll tracking to the simple
            // mode.
            if(this.owner.contentHeight > this.owner.getHeight()) {
                shadowHeight = this.owner.getHeight() + borderSp3;
            } else {
                shadowHeight = this.owner.contentHeight + borderSp3;
                this.owner.fitsHeight = true;
            }

            int shadowWidth = this.owner.contentWidth + borderSp3;
            sp4 = new FrameLayout.LayoutParams(shadowWidth, shadowHeight);
            sp4.gravity = 49;
            // Half the border sits above the content's top so the shadow surrounds it evenly. For
            // example, a 43px spacer with a 34px border gives topMargin 26.
            sp4.topMargin = this.owner.topSpacerHeight - borderSp3 / 2;
            this.owner.shadowTop = sp4.topMargin;
            this.owner.addView(this.owner.shadowView, sp4);
        } else {
            // In the centered case, the scroll view's top margin splits the space left after the
            // content and the footer. The shadow is placed the same way with its extra border
            // included, and shadowTop is left unchanged.
            p.topMargin = (this.owner.getHeight() - this.owner.contentHeight - this.owner.footerHeight) / 2;
            sp4 = new FrameLayout.LayoutParams(this.owner.contentWidth + borderSp3, this.owner.contentHeight + borderSp3);
            sp4.topMargin = (this.owner.getHeight() - this.owner.contentHeight - borderSp3 - this.owner.footerHeight) / 2;
            sp4.gravity = 49;
            this.owner.addView(this.owner.shadowView, sp4);
        }

        // The shadow was added first, so the scroll view is drawn above it.
        this.owner.addView(this.owner.scrollView, p);
        android.widget.LinearLayout.LayoutParams fillParams = new android.widget.LinearLayout.LayoutParams(-1, -1);
        this.owner.scrollView.addView(this.owner.scrollContent, fillParams);
        // With a top spacer, the initial visible area spans the layout height minus the spacer, in
        // content coordinates. Without one, it covers the whole content.
        if(this.owner.topSpacerHeight != 0) {
            this.owner.topSpacer = new View(this.owner.getContext());
            android.widget.LinearLayout.LayoutParams topSpacerParams = new android.widget.LinearLayout.LayoutParams(this.owner.contentWidth, this.owner.topSpacerHeight);
            this.owner.topSpacer.setClickable(false);
            this.owner.topSpacer.setVisibility(View.INVISIBLE);
            this.owner.scrollContent.addView(this.owner.topSpacer, topSpacerParams);
            this.owner.visibleRect.left = 0;
            this.owner.visibleRect.top = 0;
            this.owner.visibleRect.right = this.owner.contentWidth;
            this.owner.visibleRect.bottom = this.owner.getHeight() - this.owner.topSpacerHeight;
            this.owner.setVisibleRect(this.owner.visibleRect);
        } else {
            this.owner.visibleRect.left = 0;
            this.owner.visibleRect.top = 0;
            this.owner.visibleRect.right = this.owner.contentWidth;
            this.owner.visibleRect.bottom = this.owner.contentHeight;
            this.owner.setVisibleRect(this.owner.visibleRect);
        }

        // The content sits between the spacers, so its top in scroll coordinates equals
        // topSpacerHeight, which ContentScrollListener subtracts.
        android.widget.LinearLayout.LayoutParams contentParams = new android.widget.LinearLayout.LayoutParams(this.owner.contentWidth, this.owner.contentHeight);
        this.owner.scrollContent.addView(this.owner.contentView, contentParams);
        if(this.owner.bottomSpacerHeight != 0) {
            this.owner.bottomSpacer = new View(this.owner.getContext());
            android.widget.LinearLayout.LayoutParams bottomSpacerParams = new android.widget.LinearLayout.LayoutParams(this.owner.contentWidth, this.owner.bottomSpacerHeight);
            this.owner.bottomSpacer.setClickable(false);
            this.owner.bottomSpacer.setVisibility(View.INVISIBLE);
            this.owner.scrollContent.addView(this.owner.bottomSpacer, bottomSpacerParams);
        }

    }
}
