/*
 * Plain data holder with public mutable fields and no behaviour; items is a raw ArrayList whose
 * element type is not checked, and title, cover, url and path start as null.
 */
package cn.garmevio.share.bind;

import java.util.ArrayList;

public class ShareConfig
{
    public ArrayList items = new ArrayList();
    public String title = null;
    public ShareItem cover = null;
    public boolean selected = false;
    public boolean checked = false;
    public float scale = 1.0F;
    public String url = null;
    public String remark = "";
    public boolean enabled = false;
    public String path = null;
}
