/*
 * Two named modes, STRICT and BROWSER_COMPATIBLE, for callers to choose between.
 */
package cn.garmevio.o.index;

public enum CookieSpecMode {
	
	STRICT,
	
	BROWSER_COMPATIBLE;
	
}
