/*
 * Handles taps on the business page's close button by starting the slide-out animation and
 * immediately requesting MainActivity's back handling; other views are ignored.
 */
package cn.garmevio.business;

import android.view.View;

import cn.garmevio.jane.MainActivity;

class CloseClickListener implements View.OnClickListener {

    final BusinessPageView page;

    CloseClickListener(BusinessPageView page){
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if(v == page.closeButton) {
            page.hideWithAnimation();
            MainActivity.instance.onBackPressed();
        }
    }
}
