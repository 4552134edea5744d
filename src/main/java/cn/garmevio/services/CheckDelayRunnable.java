/*
 * Fired after the one-second delay, it starts CheckRunnable on a fresh thread, off the handler's
 * thread.
 */
package cn.garmevio.services;

class CheckDelayRunnable implements Runnable {
    final ApkUpdateService service;

	CheckDelayRunnable(ApkUpdateService service) {
		this.service = service;
	}
	public void run()  {
    	new Thread(new CheckRunnable(this.service)).start();
	}
}
