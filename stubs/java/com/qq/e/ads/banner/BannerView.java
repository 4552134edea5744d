/* Stand-in for the GDT ad SDK (not to be had here): no ad service is reached, so no ad is ever brought. */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String positionId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    /** Brings no ad and calls no listener back. */
    public void loadAD() {
    }
}
