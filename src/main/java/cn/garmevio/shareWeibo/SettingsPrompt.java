package cn.garmevio.shareWeibo;

import android.app.AlertDialog;
import android.content.DialogInterface;

class SettingsPrompt implements Runnable {
    final WeiboAuthManager owner;

    SettingsPrompt(WeiboAuthManager weiboAuthManager) {
        owner = weiboAuthManager;
    }

    @Override
    public void run() {
        AlertDialog alert = new AlertDialog.Builder(owner.context).create();
        alert.setTitle("不支持cmwap网络接入方式,请设置接入点(APN)为net方式");
        alert.setMessage("是否进行网络设置？");
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "设置", new SettingsClickListener(this));
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new CancelClickListener(this));
        alert.show();
    }

}
