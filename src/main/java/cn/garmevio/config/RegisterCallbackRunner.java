/*
 * Carries one registration result to the Handler's thread and calls the callback there; a null
 * callback means the result is dropped.
 */
package cn.garmevio.config;

class RegisterCallbackRunner implements Runnable {
    final RegisterTask registerTask;
    private final RegisterCallback callback;
    private final String code;
    private final String message;
    private final String accountId;

    RegisterCallbackRunner(RegisterTask registerTask, RegisterCallback callback, String code, String message, String accountId) {
        this.registerTask = registerTask;
        this.callback = callback;
        this.code = code;
        this.message = message;
        this.accountId = accountId;
    }

    @Override
    public void run() {
        // Runs on the thread that owns the Handler that posted it.
        if (callback != null) {
            callback.onRegisterResult(code, message, accountId);
        }
    }
}
