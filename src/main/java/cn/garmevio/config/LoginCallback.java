/*
 * Login outcome from LoginTask: code "ok" or "err", message, id, nick.
 */
package cn.garmevio.config;

public interface LoginCallback {
    void onLoginResult(String code, String msg, String accountId, String nick);
}
