/*
 * Holds layout constants: two parallel lists of the same four resource subfolders, one with an
 * extra display prefix, and pixel sizes scaled from the screen size or converted from fixed units.
 */
package cn.garmevio.config2;

import cn.garmevio.config.DimenUtils;
import cn.garmevio.utils.ScreenUtils;

public class LayoutConfig
{
    public static final String[] photoPathsDisplay = {
            "PocoJane/appdata/Resource/PuzzleWall/",
            "PocoJane/appdata/Resource/PuzzleNote/",
            "PocoJane/appdata/Resource/PhotoSplice/",
            "PocoJane/appdata/Resource/PostCard/"
    };

    public static final String[] photoPaths = {
            "Resource/PuzzleWall/",
            "Resource/PuzzleNote/",
            "Resource/PhotoSplice/",
            "Resource/PostCard/"
    };

    /**
     * Computed once, when the class initializes, by scaling the screen width and truncating to
     * int; a width of 1080 gives 58 here and 95 for itemSizeA.
     */
    public static final int iconSizeSmall = (int)(ScreenUtils.getScreenWidth() * 0.054);
    public static final int itemSizeA = (int)(ScreenUtils.getScreenWidth() * 0.088);
    public static final int itemSizeB = (int)(ScreenUtils.getScreenWidth() * 0.088);
    public static final int itemSizeC = (int)(ScreenUtils.getScreenWidth() * 0.146);

    public static final int gapSmall = (int)(ScreenUtils.getScreenWidth() * 0.083);

    public static final int previewWidth = (int) (ScreenUtils.getScreenWidth() * 0.363);

    public static final int toolbarHeight = DimenUtils.toPixels(74);

    public static final int rowHeight = DimenUtils.toPixels(100);

    /**
     * Both panel sizes scale the screen height, not the width; a height of 1920 gives 1656 and
     * 1384.
     */
    public static final int panelWidth = (int)(ScreenUtils.getScreenHeight() * 0.863);
    public static final int panelHeight = (int)(ScreenUtils.getScreenHeight() * 0.721);

    public static final String emptyPath = null;
}
