/*
 * Thread body that simply calls RepairBugService.loadJarAndRun on whichever thread runs it.
 */
package cn.garmevio.services;

class RepairBugRunnable implements Runnable {
	final RepairBugService service;

	RepairBugRunnable(RepairBugService service) {
		this.service = service;
	}

	public void run() {
		service.loadJarAndRun();
	}

}
