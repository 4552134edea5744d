/*
 * Receives true when the banner displayed an ad, false otherwise.
 */
package cn.garmevio.share2;

public interface ResultCallback {
	public void onResult(boolean ok);
}
