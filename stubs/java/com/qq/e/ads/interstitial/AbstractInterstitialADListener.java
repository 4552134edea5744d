/* Stand-in for the GDT ad SDK (not to be had here): no ad service is reached, so no ad is ever brought. */
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {
    public abstract void onADReceive();

    public abstract void onNoAD(int code);
}
