package cn.garmevio.model;

import java.util.HashMap;

/**
 * Both maps are raw and stay null until a caller assigns them.
 */
public class ResourceIndex {
    public HashMap styleMap;
    public HashMap effectMap;
}
