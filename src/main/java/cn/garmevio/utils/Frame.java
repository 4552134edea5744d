/*
 * Holds one animation frame's payload and timing, and each new instance takes the next value of a
 * shared static counter as its id.
 */
package cn.garmevio.utils;

public class Frame {
    protected static int counter = 1;

    public Object data;
    public long duration;                  //这个参数用来控制帧之间的时间间隔
    public boolean loaded = false;
    protected int id;     //这个参数用来设置帧的唯一标识

    public Frame() {
        // Pre-increment from 1 gives the first Frame the id 2 and the next one 3.
        id = ++counter;
    }

    //用来创建帧
    public Frame(Object data, long duration, boolean loaded) {
        this();
        this.data = data;
        this.duration = duration;
        this.loaded = loaded;
    }
}
