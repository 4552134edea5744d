/*
 * Holds integer resource ids for drawables used across the app's screens, grouped loosely by
 * feature: launcher icon, edit back buttons, share-binding dialog, login and register buttons,
 * framework backgrounds, preview and share alert, and recommend menu. The ids are static final int
 * constants, so Java copies their values into calling code at build time, and changing one means
 * rebuilding every user.
 */
package cn.garmevio;

/**
 * Drawables
 */
public final class DrawableIds {
    /* アプリアイコン */
    public static final int ic_launcher = 2130837897;

    public static final int back_edit = 2130837520;
    public static final int back_edit_a = 2130837521;

    /*
    bindpoco
     */
    public static final int share_bindpoco_determine_on = 2130838097;
    public static final int share_bindpoco_exit_on = 2130838099;
    public static final int share_bindpoco_line = 2130838101;
    public static final int share_bindpoco_other_on = 2130838102;
    public static final int share_bindpoco_other_out = 2130838103;

    /**
     * Each login, register and fast-register button has a normal image and a press image.
     */
    public static final int login_register_loginbtn_normal = 2130837923;
    public static final int login_register_loginbtn_press = 2130837924;
    public static final int login_register_registerbtn_normal = 2130837925;
    public static final int login_register_registerbtn_press = 2130837926;
    public static final int login_register_fastregisterbtn_normal = 2130837921;
    public static final int login_register_fastregisterbtn_press = 2130837922;

    public static final int framework_edittext_bg = 2130837888;
    public static final int framework_dialog_bg = 2130837887;

    public static final int choosepreviewbackbuttonimage = 2130837802;

    public static final int recommend_menubg = 2130838070;

    /**
     * The cancel and sure backgrounds each have a hover variant on the line that follows them.
     */
    public static final int choosepreviewsharealertviewcancelbg = 2130837808;

    public static final int choosepreviewsharealertviewcancelbghover=2130837809;

    public static final int choosepreviewsharealertviewsurebg=2130837810;

    public static final int choosepreviewsharealertviewsurebghover=2130837811;

    public static final int choosepreviewsharealertviewtextbg=2130837812;

    public static final int shareview_bg=2130838135;

    /**
     * This out image pairs with the determine on image above; the exit out image below pairs with
     * exit on the same way.
     */
    public static final int share_bindpoco_determine_out=2130838098;

    public static final int share_bindpoco_exit_out=2130838100;

    public static final int share_bindpoco_qq_out=2130838104;

    public static final int share_bindpoco_qzone_out=2130838105;

    public static final int share_bindpoco_sina_out=2130838106;

}
