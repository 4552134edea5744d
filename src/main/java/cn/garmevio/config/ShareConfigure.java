/*
 * Keeps one app-wide settings object in memory and stores it as the XML file shareconfig.xml in
 * the app's private "config" directory. loadConfig walks that file with a pull parser, remembers
 * which section (login_info, app_info, weibo_info, ad_info or effect_infos) the current start tag
 * falls under, and copies the text of each known child tag into the static config object. It
 * converts "1" flags to booleans and numeric text to int or float, then calls
 * AppConfig.loadAppConfig. saveConfig writes the same object back out under four of those
 * sections, and effect_infos is not written. The static getters and setters only touch the
 * in-memory object, so their changes reach the file only through a later saveConfig.
 */
package cn.garmevio.config;

import android.content.Context;
import android.util.Xml;

import cn.garmevio.log.Logger;
import cn.garmevio.utils.ScreenUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShareConfigure
{
	/**
	 * Filled only from the app_ver tag during loadConfig, so it holds the version that last saved
	 * the file. saveConfig never writes this field; it asks ScreenUtils for the running version
	 * instead.
	 */
	public static String appVersion;

	/**
	 * The single shared settings instance behind every accessor here. loadConfig overwrites only
	 * the fields whose tags appear in the file, and every other field keeps the value it already
	 * had.
	 */
	public static ShareConfigData config = new ShareConfigData();
	private static String TAG = "ShareConfigure";

	/**
	 * Throws IOException or XmlPullParserException from opening or parsing the file. Non-numeric
	 * text in an integer or float tag throws an unchecked NumberFormatException. Any of these
	 * leaves config partly updated and skips the AppConfig load at the end.
	 */
	public static void loadConfig(Context context) throws IOException, XmlPullParserException
	{
		Logger.debug(TAG, "readConfig----");

		File shareconfig = null;
		File dir = null;
		String strCacheDir = null;

		// getDir creates the directory when it is absent, and saveConfig resolves the same
		// directory name, so both methods use one file.
		dir = context.getDir("config", Context.MODE_PRIVATE);
		strCacheDir = dir.getAbsolutePath();

		Logger.debug(TAG, "strCacheDir--> " + strCacheDir);
		shareconfig = new File(strCacheDir, "shareconfig.xml");

		// A missing file is not an error: config keeps its current values and control goes
		// straight to the AppConfig load.
		if (shareconfig.exists())
		{
			Logger.debug(TAG, "file.exists()----");

			// This stream is closed in the finally block below, so it is released even when
			// parsing throws.
			FileInputStream fis = new FileInputStream(shareconfig);
			try
			{
			// No charset is given, so the platform default is used, the same one saveConfig relies
			// on when it calls getBytes().
			InputStreamReader isr = new InputStreamReader(fis);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(isr);
			// A fresh parser reports START_DOCUMENT first, so the loop runs until the parser
			// reports END_DOCUMENT.
			int event_type = parser.getEventType();
			// section of the file the current tag belongs to
			String parentName = "";
			// Each pass handles the current event and then advances with parser.next() at the
			// bottom. Only START_TAG events do any work; text, end tags and other events fall to
			// the default branch.
			while (event_type != XmlPullParser.END_DOCUMENT)
			{
				switch (event_type)
				{
				case XmlPullParser.START_TAG:
					String startTagName = parser.getName();
					// A section tag switches parentName, and end tags never reset it. Any start
					// tag after </login_info> and before the next section tag is therefore still
					// matched against the login_info names.
					if (startTagName.equals("login_info"))
					{
						parentName = "login_info";
					}
					else if (startTagName.equals("app_info"))
					{
						parentName = "app_info";
					}
					else if (startTagName.equals("effect_infos"))
					{
						parentName = "effect_infos";
					}
					else if (startTagName.equals("weibo_info"))
					{
						parentName = "weibo_info";
					}
					else if (startTagName.equals("ad_info"))
					{
						parentName = "ad_info";
					}

					// Section and child names never coincide, so these chains call nextText only
					// on child tags; a section start tag itself matches nothing here.
					if (parentName.equals("ad_info"))
					{
						if (startTagName.equals("pop_ad_date"))
						{
							config.popAdDate = parser.nextText();
						}
						else if (startTagName.equals("pop_ad_id"))
						{
							// parseInt needs decimal text. An empty element such as
							// <pop_ad_id></pop_ad_id> throws NumberFormatException and ends the
							// load.
							config.popAdId = Integer.parseInt(parser.nextText());
						}
						else if (startTagName.equals("enter_savepage_times"))
						{
							config.enterSavepageTimes = Integer.parseInt(parser.nextText());
						}
					}
					
					// After nextText the parser sits on the matching END_TAG, and the
					// parser.next() at the loop end moves past it.
					if (parentName.equals("login_info"))
					{
						if (startTagName.equals("uid"))
						{
							config.uid = parser.nextText();
						}
						else if (startTagName.equals("psw"))
						{
							config.psw = parser.nextText();
						}
						else if (startTagName.equals("unm"))
						{
							config.username = parser.nextText();
						}
						else if (startTagName.equals("nick"))
						{
							config.nick = parser.nextText();
						}
					}
					// nextText is called before the name is matched, so the section's own start
					// tag must be excluded: it contains child elements, and nextText throws
					// XmlPullParserException on an element with children. Any unknown child tag
					// has its text read and dropped.
					if (parentName.equals("app_info") && !startTagName.equals(parentName))
					{
						String str = parser.nextText();
						if (startTagName.equals("first_run"))
						{
							// Unlike the other flags, anything except "0" counts as true here. An
							// empty <first_run/> gives firstRun true, while an empty <show_help/>
							// gives showHelp false.
							config.firstRun = !str.equals("0");
						}
						else if (startTagName.equals("app_ver"))
						{
							// This value goes to the static appVersion rather than into config.
							appVersion = str;
						}
						else if (startTagName.equals("show_help"))
						{
							config.showHelp = str.equals("1");
						}
						else if (startTagName.equals("show_beautifyhelp"))
						{
							config.showBeautifyHelp = str.equals("1");
						}
						else if (startTagName.equals("show_newfeatures"))
						{
							config.showNewFeatures = str.equals("1");
						}
						else if (startTagName.equals("show_sharefeatures"))
						{
							config.showShareFeatures = str.equals("1");
						}
						else if (startTagName.equals("show_tips"))
						{
							config.showTips = str.equals("1");
						}
						else if (startTagName.equals("auto_upload"))
						{
							config.autoUpload = str.equals("1");
						}
						else if (startTagName.equals("auto_opencamera"))
						{
							config.autoOpenCamera = str.equals("1");
						}
						else if (startTagName.equals("upload_justwifi"))
						{
							config.uploadJustWifi = str.equals("1");
						}
						else if (startTagName.equals("attach_date"))
						{
							config.attachDate = str.equals("1");
						}
						else if (startTagName.equals("remembr_lens"))
						{
							config.rememberLens = str.equals("1");
						}
						else if (startTagName.equals("show_alphaadjustbar"))
						{
							config.showAlphaAdjustBar = str.equals("1");
						}
						else if (startTagName.equals("photo_size"))
						{
							// The integer fields here are read the same way as the ad_info ones
							// and fail the same way on empty or non-numeric text.
							config.photoSize = Integer.parseInt(str);
						}
						else if (startTagName.equals("camera_mode"))
						{
							config.cameraMode = Integer.parseInt(str);
						}
						else if (startTagName.equals("camera_1pmode"))
						{
							config.camera1pMode = Integer.parseInt(str);
						}
						else if (startTagName.equals("takepic_delay1"))
						{
							config.takepicDelay1 = Integer.parseInt(str);
						}
						else if (startTagName.equals("takepic_delay2"))
						{
							config.takepicDelay2 = Integer.parseInt(str);
						}
						else if (startTagName.equals("takepic_delay3"))
						{
							config.takepicDelay3 = Integer.parseInt(str);
						}
						else if (startTagName.equals("takepic_delay4"))
						{
						config.takepicDelay4 = Integer.parseInt(str);
						}
						else if (startTagName.equals("takepic_delay5"))
						{
							config.takepicDelay5 = Integer.parseInt(str);
						}
						else if (startTagName.equals("camera_grid"))
						{
							config.cameraGrid = Integer.parseInt(str);
						}
						else if (startTagName.equals("camera_giftime"))
						{
							config.cameraGifTime = Integer.parseInt(str);
						}
						else if (startTagName.equals("camera_gifsc"))
						{
							// The raw text is logged before parsing, so a value that makes
							// parseFloat throw still shows up in the log.
							Logger.print("camera_gifsc:" + str);
							// saveConfig writes this float with Java's default float-to-string
							// form, for example 0.5f becomes "0.5", and parseFloat reads that form
							// back unchanged.
							config.cameraGifSc = Float.parseFloat(str);
						}
						else if (startTagName.equals("save_photo"))
						{
							config.savePhoto = str.equals("1");
						}
						else if (startTagName.equals("tick_sound"))
						{
							config.tickSound = str.equals("1");
						}
						else if (startTagName.equals("full_screen"))
						{
							config.fullScreen = str.equals("1");
						}
						else if (startTagName.equals("no_sound"))
						{
							config.noSound = str.equals("1");
						}
						else if (startTagName.equals("no_fouce_sound"))
						{
							config.noFocusSound = str.equals("1");
						}
						else if (startTagName.equals("camera_gifbigsize"))
						{
							config.cameraGifBigSize = str.equals("1");
						}
						else if (startTagName.equals("card_sender"))
						{
							// The string settings are stored exactly as read, and nextText has
							// already turned escaped entities back into plain characters.
							config.cardSender = str;
						}
						else if (startTagName.equals("dontupdatever"))
						{
							config.dontUpdateVer = str;
						}
						else if (startTagName.equals("helpflags"))
						{
							config.helpFlags = str;
						}
						else if (startTagName.equals("beauty_autoaddframe"))
						{
							config.beautyAutoAddFrame = str.equals("1");
						}
						else if (startTagName.equals("savepath"))
						{
							config.savePath = str;
						}
						else if (startTagName.equals("debug_mode"))
						{
							config.debugMode = str.equals("1");
						}
					}

					// Same pattern as app_info: every child's text is read first and then matched.
					// Names are case-sensitive, so the capitalized Twitter_, Douban_ and WeiXin_
					// tags must match the spelling saveConfig writes.
					if (parentName.equals("weibo_info") && !startTagName.equals(parentName))
					{
						String str = parser.nextText();
						if (startTagName.equals("qq_token"))
						{
							config.qqToken = str;
						}
						else if (startTagName.equals("qq_tokensecret"))
						{
							config.qqTokenSecret = str;
						}
						else if (startTagName.equals("qq_username"))
						{
							config.qqUsername = str;
						}
						else if (startTagName.equals("qq_usernick"))
						{
							config.qqUserNick = str;
						}
						else if (startTagName.equals("qq_savetime")) 
						{
							config.qqSaveTime = str;
						}
						else if (startTagName.equals("qq_expiresin")) 
						{
							config.qqExpiresIn = str;
						}
						else if (startTagName.equals("qq_openid")) 
						{
							config.qqOpenid = str;
						}
						else if (startTagName.equals("sina_token2"))
						{
							config.sinaToken = str;
						}
						else if (startTagName.equals("sina_tokensecret2"))
						{
							config.sinaTokenSecret = str;
						}
						else if (startTagName.equals("sina_username2"))
						{
							config.sinaUsername = str;
						}
						else if (startTagName.equals("sina_usernick2"))
						{
							config.sinaUserNick = str;
						}
						else if (startTagName.equals("poco_account"))
						{
							config.pocoAccount = str;
						}
						else if (startTagName.equals("sina_id2")) 
						{
							config.sinaId = str;
						}
						else if (startTagName.equals("sina_savetime")) 
						{
							config.sinaSaveTime = str;
						}
						else if (startTagName.equals("sina_refreshtoken")) 
						{
							config.sinaRefreshToken = str;
						}
						else if (startTagName.equals("sina_expiresin")) 
						{
							config.sinaExpiresIn = str;
						} 
						else if (startTagName.equals("sina_useraccount")) 
						{
							config.sinaUserAccount = str;
						} 
						else if (startTagName.equals("sina_userpassword")) 
						{
							config.sinaUserPassword = str;
						} 
						else if (startTagName.equals("sina_profileimageurl")) 
						{
							config.sinaProfileImageUrl = str;
						} 
						else if (startTagName.equals("renren_accesstoken")) 
						{
							config.renrenAccessToken = str;
						} 
						else if (startTagName.equals("renren_expiresin")) 
						{
							config.renrenExpiresIn = str;
						} 
						else if (startTagName.equals("renren_refreshtoken")) 
						{
							config.renrenRefreshToken = str;
						} 
						else if (startTagName.equals("renren_savetime")) 
						{
							config.renrenSaveTime = str;
						} 
						else if (startTagName.equals("renren_nickname")) 
						{
							config.renrenNickname = str;
						} 
						else if (startTagName.equals("renren_uid")) 
						{
							config.renrenUid = str;
						} 
						else if (startTagName.equals("qzone_accesstoken")) 
						{
							config.qzoneAccessToken = str;
						} 
						else if (startTagName.equals("qzone_expiresin")) 
						{
							config.qzoneExpiresIn = str;
						} 
						else if (startTagName.equals("qzone_openid")) 
						{
							config.qzoneOpenId = str;
						} 
						else 
						if (startTagName.equals("qzone_savetime")) 
						{
							config.qzoneSaveTime = str;
						} 
						else if (startTagName.equals("qzone_nickname")) 
						{
							config.qzoneNickname = str;
						} 
						else if (startTagName.equals("facebook_accesstoken")) 
						{
							config.facebookAccessToken = str;
						} 
						else if (startTagName.equals("facebook_expiresin")) 
						{
							config.facebookExpiresIn = str;
						} 
						else if (startTagName.equals("facebook_userid")) 
						{
							config.facebookUserId = str;
						} 
						else if (startTagName.equals("facebook_savetime")) 
						{
							config.facebookSaveTime = str;
						} 
						else if (startTagName.equals("facebook_nickname")) 
						{
							config.facebookNickname = str;
						} 
						else if (startTagName.equals("tumblr_token")) 
						{
							config.tumblrToken = str;
						} 
						else if (startTagName.equals("tumblr_tokensecret")) 
						{
							config.tumblrTokenSecret = str;
						} 
						else if (startTagName.equals("tumblr_username")) 
						{
							config.tumblrUsername = str;
						} 
						else if (startTagName.equals("tumblr_hosthome")) 
						{
							config.tumblrHostHome = str;
						} 
						else if (startTagName.equals("Twitter_token")) 
						{
							config.twitterToken = str;
						} 
						else if (startTagName.equals("Twitter_tokensecret")) 
						{
							config.twitterTokenSecret = str;
						} 
						else if (startTagName.equals("Twitter_username")) 
						{
							config.twitterUsername = str;
						} 
						else if (startTagName.equals("Twitter_id")) 
						{
							config.twitterId = str;
						} 
						else if (startTagName.equals("Douban_token")) 
						{
							config.doubanToken = str;
						} 
						else if (startTagName.equals("Douban_tokensecret")) 
						{
							config.doubanTokenSecret = str;
						} 
						else if (startTagName.equals("Douban_username")) 
						{
							config.doubanUsername = str;
						} 
						else if (startTagName.equals("Douban_id")) 
						{
							config.doubanId = str;
						} 
						else if (startTagName.equals("sina_switch")) 
						{
							// The per-service switches use the "1" rule like the app_info flags:
							// "0", an empty element or any other text gives false.
							config.sinaSwitch = str.equals("1");
						} 
						else if (startTagName.equals("poco_switch")) 
						{
							config.pocoSwitch = str.equals("1");
						} 
						else if (startTagName.equals("qq_switch")) 
						{
							config.qqSwitch = str.equals("1");
						} 
						else if (startTagName.equals("renren_switch")) 
						{
							config.renrenSwitch = str.equals("1");
						} 
						else if (startTagName.equals("qzone_switch")) 
						{
							config.qzoneSwitch = str.equals("1");
						} 
						else if (startTagName.equals("facebook_switch")) 
						{
							config.facebookSwitch = str.equals("1");
						} 
						else if (startTagName.equals("tumblr_switch")) 
						{
							config.tumblrSwitch = str.equals("1");
						} 
						else if (startTagName.equals("Douban_switch")) 
						{
							config.doubanSwitch = str.equals("1");
						} 
						else if (startTagName.equals("Twitter_switch")) 
						{
							config.twitterSwitch = str.equals("1");
						} 
						else if (startTagName.equals("WeiXin_switch")) 
						{
							config.weixinSwitch = str.equals("1");
						}
					}
					break;
				default:
					break;
				}
				// The parser advances here for every event, including after a nextText call that
				// has already consumed the element's text and moved to its END_TAG.
				event_type = parser.next();
			}
			// The reader is closed only on this normal path. The underlying file stream is still
			// closed by the finally block on every path.
			isr.close();
			}
			finally
			{
				fis.close();
			}
		}

		// This runs after a successful parse and also when no config file exists, but not when
		// parsing threw.
		AppConfig.loadAppConfig(context.getResources());
	}

	/**
	 * The setters and getters below change or return the in-memory config only; callers must call
	 * saveConfig to keep a change across restarts.
	 */
	public static void setQqToken(String qqToken)
	{
		config.qqToken = qqToken;
	}

	public static void setPocoSwitch(boolean pocoSwitch) 
	{
		config.pocoSwitch = pocoSwitch;
	}

	/**
	 * Reflects the debug_mode tag as of the last load, or the last value written into config.
	 */
	public static boolean isDebugMode()
	{
		return config.debugMode;
	}

	public static String getQqToken()
	{
		return config.qqToken;
	}

	public static void setQqUsername(String qqUsername)
	{
		config.qqUsername = qqUsername;
	}

	/**
	 * Builds the whole document in memory and then writes it in one call, replacing the previous
	 * file. It returns false when opening or writing throws, and true otherwise.
	 */
	public static boolean saveConfig(Context context)
	{
		byte[] bytes = null;
		boolean is_success = true;

		// config save
		StringBuffer sb = new StringBuffer();
		// loadConfig never checks the root element name; it reacts only to the section and child
		// names inside it.
		sb.append("<config>\n");
		sb.append("\t<login_info>\n");
		// The three login names go into CDATA sections, and cdataText splits any "]]>" in the
		// value so that it cannot end the section early. A null value is written as the text
		// "null".
		sb.append("\t\t<unm><![CDATA[" + cdataText(config.username) + "]]></unm>\n");
		sb.append("\t\t<nick><![CDATA[" + cdataText(config.nick) + "]]></nick>\n");
		sb.append("\t\t<uid><![CDATA[" + cdataText(config.uid) + "]]></uid>\n");
		// The password is entity-escaped rather than wrapped in CDATA, and nextText decodes either
		// form back to the same string on load.
		sb.append("\t\t<psw>" + xmlText(config.psw) + "</psw>\n");
		sb.append("\t</login_info>\n");
		sb.append("\t<app_info>\n");
		sb.append("\t\t<first_run>0</first_run>\n");// 不管是升级还是第一次安装，都不再是第一次运行
		// The file records the version of the app that saved it, and the next loadConfig places
		// this value in the static appVersion field.
		sb.append("\t\t<app_ver>" + xmlText(ScreenUtils.getAppVersionName(context)) + "</app_ver>\n");
		// Flags are written as 1 or 0 to match the parser, which treats only "1" as true for these
		// tags.
		sb.append("\t\t<show_help>" + ((config.showHelp) ? 1 : 0) + "</show_help>\n");
		sb.append("\t\t<show_beautifyhelp>" + ((config.showBeautifyHelp) ? 1 : 0) + "</show_beautifyhelp>\n");
		sb.append("\t\t<show_newfeatures>" + ((config.showNewFeatures) ? 1 : 0) + "</show_newfeatures>\n");
		sb.append("\t\t<show_sharefeatures>" + ((config.showShareFeatures) ? 1 : 0) + "</show_sharefeatures>\n");
		sb.append("\t\t<show_tips>" + ((config.showTips) ? 1 : 0) + "</show_tips>\n");
		sb.append("\t\t<auto_upload>" + ((config.autoUpload) ? 1 : 0) + "</auto_upload>\n");
		sb.append("\t\t<auto_opencamera>" + ((config.autoOpenCamera) ? 1 : 0) + "</auto_opencamera>\n");
		sb.append("\t\t<upload_justwifi>" + ((config.uploadJustWifi) ? 1 : 0) + "</upload_justwifi>\n");
		sb.append("\t\t<attach_date>" + ((config.attachDate) ? 1 : 0) + "</attach_date>\n");
		sb.append("\t\t<remembr_lens>" + ((config.rememberLens) ? 1 : 0) + "</remembr_lens>\n");
		sb.append("\t\t<camera_gifbigsize>" + ((config.cameraGifBigSize) ? 1 : 0) + "</camera_gifbigsize>\n");
		sb.append("\t\t<save_photo>" + ((config.savePhoto) ? 1 : 0) + "</save_photo>\n");
		sb.append("\t\t<tick_sound>" + ((config.tickSound) ? 1 : 0) + "</tick_sound>\n");
		sb.append("\t\t<full_screen>" + ((config.fullScreen) ? 1 : 0) + "</full_screen>\n");
		sb.append("\t\t<no_sound>" + ((config.noSound) ? 1 : 0) + "</no_sound>\n");
		sb.append("\t\t<no_fouce_sound>" + ((config.noFocusSound) ? 1 : 0) + "</no_fouce_sound>\n");
		sb.append("\t\t<show_alphaadjustbar>" + ((config.showAlphaAdjustBar) ? 1 : 0) + "</show_alphaadjustbar>\n");
		// Integers are written by string concatenation in decimal, including a minus sign such as
		// "-1", which parseInt reads back unchanged.
		sb.append("\t\t<photo_size>" + config.photoSize + "</photo_size>\n");
		// xmlText turns a null string into the text "null". A null cardSender is saved as "null"
		// and comes back from the next load as that four-letter string, not as null.
		sb.append("\t\t<card_sender>" + xmlText(config.cardSender) + "</card_sender>\n");
		sb.append("\t\t<dontupdatever>" + xmlText(config.dontUpdateVer) + "</dontupdatever>\n");
		sb.append("\t\t<helpflags>" + xmlText(config.helpFlags) + "</helpflags>\n");
		sb.append("\t\t<camera_mode>" + config.cameraMode + "</camera_mode>\n");
		sb.append("\t\t<camera_grid>" + config.cameraGrid + "</camera_grid>\n");
		sb.append("\t\t<camera_1pmode>" + config.camera1pMode + "</camera_1pmode>\n");
		sb.append("\t\t<takepic_delay1>" + config.takepicDelay1 + "</takepic_delay1>\n");
		sb.append("\t\t<takepic_delay2>" + config.takepicDelay2 + "</takepic_delay2>\n");
		sb.append("\t\t<takepic_delay3>" + config.takepicDelay3 + "</takepic_delay3>\n");
		sb.append("\t\t<takepic_delay4>" + config.takepicDelay4 + "</takepic_delay4>\n");
		sb.append("\t\t<takepic_delay5>" + config.takepicDelay5 + "</takepic_delay5>\n");
		sb.append("\t\t<camera_giftime>" + config.cameraGifTime + "</camera_giftime>\n");
		sb.append("\t\t<camera_gifsc>" + config.cameraGifSc + "</camera_gifsc>\n");
		sb.append("\t\t<beauty_autoaddframe>" + ((config.beautyAutoAddFrame) ? 1 : 0) + "</beauty_autoaddframe>\n");
		sb.append("\t\t<savepath>" + xmlText(config.savePath) + "</savepath>\n");
		sb.append("\t\t<debug_mode>" + ((config.debugMode) ? 1 : 0) + "</debug_mode>\n");
		sb.append("\t</app_info>\n");
		// The child order here differs from the order of the parser's if-chains, which is harmless
		// because the parser matches each tag by name wherever it appears in its section.
		sb.append("\t<weibo_info>\n");
		sb.append("\t\t<qq_token>" + xmlText(config.qqToken) + "</qq_token>\n");
		sb.append("\t\t<qq_tokensecret>" + xmlText(config.qqTokenSecret) + "</qq_tokensecret>\n");
		sb.append("\t\t<qq_username>" + xmlText(config.qqUsername) + "</qq_username>\n");
		sb.append("\t\t<qq_usernick>" + xmlText(config.qqUserNick) + "</qq_usernick>\n");
		sb.append("\t\t<qq_switch>" + ((config.qqSwitch) ? 1 : 0) + "</qq_switch>\n");
		sb.append("\t\t<qq_savetime>" + xmlText(config.qqSaveTime) + "</qq_savetime>\n");
		sb.append("\t\t<qq_openid>" + xmlText(config.qqOpenid) + "</qq_openid>\n");
		sb.append("\t\t<qq_expiresin>" + xmlText(config.qqExpiresIn) + "</qq_expiresin>\n");
		sb.append("\t\t<sina_token2>" + xmlText(config.sinaToken) + "</sina_token2>\n");
		sb.append("\t\t<sina_tokensecret2>" + xmlText(config.sinaTokenSecret) + "</sina_tokensecret2>\n");
		sb.append("\t\t<sina_id2>" + xmlText(config.sinaId) + "</sina_id2>\n");
		sb.append("\t\t<sina_savetime>" + xmlText(config.sinaSaveTime) + "</sina_savetime>\n");
		sb.append("\t\t<sina_username2>" + xmlText(config.sinaUsername) + "</sina_username2>\n");
		sb.append("\t\t<sina_usernick2>" + xmlText(config.sinaUserNick) + "</sina_usernick2>\n");
		sb.append("\t\t<sina_switch>" + ((config.sinaSwitch) ? 1 : 0) + "</sina_switch>\n");
		sb.append("\t\t<sina_refreshtoken>" + xmlText(config.sinaRefreshToken) + "</sina_refreshtoken>\n");
		sb.append("\t\t<sina_expiresin>" + xmlText(config.sinaExpiresIn) + "</sina_expiresin>\n");
		sb.append("\t\t<sina_useraccount>" + xmlText(config.sinaUserAccount) + "</sina_useraccount>\n");
		sb.append("\t\t<sina_userpassword>" + xmlText(config.sinaUserPassword) + "</sina_userpassword>\n");
		sb.append("\t\t<sina_profileimageurl>" + xmlText(config.sinaProfileImageUrl) + "</sina_profileimageurl>\n");
		sb.append("\t\t<poco_account>" + xmlText(config.pocoAccount) + "</poco_account>\n");
		sb.append("\t\t<poco_switch>" + ((config.pocoSwitch) ? 1 : 0) + "</poco_switch>\n");
		sb.append("\t\t<renren_accesstoken>" + xmlText(config.renrenAccessToken) + "</renren_accesstoken>\n");
		sb.append("\t\t<renren_expiresin>" + xmlText(config.renrenExpiresIn) + "</renren_expiresin>\n");
		sb.append("\t\t<renren_refreshtoken>" + xmlText(config.renrenRefreshToken) + "</renren_refreshtoken>\n");
		sb.append("\t\t<renren_savetime>" + xmlText(config.renrenSaveTime) + "</renren_savetime>\n");
		sb.append("\t\t<renren_nickname>" + xmlText(config.renrenNickname) + "</renren_nickname>\n");
		sb.append("\t\t<renren_uid>" + xmlText(config.renrenUid) + "</renren_uid>\n");
		sb.append("\t\t<renren_switch>" + ((config.renrenSwitch) ? 1 : 0) + "</renren_switch>\n");
		sb.append("\t\t<qzone_accesstoken>" + xmlText(config.qzoneAccessToken) + "</qzone_accesstoken>\n");
		sb.append("\t\t<qzone_expiresin>" + xmlText(config.qzoneExpiresIn) + "</qzone_expiresin>\n");
		sb.append("\t\t<qzone_openid>" + xmlText(config.qzoneOpenId) + "</qzone_openid>\n");
		sb.append("\t\t<qzone_savetime>" + xmlText(config.qzoneSaveTime) + "</qzone_savetime>\n");
		sb.append("\t\t<qzone_nickname>" + xmlText(config.qzoneNickname) + "</qzone_nickname>\n");
		sb.append("\t\t<qzone_switch>" + ((config.qzoneSwitch) ? 1 : 0) + "</qzone_switch>\n");
		sb.append("\t\t<facebook_accesstoken>" + xmlText(config.facebookAccessToken) + "</facebook_accesstoken>\n");
		sb.append("\t\t<facebook_expiresin>" + xmlText(config.facebookExpiresIn) + "</facebook_expiresin>\n");
		sb.append("\t\t<facebook_userid>" + xmlText(config.facebookUserId) + "</facebook_userid>\n");
		sb.append("\t\t<facebook_savetime>" + xmlText(config.facebookSaveTime) + "</facebook_savetime>\n");
		sb.append("\t\t<facebook_nickname>" + xmlText(config.facebookNickname) + "</facebook_nickname>\n");
		sb.append("\t\t<facebook_switch>" + ((config.facebookSwitch) ? 1 : 0) + "</facebook_switch>\n");
		sb.append("\t\t<tumblr_token>" + xmlText(config.tumblrToken) + "</tumblr_token>\n");
		sb.append("\t\t<tumblr_tokensecret>" + xmlText(config.tumblrTokenSecret) + "</tumblr_tokensecret>\n");
		sb.append("\t\t<tumblr_username>" + xmlText(config.tumblrUsername) + "</tumblr_username>\n");
		sb.append("\t\t<tumblr_hosthome>" + xmlText(config.tumblrHostHome) + "</tumblr_hosthome>\n");
		sb.append("\t\t<tumblr_switch>" + ((config.tumblrSwitch) ? 1 : 0) + "</tumblr_switch>\n");
		sb.append("\t\t<Twitter_token>" + xmlText(config.twitterToken) + "</Twitter_token>\n");
		sb.append("\t\t<Twitter_tokensecret>" + xmlText(config.twitterTokenSecret) + "</Twitter_tokensecret>\n");
		sb.append("\t\t<Twitter_username>" + xmlText(config.twitterUsername) + "</Twitter_username>\n");
		sb.append("\t\t<Twitter_id>" + xmlText(config.twitterId) + "</Twitter_id>\n");
		sb.append("\t\t<Twitter_switch>" + ((config.twitterSwitch) ? 1 : 0) + "</Twitter_switch>\n");
		sb.append("\t\t<Douban_token>" + xmlText(config.doubanToken) + "</Douban_token>\n");
		sb.append("\t\t<Douban_tokensecret>" + xmlText(config.doubanTokenSecret) + "</Douban_tokensecret>\n");
		sb.append("\t\t<Douban_username>" + xmlText(config.doubanUsername) + "</Douban_username>\n");
		sb.append("\t\t<Douban_id>" + xmlText(config.doubanId) + "</Douban_id>\n");
		sb.append("\t\t<Douban_switch>" + ((config.doubanSwitch) ? 1 : 0) + "</Douban_switch>\n");
		sb.append("\t\t<WeiXin_switch>" + ((config.weixinSwitch) ? 1 : 0) + "</WeiXin_switch>\n");
		sb.append("\t</weibo_info>\n");
		
		// The section tag is written before its children, so the parser's ad_info state is already
		// set when pop_ad_date and the other two are read back.
		sb.append("\t<ad_info>\n");
		sb.append("\t\t<pop_ad_date>" + xmlText(config.popAdDate) + "</pop_ad_date>\n");
		sb.append("\t\t<pop_ad_id>" + config.popAdId + "</pop_ad_id>\n");
		sb.append("\t\t<enter_savepage_times>" + config.enterSavepageTimes + "</enter_savepage_times>\n");
		sb.append("\t</ad_info>\n");
		sb.append("</config>\n");
		
		// getBytes() with no argument uses the platform default charset, the same one the
		// InputStreamReader in loadConfig decodes with.
		bytes = sb.toString().getBytes();

		FileOutputStream fos = null;
		File dir = null;
		String strCacheDir = null;
		String strPath = null;

		// The same private directory loadConfig reads from, so a saved file is found by the next
		// load.
		dir = context.getDir("config", Context.MODE_PRIVATE);
		strCacheDir = dir.getAbsolutePath();
		strPath = strCacheDir + "/" + "shareconfig.xml";

		try
		{
			// Opening without append truncates any existing file, so if the write then throws, the
			// method returns false and the file may hold only part of the document.
			fos = new FileOutputStream(strPath);
			fos.write(bytes);
			fos.flush();
			fos.close();
		}
		catch (Exception ex)
		{
			// Any exception, checked or not, turns into a false result; nothing is logged and the
			// in-memory config is left unchanged.
			is_success = false;
		}
		finally
		{
			// The stream is closed again here because the try block may have thrown before
			// reaching its own close. Closing a stream that is already closed has no further
			// effect.
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		return is_success;
	}

	/**
	 * Escapes the characters that would break element text. & is replaced first so the & in
	 * entities added afterwards is not escaped again: "a<b&c" becomes "a&lt;b&amp;c". A null value
	 * becomes the text "null".
	 */
	private static String xmlText(String value)
	{
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Splits every "]]>" so that the value cannot end the CDATA section it is placed in. "a]]>b"
	 * becomes "a]]]]><![CDATA[>b", which a parser reads back as "a]]>b". Like xmlText, it turns a
	 * null value into the text "null".
	 */
	private static String cdataText(String value)
	{
		return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
	}

	public static String getQqUsername()
	{
		return config.qqUsername;
	}

	public static void setQqUserNick(String qqUserNick)
	{
		config.qqUserNick = qqUserNick;
	}

	public static String getQqOpenid()
	{
		return config.qqOpenid;
	}

	public static void setQqSaveTime(String qqSaveTime)
	{
		config.qqSaveTime = qqSaveTime;
	}

	public static String getSinaId()
	{
		return config.sinaId;
	}

	public static void setQqOpenid(String qqOpenid)
	{
		config.qqOpenid = qqOpenid;
	}

	public static String getSinaToken()
	{
		return config.sinaToken;
	}

	public static void setQqExpiresIn(String qqExpiresIn)
	{
		config.qqExpiresIn = qqExpiresIn;
	}

	public static String getSinaUsername()
	{
		return config.sinaUsername;
	}

	public static void setSinaId(String sinaId)
	{
		config.sinaId = sinaId;
	}

	public static String getSinaUserNick()
	{
		return config.sinaUserNick;
	}

	public static void setSinaSaveTime(String sinaSaveTime)
	{
		config.sinaSaveTime = sinaSaveTime;
	}

	/**
	 * Being final and static, this method cannot be hidden by a subclass, and it returns the uid
	 * from the last load or setUid.
	 */
	public final static String getUid()
	{
		return config.uid;
	}

	public static void setSinaToken(String sinaToken)
	{
		config.sinaToken = sinaToken;
	}

	/**
	 * Returns the password as held in memory, which is the value read from the psw tag or the one
	 * last passed to setPsw.
	 */
	public final static String getPsw()
	{
		return config.psw;
	}

	public static void setSinaTokenSecret(String sinaTokenSecret)
	{
		config.sinaTokenSecret = sinaTokenSecret;
	}

	public static String getUsername()
	{
		return config.username;
	}

	public static void setSinaUsername(String sinaUsername)
	{
		config.sinaUsername = sinaUsername;
	}

	public static String getQzoneAccessToken()
	{
		return config.qzoneAccessToken;
	}

	public static void setSinaUserNick(String sinaUserNick)
	{
		config.sinaUserNick = sinaUserNick;
	}

	public static String getQzoneExpiresIn()
	{
		return config.qzoneExpiresIn;
	}

	public static void setSinaRefreshToken(String sinaRefreshToken)
	{
		config.sinaRefreshToken = sinaRefreshToken;
	}

	public static String getQzoneOpenId()
	{
		return config.qzoneOpenId;
	}

	public static void setSinaExpiresIn(String sinaExpiresIn)
	{
		config.sinaExpiresIn = sinaExpiresIn;
	}

	public static String getQzoneSaveTime()
	{
		return config.qzoneSaveTime;
	}

	/**
	 * Like the other setters, this changes only the in-memory value; the next saveConfig writes it
	 * into the login_info section.
	 */
	public static void setUid(String uid)
	{
		config.uid = uid;
	}

	public static String getQzoneNickname()
	{
		return config.qzoneNickname;
	}

	public static void setPsw(String psw)
	{
		config.psw = psw;
	}

	public static void setUsername(String username)
	{
		config.username = username;
	}

	public static void setNick(String nick)
	{
		config.nick = nick;
	}

	public static void setQzoneAccessToken(String qzoneAccessToken)
	{
		config.qzoneAccessToken = qzoneAccessToken;
	}

	public static void setQzoneExpiresIn(String qzoneExpiresIn)
	{
		config.qzoneExpiresIn = qzoneExpiresIn;
	}

	public static void setQzoneOpenId(String qzoneOpenId)
	{
		config.qzoneOpenId = qzoneOpenId;
	}

	public static void setQzoneSaveTime(String qzoneSaveTime)
	{
		config.qzoneSaveTime = qzoneSaveTime;
	}

	public static void setQzoneNickname(String qzoneNickname)
	{
		config.qzoneNickname = qzoneNickname;
	}
}
