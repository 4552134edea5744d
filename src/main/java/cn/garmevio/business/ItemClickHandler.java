/*
 * Turns a tap on a carousel position into an action: it stops the carousel timer, maps the
 * position to a PageImageData through imageMap, then to a ThemeData through findItem. Outside
 * detail mode a posted task opens the photo chooser with the item. In detail mode an item whose
 * info contains "http" is downloaded through a TemplateDownloadView overlay. Otherwise the chooser
 * opens with a local template path built from the key, tracking id and info.
 */
package cn.garmevio.business;

import android.os.Handler;
import android.widget.Toast;

import cn.garmevio.share.bind.TemplateDownloadView;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;
import cn.garmevio.model.ThemeData;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.NetworkUtils;

import java.io.File;

class ItemClickHandler implements OnItemClickListener {

    final BusinessPageView page;

    ItemClickHandler(BusinessPageView page){
        this.page = page;
    }

    @Override
    public void onItemClick(int position, float x, float y, float w, float h) {
        // The timer is stopped before the debounce check, so a dropped double tap also stops it.
        page.gallery.stopTimer();
        PageImageData data = (PageImageData)page.imageMap.get(position);
        if(data != null) {
            long now = System.currentTimeMillis();

            // Taps 1000 ms or less after the last accepted one are logged and dropped;
            // lastClickTime is updated only when the position resolves to a non-null id.
            if(now - page.lastClickTime > 1000L) {
                String fileId = data.getFileIdOrUrl();
                if(fileId != null) {
                    page.lastClickTime = System.currentTimeMillis();
                    ThemeData tData = page.findItem(fileId);
                    if(tData != null) {
                        if(!page.detailMode) {
                            new Handler().post(new OpenDetailTask(this, tData));

                        } else {
                            String info = (String) tData.resArr.get("info");
                            if (info.contains("http")) {
                                if(NetworkUtils.isNetworkAvailable(page.getContext())) {
                                    page.gallery.enterMaskMode();

                                    TemplateDownloadView v = new TemplateDownloadView(page.context);
                                    v.setDownCallback(page.downloadCallback);
                                    v.startDownload(tData, page.key, x, y, w, h);
                                    MainActivity.instance.addOverlayPage(v);
                                } else {
                                    Toast.makeText(page.getContext(), "无网络连接，无法下载！", 250).show();
                                }
                            }else{
                                String templatePath = FileUtils.getSdcardPath()+"PocoJane/appdata/Business/"+page.key+ File.separator+tData.fileTrackingId+ File.separator+ tData.resArr.get("info");
                                MainActivity.instance.showPhotoChooser(null, true, page.key, templatePath,page.detailMode);
                            }

                        }
                    }
                }
            } else {
                Logger.debug("DTN", "点击两次");
            }
        }
    }
}
