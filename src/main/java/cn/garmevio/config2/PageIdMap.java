/*
 * Keeps one shared table from slash-separated screen and action paths to page id strings, such as
 * a share action nested under the save screen. The table is empty until init fills it, so lookups
 * made before init find nothing. The ids are stored as plain strings, not numbers.
 */
package cn.garmevio.config2;

import java.util.HashMap;
import java.util.Map;

public class PageIdMap {

    /**
     * Raw, mutable and public, so any caller can read or change it; init puts only String keys and
     * String values.
     */
    public static Map pageIds = new HashMap();


    /**
     * Each put overwrites an existing key, so calling init twice leaves the same table; nothing is
     * cleared first.
     */
    public static void init() {
        pageIds.put("首页", "1200001");
        pageIds.put("首页/点击首页推荐模板", "1200002");
        pageIds.put("首页/点击更多模板按钮", "1200003");

        pageIds.put("选图界面", "1200061");

        pageIds.put("拼图制作", "1200062");
        pageIds.put("拼图制作/左上角返回按钮", "1200103");
        pageIds.put("拼图制作/右上角保存按钮", "1200102");
        pageIds.put("拼图制作/底部换模板按钮", "1200063");
        pageIds.put("拼图制作/底部换底色按钮", "1200064");
        pageIds.put("拼图制作/进入编辑文字", "1200100");
        pageIds.put("拼图制作/进入编辑文字/点击修改样式按钮", "1200101");

        pageIds.put("保存界面", "1200104");
        pageIds.put("保存界面/底部添加文字按钮", "1200105");
        pageIds.put("保存界面/底部分享按钮", "1200106");

        pageIds.put("保存界面/底部分享按钮/分享到微信", "1200107");
        pageIds.put("保存界面/底部分享按钮/分享到微信-成功", "1200108");
        pageIds.put("保存界面/底部分享按钮/分享到朋友圈", "1200109");
        pageIds.put("保存界面/底部分享按钮/分享到朋友圈-成功", "1200110");
        pageIds.put("保存界面/底部分享按钮/分享到qq空间", "1200111");
        pageIds.put("保存界面/底部分享按钮/分享到qq空间-成功", "1200112");
        pageIds.put("保存界面/底部分享按钮/分享到新浪", "1200113");
        pageIds.put("保存界面/底部分享按钮/分享到新浪-成功", "1200114");
        pageIds.put("保存界面/底部分享按钮/分享到poco", "1200115");
        pageIds.put("保存界面/底部分享按钮/分享到poco-成功", "1200116");
        pageIds.put("保存界面/底部分享按钮/分享到instagram", "1200117");
        pageIds.put("保存界面/底部分享按钮/分享到instagram-成功", "1200118");

        pageIds.put("选模板界面", "1200066");
        pageIds.put("选模板界面/解锁便签分类", "1200067");

        pageIds.put("关于", "1200004");
        pageIds.put("关于/分享给好友", "1200005");
        pageIds.put("关于/分享给好友/成功分享", "1200065");
        pageIds.put("关于/问题反馈", "1200006");
        pageIds.put("成功解锁", "1200120");
        pageIds.put("APP互推/从poco相机过来", "1200146");
        pageIds.put("APP互推/从poco相机过来/保存", "1200148");
        pageIds.put("APP互推/从poco相机过来/分享", "1200149");
        pageIds.put("APP互推/从美人相机过来", "1200147");
        // These two keys have no slash before the action, unlike the matching poco entries, so a
        // lookup must use the exact text.
        pageIds.put("APP互推/从美人相机过来保存", "1200150");
        pageIds.put("APP互推/从美人相机过来分享", "1200151");
        pageIds.put("精彩推荐界面", "1200152");
    }
}
