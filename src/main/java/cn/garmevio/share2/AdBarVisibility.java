/*
 * Applies the result of an ad-bar visibility check to the host SaveShareView. When visible, it
 * opens the share data's URL if one is set, shows the bottom bar and sets state to 1; otherwise it
 * hides the bar and sets state to 0.
 */
package cn.garmevio.share2;

import android.view.View;

import cn.garmevio.log.Logger;

class AdBarVisibility implements ResultCallback {
    final SaveShareView host;

    AdBarVisibility(SaveShareView host) {
        this.host = host;
    }

    @Override
    public void onResult(boolean isVisibility) {
        // With no bottom bar nothing happens, and state keeps its previous value.
        if (this.host.bottomBar != null) {
            if (isVisibility) {
                Logger.debug("devlog", "显示广告条");
                if (this.host.shareData != null && this.host.shareData.url != null && this.host.shareData.url.length() > 0) {
                    this.host.openLink(this.host.shareData.url);
                }
                this.host.bottomBar.setVisibility(View.VISIBLE);
                this.host.state = 1;
                return;
            }
            Logger.debug("devlog", "影藏广告条");
            this.host.bottomBar.setVisibility(View.GONE);
            this.host.state = 0;
        }
    }
}
