package cn.garmevio.model;

import java.util.HashMap;

/**
 * Both maps stay null until a caller assigns them: styleMap holds the "point" strings and
 * effectMap the "nameTextDic" text layouts, each keyed by the photo count.
 */
public class ResourceIndex {
    public HashMap<String, String> styleMap;
    public HashMap<String, TextLayoutInfo> effectMap;
}
