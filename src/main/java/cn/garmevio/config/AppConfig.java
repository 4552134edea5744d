/*
 * Reads a raw text resource in INI style into the static switches below, so they keep their
 * initial values until loadAppConfig runs and succeeds. The whole resource is buffered and split
 * on newlines, then scanned line by line: a line containing '[' opens a section, and key=value
 * lines take effect only while the current section is appconfig. Apart from miniver, each value is
 * a flag that is true only when the value is exactly "1".
 */
package cn.garmevio.config;

import android.content.res.Resources;

import cn.garmevio.ConfigIds;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AppConfig {
    public static String miniVersion = "";
    public static boolean showMarket = true;
    public static boolean showOtherAppList = true;
    public static boolean showWelcome = false;
    public static boolean autoCheckUpdate = true;
    public static boolean manualUpdate = true;
    public static boolean aboutAppClickable = true;
    public static boolean shareToForeign = true;
    public static boolean hideBusiness = false;
    public static boolean showAdBar = false;

    /**
     * Takes the app's Resources. Any exception, such as a missing resource or a failed read, is
     * swallowed, and each field keeps whatever it held before or had already been given.
     */
    public static void loadAppConfig(Resources res) {
        try {
            InputStream inStream = res.openRawResource(ConfigIds.config);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[10240];
            int len = 0;
            // Copies the stream into memory in chunks of up to 10240 bytes; parsing starts once
            // read returns -1.
            while (true) {
                int count = inStream.read(buffer, 0, buffer.length);
                if (count == -1) {
                    byte[] byteData = outStream.toByteArray();
                    inStream.close();
                    // Decoded with the platform default charset; splitting on \n and stripping \r
                    // from each line below accepts both LF and CRLF files.
                    String[] arr = new String(byteData).split("\n");
                    if (arr != null) {
                        String state = "";
                        String key = "";
                        String value = "";
                        for (String str : arr) {
                            String temp = str.replace("\r", "").replace("\n", "");
                            // A line with '[' but no ']' leaves the section unchanged. Example:
                            // "[appconfig]" sets state to "appconfig".
                            if (temp.indexOf('[') != -1) {
                                int begin = temp.indexOf('[');
                                int end = temp.indexOf(']');
                                if (begin != -1 && end != -1) {
                                    state = temp.substring(begin + 1, end);
                                }
                            } else {
                                // key and value are declared outside the loop, so a line without
                                // '=' keeps the pair from the last line that had one and applies
                                // it again.
                                int equal = temp.indexOf('=');
                                if (equal != -1) {
                                    key = temp.substring(0, equal);
                                    // Nothing is trimmed: "show_market=1" sets showMarket true,
                                    // while "show_market= 1" yields the value " 1" and sets it
                                    // false.
                                    value = temp.substring(equal + 1);
                                }
                                if (state.equals("appconfig")) {
                                    if (key.equals("miniver")) {
                                        miniVersion = value;
                                    } else if (key.equals("show_market")) {
                                        showMarket = value.equals("1") ? true : false;
                                    } else if (key.equals("show_otherapplist")) {
                                        showOtherAppList = value.equals("1") ? true : false;
                                    } else if (key.equals("show_welcome")) {
                                        showWelcome = value.equals("1") ? true : false;
                                    } else if (key.equals("auto_check_update")) {
                                        autoCheckUpdate = value.equals("1") ? true : false;
                                    } else if (key.equals("manual_update")) {
                                        manualUpdate = value.equals("1") ? true : false;
                                    } else if (key.equals("about_app_clickable")) {
                                        aboutAppClickable = value.equals("1") ? true : false;
                                    } else if (key.equals("share_to_foreign")) {
                                        shareToForeign = value.equals("1") ? true : false;
                                    } else if (key.equals("hide_business")) {
                                        hideBusiness = value.equals("1") ? true : false;
                                    } else if (key.equals("show_advbar")) {
                                        showAdBar = value.equals("1") ? true : false;
                                    }
                                }
                            }
                        }
                        return;
                    }
                    return;
                }
                outStream.write(buffer, 0, count);
                len += count;
            }
        } catch (Exception e) {
        }
    }
}
