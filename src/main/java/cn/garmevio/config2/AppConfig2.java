/*
 * Keeps the app's user settings in one shared static AppSettings and moves them to and from
 * config.xml in the app's private config directory. load walks the XML with a pull parser and
 * tracks which section element was opened last. It copies the text of each known child element
 * into settings, appCode or appVersion, then calls AppConfig.loadAppConfig. save rebuilds the
 * whole file from settings as a string and overwrites it. The small getters and setters read and
 * write the same shared settings, so their changes reach disk only when save runs after them.
 */
package cn.garmevio.config2;

import android.content.Context;
import android.util.Xml;

import cn.garmevio.config.AppConfig;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.NumberParser;
import cn.garmevio.utils.ScreenUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppConfig2 {

    /**
     * Tag passed to Logger.debug when the parser enters an appconfig section.
     */
    private static String logTag = "Configure";

    /**
     * Shared, mutable object that load fills, the accessors below read and change, and save
     * serializes. load assigns only the fields whose elements appear in the file, so any other
     * field keeps whatever value this object already held.
     */
    public static AppSettings settings = new AppSettings();
    /**
     * Replaced only by a non-empty app_code element in config.xml, so with no file or no such
     * element it stays 1.
     */
    public static int appCode = 1;
    /**
     * Stays null until load reads an app_ver element.
     */
    public static String appVersion;

    /**
     * Reads config.xml into the shared fields when the file exists, then calls
     * AppConfig.loadAppConfig with the context's resources. A malformed file raises
     * XmlPullParserException, and a non-numeric value in a numeric element raises
     * NumberFormatException. Either exception skips AppConfig.loadAppConfig and keeps the fields
     * assigned before the failing element. Fields are not reset first, so values from an earlier
     * load or setter survive when the file lacks their element.
     */
    public static void load(Context context) throws IOException, XmlPullParserException{

        // getDir creates the directory when it is missing and returns the same location save
        // writes to, so both methods agree on the file path.
        File dir = context.getDir("config", Context.MODE_PRIVATE);

        String path = dir.getAbsolutePath();
        String fileName = "config.xml";

        File file = new  File(path,fileName);
        // With no file yet, as before the first save, parsing is skipped and settings keep their
        // in-memory values.
        if(file.exists()){
            FileInputStream fis = new FileInputStream(file);
            // No charset is given, so the reader decodes with the platform default.
            InputStreamReader isr = new InputStreamReader(fis);

            try {
            XmlPullParser xmlp = Xml.newPullParser();
            xmlp.setInput(isr);

            // Name of the most recently opened section element. It is not cleared at an end tag,
            // so a child element that appears after its section closes is still handled as part of
            // the last section opened.
            String node = "";
            int type = xmlp.getEventType();
            // Only START_TAG events are acted on. Text, end tags and other events fall to the
            // default case, and the loop advances with next.
            while(type != XmlPullParser.END_DOCUMENT) {
                switch(type) {
                    case XmlPullParser.START_TAG:
                        String name = xmlp.getName();

                        // Six names switch the current section. effect_infos and appconfig set
                        // node, but no branch below handles them, so their children are skipped
                        // until another recognized section opens.
                        if (name.equals("login_info")) node = name;
                        else if (name.equals("app_info")) node = name;
                        else if (name.equals("effect_infos")) node = name;
                        else if (name.equals("weibo_info")) node = name;
                        else if (name.equals("ad_info")) node = name;
                        else if (name.equals("appconfig")) {node = name;Logger.debug(logTag,"name --"+node);}

                        // In ad_info, nextText is called only for the three known names, so the
                        // section tag itself and unknown children are passed over. pop_ad_id and
                        // enter_savepage_times must hold plain integers such as 3, or parseInt
                        // throws.
                        if (node.equals("ad_info") ){
                            if (name.equals("pop_ad_date")) settings.popAdDate = xmlp.nextText();
                            else if (name.equals("pop_ad_id"))
                                settings.popAdId = Integer.parseInt(xmlp.nextText());
                            else if (name.equals("enter_savepage_times"))
                                settings.enterSavepageTimes = Integer.parseInt(xmlp.nextText());
                        }

                        // Same pattern as ad_info, except that these string values are stored
                        // exactly as read, including text that save wrapped in CDATA.
                        if (node.equals("login_info")){
                            if (name.equals("uid")) {
                                settings.uid = xmlp.nextText();
                            } else if (name.equals("psw")) {
                                settings.psw = xmlp.nextText();
                            }else if(name.equals("unm")){
                                settings.unm = xmlp.nextText();
                            }else if(name.equals("nick")){
                                settings.nick = xmlp.nextText();
                            }
                        }
                        if (node.equals("app_info")) {
                            // The guard is needed because nextText on the app_info start tag would
                            // meet its child elements and throw. Every other child has its text
                            // read here, even names not matched below, which also moves the parser
                            // onto that child's end tag.
                            if(!name.equals(node)) {
                            	String val = xmlp.nextText();
                                if(name.equals("first_run")) {
                                    // Any value except exactly 0 counts as a first run, so 1 or an
                                    // empty element both give true. save always writes 0, so after
                                    // one save the next load gives false.
                                    settings.firstRun = !val.equals("0");
                                } else if(name.equals("app_ver")) {
                                	appVersion = val;
                            	} else if(name.equals("app_code")) {
                                    // An empty app_code element keeps the previous appCode.
                                    // Otherwise the text goes through NumberParser.digitsOnly
                                    // before parseInt, so the result depends on what that helper
                                    // returns.
                                    if (val != null && !val.equals("")) {
                                        appCode = Integer.parseInt(NumberParser.digitsOnly(val));
                                    }
                                } else if (name.equals("show_help")) {
                                    // Boolean elements in this section are true only for exactly
                                    // 1; 0, true, an empty element or any other text gives false.
                                    settings.showHelp = val.equals("1");
                                } else if (name.equals("show_beautifyhelp")) {
                                    settings.showBeautifyHelp = val.equals("1");
                                }else if (name.equals("show_newfeatures")) {
                                    settings.showNewFeatures = val.equals("1");
                                }else if(name.equals("show_sharefeatures")){
                                    settings.showShareFeatures = val.equals("1");
                                }else if (name.equals("show_tips")) {
                                    settings.showTips = val.equals("1");
                                } else if (name.equals("auto_upload")) {
                                    settings.autoUpload = val.equals("1");
                                } else if (name.equals("auto_opencamera")) {
                                    settings.autoOpenCamera = val.equals("1");
                                } else if (name.equals("upload_justwifi")) {
                                    settings.uploadJustWifi = val.equals("1");
                                } else if (name.equals("attach_date")) {
                                    settings.attachDate = val.equals("1");
                                } else if (name.equals("remembr_lens")) {
                                    settings.rememberLens = val.equals("1");
                                } else if (name.equals("show_alphaadjustbar")) {
                                    settings.showAlphaAdjustBar = val.equals("1");
                                } else if (name.equals("photo_size")) {
                                    // Integer elements must be plain decimal text. A value such as
                                    // 1.0, or a blank one, makes parseInt throw
                                    // NumberFormatException and ends load.
                                    settings.photoSize = Integer.parseInt(val);
                                } else if (name.equals("camera_mode")) {
                                    settings.cameraMode = Integer.parseInt(val);
                                } else if (name.equals("camera_1pmode")) {
                                    settings.camera1pMode = Integer.parseInt(val);
                                } else if (name.equals("takepic_delay1")) {
                                    settings.takepicDelay1 = Integer.parseInt(val);
                                } else if (name.equals("takepic_delay2")) {
                                    settings.takepicDelay2 = Integer.parseInt(val);
                                } else if (name.equals("takepic_delay3")) {
                                    settings.takepicDelay3 = Integer.parseInt(val);
                                } else if (name.equals("takepic_delay4")) {
                                    settings.takepicDelay4 = Integer.parseInt(val);
                                } else if (name.equals("takepic_delay5")) {
                                    settings.takepicDelay5 = Integer.parseInt(val);
                                } else if (name.equals("camera_grid")) {
                                    settings.cameraGrid = Integer.parseInt(val);
                                } else if (name.equals("camera_giftime")) {
                                    settings.cameraGifTime = Integer.parseInt(val);
                                } else if (name.equals("camera_gifsc")) {
                                	Logger.print("camera_gifsc:" + val);
                                    // Read with parseFloat, which accepts the float text save
                                    // writes, e.g. 1.5.
                                    settings.cameraGifSc = Float.parseFloat(val);
                                } else if (name.equals("save_photo")) {
                                    settings.savePhoto = val.equals("1");
                                } else if (name.equals("tick_sound")) {
                                    settings.tickSound = val.equals("1");
                                } else if (name.equals("full_screen")) {
									settings.fullScreen = val.equals("1");
                                } else if (name.equals("no_sound")) {
                                    settings.noSound = val.equals("1");
								} else if(name.equals("no_fouce_sound")){
                                    settings.noFouceSound = val.equals("1");
                                } else if (name.equals("camera_gifbigsize")) {
                                    settings.cameraGifBigSize = val.equals("1");
                                } else if(name.equals("card_sender")) {
                                    // String fields take the text as read, so an empty element
                                    // stores an empty string, not null.
                                    settings.cardSender = val;
                                } else if (name.equals("dontupdatever")) {
                                    settings.dontUpdateVer = val;
                                } else if (name.equals("helpflags")) {
                                    settings.helpFlags = val;
                                } else if (name.equals("beauty_autoaddframe")) {
                                    settings.beautyAutoAddFrame = val.equals("1");
                                } else if (name.equals("savepath")) {
                                    settings.savePath = val;
                                } else if (name.equals("debug_mode")) {
                                    settings.debugMode = val.equals("1");
                                } else if (name.equals("auto_beauty")) {
                                    settings.autoBeauty = val.equals("1");
                                } else if (name.equals("show_effTip")) {
                                    settings.showEffTip = val.equals("1");
                                } else if (name.equals("show_effAllTip")) {
                                    settings.showEffAllTip = val.equals("1");
                                } else if (name.equals("to_beauty_show_tip")) {
                                    settings.toBeautyShowTip = val.equals("1");
                                }
                            }
                        }
                        // Here the section guard sits in the same condition, so the section tag is
                        // skipped and every other child's text is read before its name is checked.
                        if (node.equals("weibo_info") && !name.equals(node)) {
                            String val = xmlp.nextText();
                            if (name.equals("qq_token")) {
                                settings.qqToken = val;
                            } else if (name.equals("qq_tokensecret")) {
                                settings.qqTokenSecret = val;
                            } else if (name.equals("qq_username")) {
                                settings.qqUsername = val;
                            } else if (name.equals("qq_usernick")) {
                                settings.qqUsernick = val;
                            } else if (name.equals("qq_savetime")) {
                                settings.qqSaveTime = val;
                            } else if (name.equals("qq_expiresin")) {
                                settings.qqExpiresIn = val;
                            } else if (name.equals("qq_openid")) {
                                settings.qqOpenId = val;
                            } else if (name.equals("sina_token2")) {
                                settings.sinaToken2 = val;
                            } else if (name.equals("sina_tokensecret2")) {
                                settings.sinaTokenSecret2 = val;
                            } else if (name.equals("sina_username2")) {
                                settings.sinaUsername2 = val;
                            } else if (name.equals("sina_usernick2")) {
                                settings.sinaUsernick2 = val;
                            } else if (name.equals("poco_account")) {
                                settings.pocoAccount = val;
                            } else if (name.equals("sina_id2")) {
                                settings.sinaId2 = val;
                            } else if (name.equals("sina_savetime")) {
                                settings.sinaSaveTime = val;
                            } else if (name.equals("sina_refreshtoken")) {
                                settings.sinaRefreshToken = val;
                            } else if (name.equals("sina_expiresin")) {
                                settings.sinaExpiresIn = val;
                            } else if (name.equals("sina_useraccount")) {
                                settings.sinaUserAccount = val;
                            } else if (name.equals("sina_userpassword")) {
                                settings.sinaUserPassword = val;
                            } else if (name.equals("sina_profileimageurl")) {
                                settings.sinaProfileImageUrl = val;
                            } else if (name.equals("qzone_accesstoken")) {
                                settings.qzoneAccessToken = val;
                            } else if (name.equals("qzone_expiresin")) {
                                settings.qzoneExpiresIn = val;
                            } else if (name.equals("qzone_openid")) {
                                settings.qzoneOpenId = val;
                            } else if (name.equals("qzone_savetime")) {
                                settings.qzoneSaveTime = val;
                            } else if (name.equals("qzone_nickname")) {
                                settings.qzoneNickname = val;
                            } else if (name.equals("sina_switch")) {
                                // Switch elements follow the same rule as the app_info booleans:
                                // only 1 sets true.
                                settings.sinaSwitch = val.equals("1");
                            } else if (name.equals("poco_switch")) {
                                settings.pocoSwitch = val.equals("1");
                            } else if (name.equals("qq_switch")) {
                                settings.qqSwitch = val.equals("1");
                            } else if (name.equals("renren_switch")) {
                                settings.renrenSwitch = val.equals("1");
                            } else if (name.equals("qzone_switch")) {
                                settings.qzoneSwitch = val.equals("1");
                            } else if (name.equals("facebook_switch")) {
                                settings.facebookSwitch = val.equals("1");
                            } else if (name.equals("tumblr_switch")) {
                                settings.tumblrSwitch = val.equals("1");
                            } else if (name.equals("Douban_switch")) {
                                settings.doubanSwitch = val.equals("1");
                            } else if (name.equals("Twitter_switch")) {
                                settings.twitterSwitch = val.equals("1");
                            } else if (name.equals("WeiXin_switch")) {
                                settings.weiXinSwitch = val.equals("1");
                            }

                        }
                        break;
                    default:
                        break;
                }
                // After nextText the parser already sits on the child's end tag, so this call
                // moves on to the event that follows it.
                type = xmlp.next();
            }
            } finally {
                // Runs even when parsing throws, so the file is closed before the exception leaves
                // load.
                isr.close();
                fis.close();
            }
        }
        // Reached only when parsing did not throw, either after the file is read or straight away
        // when there is no file.
        AppConfig.loadAppConfig(context.getResources());
    }


    /**
     * Held in memory only until save writes it as dontupdatever.
     */
    public final static void setDontUpdateVersion(String version) {
        settings.dontUpdateVer = version;
    }

    public static void setDebugMode(boolean val) {
        settings.debugMode = val;
    }

    public static boolean isDebugMode() {
        return settings.debugMode;
    }

    public static void setToBeautyShowTip(boolean val) {
        settings.toBeautyShowTip = val;
    }

    public static boolean isToBeautyShowTip() {
        return settings.toBeautyShowTip;
    }

    /**
     * Serializes the current settings into a complete config.xml and overwrites the file,
     * returning false if opening, writing, flushing or closing throws and true otherwise. Elements
     * go into the sections load expects, so a save followed by a load restores the written fields.
     * A null String field is concatenated as the text null, and load reads that back as the
     * four-letter string.
     */
    public static boolean save(Context context)
    {

        StringBuffer buf = new StringBuffer();

        // load ignores the root name and reacts only to section and field names.
        buf.append("<config>\n");
        buf.append("\t<login_info>\n");
        // CDATA lets these values, and the weibo_info text values, hold characters such as < and &
        // without ending the element. Other fields are written as raw text.
        buf.append("\t\t<unm><![CDATA["+settings.unm+"]]></unm>\n");
        buf.append("\t\t<nick><![CDATA["+settings.nick+"]]></nick>\n");
        buf.append("\t\t<uid><![CDATA["+settings.uid+"]]></uid>\n");
        buf.append("\t\t<psw><![CDATA["+settings.psw+"]]></psw>\n");
        buf.append("\t</login_info>\n");
        buf.append("\t<app_info>\n");

        buf.append("\t\t<first_run>0</first_run>\n");
        // The version name and code come from ScreenUtils at save time, not from the appVersion
        // field. The loaded appCode is passed to getVersionCode as its second argument.
        buf.append("\t\t<app_ver>"+ ScreenUtils.getAppVersionName(context)+"</app_ver>\n");
        buf.append("\t\t<app_code>"+ScreenUtils.getVersionCode(context,appCode)+"</app_code>\n");
        // Booleans are written as 1 or 0, and load maps only 1 back to true.
        buf.append("\t\t<show_help>" + (settings.showHelp ? 1 : 0) + "</show_help>\n");
        buf.append("\t\t<show_beautifyhelp>" + (settings.showBeautifyHelp ? 1 : 0) + "</show_beautifyhelp>\n");
        buf.append("\t\t<show_newfeatures>"+(settings.showNewFeatures?1:0) + "</show_newfeatures>\n");
        buf.append("\t\t<show_sharefeatures>"+(settings.showShareFeatures?1:0) + "</show_sharefeatures>\n");
        buf.append("\t\t<show_tips>"+(settings.showTips?1:0) + "</show_tips>\n");
        buf.append("\t\t<auto_upload>" + (settings.autoUpload ? 1 : 0) + "</auto_upload>\n");
        buf.append("\t\t<auto_opencamera>" + (settings.autoOpenCamera ? 1 : 0) + "</auto_opencamera>\n");
        buf.append("\t\t<upload_justwifi>" + (settings.uploadJustWifi ? 1 : 0) + "</upload_justwifi>\n");
        buf.append("\t\t<attach_date>" + (settings.attachDate ? 1 : 0) + "</attach_date>\n");
        buf.append("\t\t<remembr_lens>" + (settings.rememberLens ? 1 : 0) + "</remembr_lens>\n");
        buf.append("\t\t<camera_gifbigsize>"+(settings.cameraGifBigSize?1:0)+"</camera_gifbigsize>\n");
        buf.append("\t\t<save_photo>" + (settings.savePhoto ? 1 : 0) + "</save_photo>\n");
        buf.append("\t\t<tick_sound>" + (settings.tickSound ? 1 : 0) + "</tick_sound>\n");
        buf.append("\t\t<full_screen>" + (settings.fullScreen ? 1 : 0) + "</full_screen>\n");
        buf.append("\t\t<no_sound>" + (settings.noSound ? 1 : 0) + "</no_sound>\n");
        buf.append("\t\t<no_fouce_sound>" + (settings.noFouceSound ? 1 : 0) + "</no_fouce_sound>\n");
        buf.append("\t\t<show_alphaadjustbar>" + (settings.showAlphaAdjustBar ? 1 : 0) + "</show_alphaadjustbar>\n");
        // Numbers are written in their default string form, e.g. 3, which parseInt reads back.
        buf.append("\t\t<photo_size>" + settings.photoSize + "</photo_size>\n");
        buf.append("\t\t<camera_grid>" + settings.cameraGrid + "</camera_grid>\n");
        buf.append("\t\t<card_sender>" + settings.cardSender + "</card_sender>\n");
        buf.append("\t\t<dontupdatever>" + settings.dontUpdateVer + "</dontupdatever>\n");
        buf.append("\t\t<helpflags>" + settings.helpFlags + "</helpflags>\n");
        buf.append("\t\t<camera_mode>" + settings.cameraMode + "</camera_mode>\n");
        buf.append("\t\t<camera_1pmode>" + settings.camera1pMode + "</camera_1pmode>\n");
        buf.append("\t\t<takepic_delay1>" + settings.takepicDelay1 + "</takepic_delay1>\n");
        buf.append("\t\t<takepic_delay2>" + settings.takepicDelay2 + "</takepic_delay2>\n");
        buf.append("\t\t<takepic_delay3>" + settings.takepicDelay3 + "</takepic_delay3>\n");
        buf.append("\t\t<takepic_delay4>" + settings.takepicDelay4 + "</takepic_delay4>\n");
        buf.append("\t\t<takepic_delay5>" + settings.takepicDelay5 + "</takepic_delay5>\n");
        buf.append("\t\t<camera_giftime>" + settings.cameraGifTime + "</camera_giftime>\n");
        buf.append("\t\t<camera_gifsc>" + settings.cameraGifSc + "</camera_gifsc>\n");
        buf.append("\t\t<beauty_autoaddframe>" + (settings.beautyAutoAddFrame?1:0) + "</beauty_autoaddframe>\n");
        buf.append("\t\t<savepath>" + settings.savePath+ "</savepath>\n");
        buf.append("\t\t<debug_mode>" + (settings.debugMode ? 1 : 0) + "</debug_mode>\n");
        buf.append("\t\t<to_beauty_show_tip>" + (settings.toBeautyShowTip ? 1 : 0) + "</to_beauty_show_tip>\n");
        buf.append("\t\t<auto_beauty>" + (settings.autoBeauty ? 1 : 0) +"</auto_beauty>\n");
        buf.append("\t\t<show_effTip>" + (settings.showEffTip ? 1 : 0) + "</show_effTip>\n");
        buf.append("\t\t<show_effAllTip>" + (settings.showEffAllTip ? 1 : 0) + "</show_effAllTip>\n");

        buf.append("\t</app_info>\n");
        // load accepts ten switch elements in this section, but save writes only five of them.
        // After the next load, the other five fields keep whatever value settings held in memory.
        buf.append("\t<weibo_info>\n");
        buf.append("\t\t<qq_token><![CDATA[" + settings.qqToken + "]]></qq_token>\n");
        buf.append("\t\t<qq_tokensecret><![CDATA[" + settings.qqTokenSecret + "]]></qq_tokensecret>\n");
        buf.append("\t\t<qq_username><![CDATA[" + settings.qqUsername + "]]></qq_username>\n");
        buf.append("\t\t<qq_usernick><![CDATA[" + settings.qqUsernick + "]]></qq_usernick>\n");
        buf.append("\t\t<qq_switch>" + (settings.qqSwitch ? 1 : 0) + "</qq_switch>\n");
        buf.append("\t\t<qq_savetime><![CDATA[" + settings.qqSaveTime + "]]></qq_savetime>\n");
        buf.append("\t\t<qq_openid><![CDATA[" + settings.qqOpenId + "]]></qq_openid>\n");
        buf.append("\t\t<qq_expiresin><![CDATA[" + settings.qqExpiresIn + "]]></qq_expiresin>\n");
        buf.append("\t\t<sina_token2><![CDATA[" + settings.sinaToken2 + "]]></sina_token2>\n");
        buf.append("\t\t<sina_tokensecret2><![CDATA[" + settings.sinaTokenSecret2 + "]]></sina_tokensecret2>\n");
        buf.append("\t\t<sina_id2><![CDATA[" + settings.sinaId2 + "]]></sina_id2>\n");
        buf.append("\t\t<sina_savetime><![CDATA[" + settings.sinaSaveTime + "]]></sina_savetime>\n");
        buf.append("\t\t<sina_username2><![CDATA[" + settings.sinaUsername2 + "]]></sina_username2>\n");
        buf.append("\t\t<sina_usernick2><![CDATA[" + settings.sinaUsernick2 + "]]></sina_usernick2>\n");
        buf.append("\t\t<sina_switch>" + (settings.sinaSwitch ? 1 : 0) + "</sina_switch>\n");
        buf.append("\t\t<sina_refreshtoken><![CDATA[" + settings.sinaRefreshToken + "]]></sina_refreshtoken>\n");
        buf.append("\t\t<sina_expiresin><![CDATA[" + settings.sinaExpiresIn + "]]></sina_expiresin>\n");
        buf.append("\t\t<sina_useraccount><![CDATA["+ settings.sinaUserAccount +"]]></sina_useraccount>\n");
        buf.append("\t\t<sina_userpassword><![CDATA["+ settings.sinaUserPassword +"]]></sina_userpassword>\n");
        buf.append("\t\t<sina_profileimageurl><![CDATA["+ settings.sinaProfileImageUrl +"]]></sina_profileimageurl>\n");
        buf.append("\t\t<poco_account><![CDATA[" + settings.pocoAccount + "]]></poco_account>\n");
        buf.append("\t\t<poco_switch>" + (settings.pocoSwitch ? 1 : 0) + "</poco_switch>\n");
        buf.append("\t\t<qzone_accesstoken><![CDATA["+ settings.qzoneAccessToken +"]]></qzone_accesstoken>\n");
        buf.append("\t\t<qzone_expiresin><![CDATA["+ settings.qzoneExpiresIn +"]]></qzone_expiresin>\n");
        buf.append("\t\t<qzone_openid><![CDATA["+ settings.qzoneOpenId +"]]></qzone_openid>\n");
        buf.append("\t\t<qzone_savetime><![CDATA["+ settings.qzoneSaveTime +"]]></qzone_savetime>\n");
        buf.append("\t\t<qzone_nickname><![CDATA["+ settings.qzoneNickname +"]]></qzone_nickname>\n");
        buf.append("\t\t<qzone_switch>" + (settings.qzoneSwitch ? 1 : 0) + "</qzone_switch>\n");
        buf.append("\t\t<WeiXin_switch>" + (settings.weiXinSwitch ? 1 : 0) + "</WeiXin_switch>\n");

        buf.append("\t</weibo_info>\n");
        buf.append("\t<ad_info>\n");
        // ad_info comes last; order does not matter to load, which follows only the section names.
        buf.append("\t\t<pop_ad_date>"+settings.popAdDate+"</pop_ad_date>\n");
        buf.append("\t\t<pop_ad_id>"+settings.popAdId+"</pop_ad_id>\n");
        buf.append("\t\t<enter_savepage_times>"+settings.enterSavepageTimes+"</enter_savepage_times>\n");
        buf.append("\t</ad_info>\n");
        buf.append("</config>\n");

        // getBytes with no argument encodes with the platform default charset, the same default
        // the reader in load decodes with.
        byte[] data = buf.toString().getBytes();

        File dir = context.getDir("config",Context.MODE_PRIVATE);
        String path = dir.getAbsolutePath();

        // Same directory and file name as load, joined here with a slash instead of File(parent,
        // child).
        String fileName = path + "/" + "config.xml";
        boolean success = true;
        try {
            // Opening the stream truncates an existing file. If write then throws, the old content
            // is gone, the file may be partial, and the method returns false.
            FileOutputStream fos = new FileOutputStream(fileName);
            try {
                fos.write(data);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            success = false;
        }

        return success;
    }



    /**
     * helpFlags holds names that each end in a colon, e.g. crop:share:. The lookup is a substring
     * search for the name plus a colon, so with xcrop: stored, crop also counts as present.
     * helpFlags must not be null, or indexOf throws.
     */
    public static boolean isHelpFlagAbsent(String helpFlag) {
        return settings.helpFlags.indexOf(helpFlag + ":") == -1;
    }

    /**
     * Appends the name plus a colon only when that same substring search finds none, so adding
     * crop twice to an empty string gives crop: once. The change stays in memory until save writes
     * helpflags.
     */
    public static void addHelpFlag(String helpFlag) {
        if (settings.helpFlags.indexOf(helpFlag + ":") == -1) {
            settings.helpFlags += helpFlag + ":";
        }
    }

    public static void setAutoBeauty(boolean val) {
        settings.autoBeauty = val;
    }

    public static boolean isAutoBeauty() {
        return settings.autoBeauty;
    }

    public static void setShowEffTip(boolean val) {
        settings.showEffTip = val;
    }

    public static boolean isShowEffTip() {
        return settings.showEffTip;
    }


    public static void setShowEffAllTip(boolean val) {
        settings.showEffAllTip = val;
    }

    public static boolean isShowEffAllTip() {
        return settings.showEffAllTip;
    }

    /**
     * Returns a new AppSettings built by its constructor from the shared instance, so the caller
     * gets an object distinct from settings. How fully its fields are duplicated depends on that
     * constructor.
     */
    public static AppSettings copySettings() {
        AppSettings tmp = new AppSettings(settings);
        return tmp;
    }

    /**
     * Reflects the first_run value from the last load. No setter here changes it, and save writes
     * 0 to the file without touching this field.
     */
    public final static boolean isFirstRun() {
        return settings.firstRun;
    }

    public static String getDontUpdateVersion() {
        return settings.dontUpdateVer;
    }
}
