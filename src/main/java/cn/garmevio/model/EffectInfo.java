package cn.garmevio.model;

/**
 * One colour effect of Effect/PuzzleAddInfo.json; every value is kept as the JSON string.
 */
public class EffectInfo {
    public String name;
    public String type;
    public String alpha;
    public String colorPushId;
    public String colorPic;
    public String colorPos;
    public String colorId;
}
