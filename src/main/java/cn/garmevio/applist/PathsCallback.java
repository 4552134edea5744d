/*
 * Receives the chooser's final result: an app name, the chosen image paths and a StyleBean.
 */
package cn.garmevio.applist;

import cn.garmevio.model.StyleBean;

public interface PathsCallback
{
	void onResult(String appName, String[] paths, StyleBean bean);
}
