/* Stand-in for the QQ sign-in and share SDK (a sign-in service, not to be had here): without the QQ app every call reports an error to its listener. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
