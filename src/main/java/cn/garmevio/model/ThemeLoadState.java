/*
 * Holds a timestamp, an untyped item map, an enabled flag and a DownloadGroup.
 */
package cn.garmevio.model;

import cn.garmevio.http.DownloadGroup;

import java.util.HashMap;

public class ThemeLoadState {
    public long timestamp = 0;
    public HashMap items =  new HashMap();
    public boolean enabled = true;
    public DownloadGroup owner = null;
}
