/*
 * Drives a thumbnail's guide image through a style-resource download. On start the guide image
 * becomes a spinning loader. On success the image is hidden and the theme's style bean is loaded.
 * On failure a toast is shown and the download icon is restored and made visible. Each callback
 * does nothing when the panel or its guide image is null.
 */
package cn.garmevio.theme2;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.download.DownloadCallback2;
import cn.garmevio.log.Logger;
import cn.garmevio.model.ThemeData;
import cn.garmevio.theme.ThemeLoader;

public class StyleResDownloadListener implements DownloadCallback2 {
    private Context context;
    private ThemeThumbView themePanel;
    private ThemeData themeData;

    public StyleResDownloadListener(Context context, ThemeThumbView panel, ThemeData data) {
        this.context = context;
        this.themePanel = panel;
        this.themeData = data;
    }

    @Override
    public void onStart() {
        Logger.debug("StyleResDownLoad", "start()");
        if(themePanel != null){
            if(themePanel.guideImage != null){
                themePanel.guideImage.setImageResource(R.drawable.loading_image);
                // The image spins about its own centre from 0 to 359 degrees, taking 800 ms per
                // turn, and repeats until onSuccess or onFail clears it.
                RotateAnimation rot = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rot.setDuration(800);
                rot.setRepeatCount(Animation.INFINITE);
                themePanel.guideImage.startAnimation(rot);
            }
        }
    }

    @Override
    public void onSuccess() {
        Logger.debug("StyleResDownLoad", "success()");
        if(themePanel != null){
            if(themePanel.guideImage != null){
                themePanel.guideImage.clearAnimation();
                themePanel.guideImage.setVisibility(View.INVISIBLE);

                // The style bean is loaded only inside the guide-image check, so a panel without a
                // guide image skips loading even when the download succeeds.
                if (themeData != null) {
                    ThemeLoader.loadStyleBean(context, themeData);
                }
            }
        }
    }

    @Override
    public void onFail() {
        Logger.debug("StyleResDownLoad", "fail()");
        if(themePanel != null){
            if(themePanel.guideImage != null){
                Toast.makeText(context, "下载失败!", Toast.LENGTH_SHORT).show();
                themePanel.guideImage.clearAnimation();
                themePanel.guideImage.setImageResource(R.drawable.downloader_yindao);
                // Showing the guide again matters, because ThumbClickListener only starts a
                // download when the guide image is visible, so this lets the user retry.
                themePanel.guideImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
