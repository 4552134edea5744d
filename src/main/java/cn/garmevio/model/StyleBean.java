package cn.garmevio.model;

import java.util.HashMap;

/**
 * Plain holder; every field starts null, so readers must null-check before use.
 */
public class StyleBean {
    public String coverThumb = null;
    public String minPicNum = null;
    public String maxPicNum = null;
    public HashMap thumbs = null;
    public String bgcolor = null;
    public HashMap fgpic = null;
    public String bgpic = null;
    public String bgEffect = null;
    public String watermarkPic = null;
    public HashMap textDic = null;
    public HashMap watermark = null;
    public HashMap sizeRatio = null;
    public HashMap point = null;
    /**
     * Holds a ResourceIndex with its own style and effect maps, also null by default.
     */
    public ResourceIndex userHeader = null;

    public String imageEffect = null;
    public String bgpicPath = null;
    public String fgpicPath = null;
    public ThemeData themeData = null;
    public String stylePath = null;
    public HashMap maskFgPic = null;

    /**
     * Includes themeData's own toString, which also prints its transient downloader fields.
     */
    @Override
    public String toString() {
        return "StyleBean [coverThumb=" + coverThumb + ", minPicNum=" + minPicNum + ", maxPicNum=" + maxPicNum
                + ", thumbs=" + thumbs + ", bgcolor=" + bgcolor + ", fgpic=" + fgpic + ", bgpic=" + bgpic + ", bgEffect="
                + bgEffect + ", watermarkPic=" + watermarkPic + ", textDic=" + textDic + ", watermark=" + watermark
                + ", sizeRatio=" + sizeRatio + ", point=" + point + ", userHeader=" + userHeader + ", bgpicPath=" + bgpicPath
                + ", fgpicPath=" + fgpicPath + ", themeData=" + themeData + ", stylePath=" + stylePath + ", imageEffect="
                    + imageEffect + ", maskFgPic=" + maskFgPic + "]";
    }
}
