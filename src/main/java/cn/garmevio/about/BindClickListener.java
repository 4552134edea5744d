/*
 * Routes taps from the bind settings screen: the back button returns the host to its settings
 * page, and each of the three account buttons either opens the unbind confirmation or starts a
 * bind through ShareManager. The view's bound flags decide which, so they must be current before a
 * tap. Bind results come back through SinaBindCallback, QzoneBindCallback and PocoBindCallback,
 * which receive this listener and reach the view through its bindView field.
 */
package cn.garmevio.about;

import android.view.View;
import android.widget.Toast;

import cn.garmevio.log.Logger;
import cn.garmevio.shareWeibo.ShareManager;
import cn.garmevio.utils.NetworkUtils;

class BindClickListener implements View.OnClickListener {

    final BindSettingView bindView;

    BindClickListener(BindSettingView bindView) {

        this.bindView = bindView;
    }

    @Override
    public void onClick(View v) {

        // Buttons are matched by reference against the view's fields, so a view held in none of
        // them falls through every branch and nothing happens.
        if ( v == bindView.backButton )
        {
            bindView.host.switcher.showPreviousPage(bindView.host.settingsPage);

        }else if ( v == bindView.sinaBindButton ) {

            ShareManager shareMan = new ShareManager(bindView.getContext());

            // The bound check comes before the network check, so unbinding works offline. Only a
            // new bind needs a connection, and without one a toast reports that binding failed.
            if ( bindView.sinaBound ) {
                bindView.showUnbindDialog(v);
            } else if (NetworkUtils.isNetworkConnected(bindView.getContext())) {
                shareMan.prepareShare(4, new SinaBindCallback(this));
            } else {
                Toast.makeText(bindView.getContext(), "无网络连接，绑定失败", 250).show();
            }
        }
        else if ( v == bindView.qzoneBindButton )
        {
            Logger.debug("settingqq", "v == qqBtn2 ---> isQQBind = "+bindView.qzoneBound);
            if(bindView.qzoneBound){
                bindView.showUnbindDialog(v);
            }else if (NetworkUtils.isNetworkConnected(bindView.getContext())) {
                Logger.debug("settingqq", "v == qqBtn2 ---> NetWorkUtils.isNetworkConnected ");
                ShareManager shareMan = new ShareManager(bindView.getContext());
                shareMan.prepareShare(6, new QzoneBindCallback(this));
            } else {
                Toast.makeText(bindView.getContext(), "无网络连接，绑定失败", 250).show();
            }
        }
        else if ( v == bindView.pocoBindButton )
        {
            ShareManager shareMan = new ShareManager(bindView.getContext());

            if(bindView.pocoBound){
                bindView.showUnbindDialog(v);
            }else if (NetworkUtils.isNetworkConnected(bindView.getContext())) {
                shareMan.prepareShare(2, new PocoBindCallback(this));
            } else {
                Toast.makeText(bindView.getContext(), "无网络连接，绑定失败", 250).show();
            }
        }

    }
}
