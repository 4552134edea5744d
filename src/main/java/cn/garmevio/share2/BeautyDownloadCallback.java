/*
 * Handles the user's choice from the beauty-camera prompt and reaches the save view through
 * host.host. It first runs the activity's back handling, then either opens a download page in a
 * browser or passes the saved image path to the beauty camera.
 */
package cn.garmevio.share2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;
import cn.garmevio.tobeauty.OnChoiceListener;
import cn.garmevio.utils.ScreenUtils;

class BeautyDownloadCallback implements OnChoiceListener {
    final ShareClickListener host;

    BeautyDownloadCallback(ShareClickListener host) {
        this.host = host;
    }

    @Override
    public void onChoice(boolean needDown) {
        MainActivity.instance.onBackPressed();
        Uri uri;
        Intent intent;
        if (needDown) {
            Logger.debug("2beauty", "needDown= " + needDown);
            // The page opens with ACTION_VIEW only when a browser is present; otherwise a long
            // toast (duration 1) is shown and nothing else happens.
            if (ScreenUtils.hasBrowser((Context) this.host.host.context)) {
                uri = Uri.parse("http://m.vendor.example/app/beauty-camera.php");
                intent = new Intent("android.intent.action.VIEW", uri);
                this.host.host.getContext().startActivity(intent);
                return;
            }
            Toast.makeText(this.host.host.context, "下载美人相机失败,请安装浏览器", 1).show();
            return;
        }
        Logger.debug("2beauty", "needDown= " + needDown);
        // Passes the host's image path to openInBeautyCamera together with the flag false.
        ScreenUtils.openInBeautyCamera((Activity) this.host.host.context, this.host.host.imgPath, false);
    }
}
