/*
 * Click listener that forwards a click to the owning PreviewLayout's activity as a back press.
 */
package cn.garmevio.imageview;

import android.view.View;

class ClickExitListener implements View.OnClickListener {
    final PreviewLayout owner;

    ClickExitListener(PreviewLayout binding) {
        owner = binding;
    }

    @Override
    public void onClick(View view) {
        owner.activity.onBackPressed();
    }
}
