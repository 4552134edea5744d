/*
 * Plain data holder with public fields; index starts at -1, while the rest take Java defaults.
 */
package cn.garmevio.share.bind;

public class ShareItem {
    public int height;
    public String label;
    public int width;
    public int index = -1;
    public float scaleX;
    public float scaleY;
    public String tag;
}
