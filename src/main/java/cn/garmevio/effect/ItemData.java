/*
 * Plain data holder whose public fields callers read and write directly, with defaults set by the
 * constructor and by field initializers. Every list field starts empty and never null. points and
 * the String and Object fields start null.
 */
package cn.garmevio.effect;

import android.graphics.PointF;

import java.util.ArrayList;

public class ItemData {

    public boolean locked;
    public int type;
    public int index;
    /**
     * items is the only generically typed element list. bitmaps, colors, pics, stickerSources and
     * tagPolygons are raw lists, so reading from them needs casts.
     */
    public ArrayList<ItemData2> items;
    public int selectedIndex;
    public ArrayList bitmaps;
    public ArrayList colors;
    public int flag;
    public ArrayList pics;
    public int count;
    public boolean visible;
    public float scale;
    public PointF points[];
    public Object headPath;
    public Object source;
    public Object thumb;
    public String path;
    public String name;
    public int id;
    public ArrayList<PointF[]> imagePoints = new ArrayList<>();
    public Object background;
    public Object foreground;
    public String maskPath;
    public int bgColor;
    public ArrayList stickerSources = new ArrayList();
    public ArrayList<PointF[]> stickerPoints = new ArrayList<>();
    public String stickerColor;
    public boolean saved;
    public boolean hasTextType;
    public String blendColor;
    public int title;
    public String subTitle;
    public String author;
    public float textScale;
    public boolean vertical;
    public boolean showNickname;
    public int offsetX;
    public int offsetY;
    public String extraInfo;
    public ArrayList tagPolygons = new ArrayList();

    /**
     * index, selectedIndex and flag start at 0xffffffff, which is -1 as an int and below any valid
     * list index. type starts at 1 and visible starts true.
     */
    public ItemData() {
        type = 1;
        index = 0xffffffff;
        items = new ArrayList();
        selectedIndex = 0xffffffff;
        pics = new ArrayList();
        bitmaps = new ArrayList();
        locked = false;
        colors = new ArrayList();
        visible = true;
        flag = 0xffffffff;
        name = null;
    }
}
