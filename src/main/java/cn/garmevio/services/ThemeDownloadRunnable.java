/*
 * Runs ThemeDataLoader.download with the service's shared context and debug flag, on the thread
 * that DownloadService starts.
 */
package cn.garmevio.services;

class ThemeDownloadRunnable implements Runnable {
    final DownloadService service ;
	
	ThemeDownloadRunnable(DownloadService service) {
		this.service = service;
		}
	
	public void run()  {
		cn.garmevio.download.ThemeDataLoader.download(this.service.appContext,this.service.debugMode, new ThemeDownloadListener(this));
	   }
}
