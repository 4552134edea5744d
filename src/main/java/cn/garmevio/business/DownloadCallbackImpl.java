/*
 * Receives the outcome of a template download started from the business page in detail mode; both
 * outcomes first close the overlay download page.
 */
package cn.garmevio.business;

import cn.garmevio.share.bind.DownloadCallback;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;

class DownloadCallbackImpl implements DownloadCallback {

    final BusinessPageView page;

    DownloadCallbackImpl(BusinessPageView page){
        this.page = page;
    }

    @Override
    public void onSuccess(String key, String templatePath) {
        MainActivity.instance.closeOverlayPage();
        Logger.debug("LoadingPage", "busyKey=>" + key);
        Logger.debug("LoadingPage", "vTemplatePath=>" + templatePath);
        // Opens the photo chooser with the downloaded template path, the page's key and its
        // detailMode.
        MainActivity.instance.showPhotoChooser(null, true, key, templatePath,page.detailMode);
    }

    @Override
    public void onError(Throwable error, int code, String msg) {
        MainActivity.instance.closeOverlayPage();
        // The carousel timer stopped on the tap is restarted, and the mask mode entered before
        // downloading is left.
        page.gallery.restartTimer();
        page.gallery.exitMaskMode();
        Logger.debug("LoadingPage", "errorNo=>" + code);
        Logger.debug("LoadingPage", "strMsg=>" + msg);
    }

}
