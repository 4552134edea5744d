package cn.garmevio.config2;

import java.lang.reflect.Field;

/**
 * The settings that AppConfig2 loads from and saves to config.xml. A setting missing from the
 * file keeps the default here: strings empty, firstRun, toBeautyShowTip and the effect tips
 * true, and photoSize the editors' own output size, 640.
 */
public class AppSettings {
    public String popAdDate = "";
    public int popAdId;
    public int enterSavepageTimes;
    public String uid = "";
    public String psw = "";
    public String unm = "";
    public String nick = "";
    public boolean firstRun = true;
    public boolean showHelp;
    public boolean showBeautifyHelp;
    public boolean showNewFeatures;
    public boolean showShareFeatures;
    public boolean showTips;
    public boolean autoUpload;
    public boolean autoOpenCamera;
    public boolean uploadJustWifi;
    public boolean attachDate;
    public boolean rememberLens;
    public boolean showAlphaAdjustBar;
    public int photoSize = 640;
    public int cameraMode;
    public int camera1pMode;
    public int takepicDelay1;
    public int takepicDelay2;
    public int takepicDelay3;
    public int takepicDelay4;
    public int takepicDelay5;
    public int cameraGrid;
    public int cameraGifTime;
    public float cameraGifSc;
    public boolean savePhoto;
    public boolean tickSound;
    public boolean fullScreen;
    public boolean noSound;
    public boolean noFouceSound;
    public boolean cameraGifBigSize;
    public String cardSender = "";
    public String dontUpdateVer = "";
    public String helpFlags = "";
    public boolean beautyAutoAddFrame;
    public String savePath = "";
    public boolean debugMode;
    public boolean autoBeauty;
    public boolean showEffTip = true;
    public boolean showEffAllTip = true;
    public boolean toBeautyShowTip = true;
    public String qqToken = "";
    public String qqTokenSecret = "";
    public String qqUsername = "";
    public String qqUsernick = "";
    public String qqSaveTime = "";
    public String qqExpiresIn = "";
    public String qqOpenId = "";
    public String sinaToken2 = "";
    public String sinaTokenSecret2 = "";
    public String sinaUsername2 = "";
    public String sinaUsernick2 = "";
    public String pocoAccount = "";
    public String sinaId2 = "";
    public String sinaSaveTime = "";
    public String sinaRefreshToken = "";
    public String sinaExpiresIn = "";
    public String sinaUserAccount = "";
    public String sinaUserPassword = "";
    public String sinaProfileImageUrl = "";
    public String qzoneAccessToken = "";
    public String qzoneExpiresIn = "";
    public String qzoneOpenId = "";
    public String qzoneSaveTime = "";
    public String qzoneNickname = "";
    public boolean sinaSwitch;
    public boolean pocoSwitch;
    public boolean qqSwitch;
    public boolean renrenSwitch;
    public boolean qzoneSwitch;
    public boolean facebookSwitch;
    public boolean tumblrSwitch;
    public boolean doubanSwitch;
    public boolean twitterSwitch;
    public boolean weiXinSwitch;
    public String imageEffect;

    public AppSettings() {
    }

    /**
     * A copy of every field of other.
     */
    public AppSettings(AppSettings other) {
        try {
            for (Field field : AppSettings.class.getFields()) {
                field.set(this, field.get(other));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
