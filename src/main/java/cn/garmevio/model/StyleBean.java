/*
 * Holds a style's settings as public fields, all null until a caller assigns them: picture and
 * colour strings, string-keyed maps for thumbnails, foreground pictures, text layouts, watermarks,
 * size ratios and points, a ResourceIndex, and the ThemeData it belongs to. Nothing in the class
 * fills or checks these fields.
 */
package cn.garmevio.model;

import java.util.HashMap;
import java.util.List;

public class StyleBean {
    public String coverThumb = null;
    public String minPicNum = null;
    public String maxPicNum = null;
    public HashMap<String, String> thumbs = null;
    public String bgColor = null;
    public HashMap<String, String> fgPics = null;
    public String bgPic = null;
    public String bgEffect = null;
    public String watermarkPic = null;
    public HashMap<String, List<HashMap<String, String>>> textDic = null;
    public HashMap<String, HashMap<String, String>> watermarks = null;
    public HashMap<String, String> sizeRatio = null;
    public HashMap<String, List<String>> points = null;
    public ResourceIndex userHeader = null;

    public String imageEffect = null;
    public String bgpicPath = null;
    public String fgpicPath = null;
    public ThemeData themeData = null;
    public String stylePath = null;
    public HashMap<String, String> maskFgPics = null;

    @Override
    public String toString() {
        // Prints all twenty fields. Some labels differ from the field names: bgColor shows as
        // bgcolor, fgPics as fgpic, points as point and maskFgPics as maskFgPic. Nested maps,
        // userHeader and themeData print through their own toString.
        return "StyleBean [coverThumb=" + coverThumb + ", minPicNum=" + minPicNum + ", maxPicNum=" + maxPicNum
                + ", thumbs=" + thumbs + ", bgcolor=" + bgColor + ", fgpic=" + fgPics + ", bgpic=" + bgPic + ", bgEffect="
                + bgEffect + ", watermarkPic=" + watermarkPic + ", textDic=" + textDic + ", watermark=" + watermarks
                + ", sizeRatio=" + sizeRatio + ", point=" + points + ", userHeader=" + userHeader + ", bgpicPath=" + bgpicPath
                + ", fgpicPath=" + fgpicPath + ", themeData=" + themeData + ", stylePath=" + stylePath + ", imageEffect="
                    + imageEffect + ", maskFgPic=" + maskFgPics + "]";
    }
}
