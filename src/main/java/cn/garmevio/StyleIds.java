/*
 * Holds integer style ids for the app's base theme, app theme and dialog styles.
 */
package cn.garmevio;

/**
 * アプリケーションテーマ
 */
public final class StyleIds {
    /**
     * ベーステーマ
     */
    public static final int AppBaseTheme = 2131165184;

    /**
     * アプリケーションのテーマ
     */
    public static final int AppTheme = 2131165185;

    /**
     * プログレスダイアログのテーマ
     */
    public static final int waitDialog = 2131165186;

    /**
     * ダイアログテーマ
     */
    public static final int dialog = 2131165187;

    /**
     * 透明フルスクリーンダイアログ
     */
    public static final int MyTheme_Dialog_Transparent_Fullscreen = 2131165188;

    /**
     * ダイアログテーマ(全画面)
     */
    public static final int Dialog_Fullscreen = 2131165190;

    /**
     * A second full-screen dialog style id, separate from Dialog_Fullscreen and without a
     * description of its own.
     */
    public static final int dialogfullscreen=2131165189;

}
