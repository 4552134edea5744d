/*
 * Carries one login result to the Handler's thread and hands it to the callback there.
 */
package cn.garmevio.config;

class LoginCallbackRunner implements Runnable {
    final LoginTask loginTask;
    private final LoginCallback callback;
    private final String code;
    private final String message;
    private final String accountId;
    private final String nick;

    LoginCallbackRunner(LoginTask loginTask, LoginCallback callback, String code, String message, String accountId, String nick) {
        this.loginTask = loginTask;
        this.callback = callback;
        this.code = code;
        this.message = message;
        this.accountId = accountId;
        this.nick = nick;
    }

    @Override
    public void run() {
        // With a null callback the posted result is dropped.
        if (callback != null) {
            callback.onLoginResult(code, message, accountId, nick);
        }
    }
}
