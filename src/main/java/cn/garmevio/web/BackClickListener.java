/*
 * Click handler for the link page's back button; taps on that button trigger MainActivity's back
 * handling, other views are ignored.
 */
package cn.garmevio.web;

import android.view.View;

import cn.garmevio.jane.MainActivity;

class BackClickListener implements View.OnClickListener {

    final LinkPage page;

    BackClickListener(LinkPage page){
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if(v == page.backButton) {
            MainActivity.instance.onBackPressed();
        }
    }
}
