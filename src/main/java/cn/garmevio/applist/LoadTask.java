/*
 * Runs owner.loadRows for one URL on the running thread, then posts the result to the owner's
 * handler as a PostResultTask.
 */
package cn.garmevio.applist;

import java.util.ArrayList;

class LoadTask implements Runnable {
	private final String url;

	LoadTask(MaterialListLayout outer, String url) {
		super();
		this.owner = outer;
		this.url = url;
	}

	final MaterialListLayout owner;

	@Override
	public void run() {
	    ArrayList iPart;
	    iPart = owner.loadRows(url);
	    owner.handler.post(new PostResultTask(this, iPart));
	}
}
