package cn.garmevio.effect;

import android.graphics.PointF;

import java.util.ArrayList;

public class ItemData {

    public boolean locked;
    public int type;
    public int index;
    public ArrayList items;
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

    /**
     * 0xffffffff is -1 and marks index, selectedIndex and flag as unset. Lists start empty, never
     * null, and items start visible and unlocked with type 1.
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
