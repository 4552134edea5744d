/*
 * Runnable posted by ItemClickHandler outside detail mode; it opens the photo chooser with the
 * chosen item, the page's key and detail flag, and no template path.
 */
package cn.garmevio.business;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.ThemeData;

class OpenDetailTask implements Runnable {

    final ItemClickHandler handler;
    private final ThemeData item;

    OpenDetailTask(ItemClickHandler handler, ThemeData item){
        this.handler = handler;
        this.item = item;
    }

    @Override
    public void run() {
        MainActivity.instance.showPhotoChooser(item, true, handler.page.key, null, handler.page.detailMode);
    }
}
