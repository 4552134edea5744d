/* Stand-in for the GDT ad SDK (not to be had here): no ad service is reached, so no ad is ever brought. */
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(int code);

    public abstract void onADReceiv();
}
