/*
 * Builds a key=value query string from a Bundle's string values, optionally URL-decoding each
 * value, and offers a blank-string test. Entries appear in the bundle's key-set order, joined by
 * "&", and a null bundle yields an empty string.
 */
package cn.garmevio.bundle;

import android.os.Bundle;

import java.net.URLDecoder;
import java.util.Set;

public class UrlParams {
    /**
     * When flag is true, each value first passes through URLDecoder.decode, so {a:"x%20y"} gives
     * "a=x y"; otherwise values are appended as stored.
     */
    public static String toQueryString(Bundle parameters, boolean flag) {
        if (parameters != null) {
            StringBuilder stringBuilder = new StringBuilder();
            Set keys = parameters.keySet();

            for (Object aKey : keys) {
                String k = (String) aKey;
                if (flag)
                    stringBuilder.append(new StringBuilder(k).append("=")
                            .append(URLDecoder.decode(parameters.getString(k))).toString());
                else
                    stringBuilder.append(new StringBuilder(k).append("=")
                            .append(parameters.getString(k)).toString());
                stringBuilder.append("&");
            }

            // drop the trailing "&"
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            return stringBuilder.toString();
        }

        return "";
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
