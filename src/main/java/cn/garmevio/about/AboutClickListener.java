/*
 * Sends every click on the about page to one handler, which compares the clicked view with the
 * fields of the shared AboutView. A background tap or any unmatched view goes to MainActivity's
 * back handling, and the icon feeds the tap counter. The share controls open a share panel over
 * the page, and the settings controls slide the settings switcher in.
 */
package cn.garmevio.about;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.share.SharePanel;
import cn.garmevio.utils.ScreenUtils;

class AboutClickListener implements View.OnClickListener {
    final AboutView aboutView;

    AboutClickListener(AboutView aboutView) {
        this.aboutView = aboutView;
    }

    @Override
    public void onClick(View paramView) {
        if (paramView == aboutView.mainLayout) {
            MainActivity.instance.onBackPressed();
            return;
        }

        if (paramView == aboutView.appIcon) {
            aboutView.onVersionTapped();
            return;
        }
        if (paramView == aboutView.shareButton || paramView == aboutView.shareText) {
            Bitmap bitmap = ScreenUtils.takeScreenshot((Activity) aboutView.context);
            SharePanel sharePanel = new SharePanel(aboutView.context, 1, bitmap, null);
            MainActivity.instance.addOverlayPage(sharePanel);
        } else if (paramView == aboutView.settingText || paramView == aboutView.settingButton) {
            // Set before the slide starts, so AboutView.onBackPressed takes its settings branch
            // even while the switcher is still animating in.
            aboutView.inSettings = true;
            AnimationUtils2.slideUpFromBottom(aboutView.switcher, 300, new MenuHideListener(this));
        } else {
            MainActivity.instance.onBackPressed();
        }
    }
}
