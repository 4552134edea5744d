/* Stand-in for the GDT ad SDK (not to be had here): no ad service is reached, so no ad is ever brought. */
package com.qq.e.ads.interstitial;

import android.app.Activity;

public class InterstitialAD {
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String positionId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    /** Brings no ad and calls no listener back (the caller reloads on every onNoAD). */
    public void loadAD() {
    }

    public void show() {
    }
}
