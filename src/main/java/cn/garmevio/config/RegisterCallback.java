/*
 * Registration outcome from RegisterTask: code "ok" or "err", message, account id.
 */
package cn.garmevio.config;

public interface RegisterCallback {
    void onRegisterResult(String code, String message, String accountId);
}
