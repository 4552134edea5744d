/*
 * Parses server responses: parameters from a redirect url into a Bundle, a JSON or JSONP body into
 * a JSONObject, and an album list into Album objects.
 */
package cn.garmevio.shareWeibo;

import android.os.Bundle;

import cn.garmevio.bundle.UrlParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    public static Bundle parseQueryParams(String url, String prefix) {
        String query = "";
        if (!url.startsWith(prefix + "?#") && !url.startsWith(prefix + "#")) {
            query = url.substring(url.indexOf(63) + 1);
        } else {
            query = url.substring(url.indexOf(35) + 1);
        }

        Bundle params = new Bundle();
        // A blank query, or one with no '=', yields an empty Bundle.
        if (!UrlParams.isBlank(query) && query.indexOf("=") != -1) {
            String[] pairs = query.split("&");
            int count = pairs.length;

            for (int i = 0; i < count; ++i) {
                String param = pairs[i];
                String[] keyValue = param.split("=");
                // Pairs such as "a=" or "a=b=c" split into 1 or 3 parts and are skipped. Values
                // are stored as they are, without url-decoding.
                if (keyValue.length == 2) {
                    params.putString(keyValue[0], keyValue[1]);
                }
            }

            return params;
        } else {
            return params;
        }
    }

    public static JSONObject parseJsonObject(String response)
            throws JSONException {
        JSONObject obj = new JSONObject();
        // Only a body ending in ");" is unwrapped. The regex keeps group 2, so cb({"a":1});
        // becomes {"a":1}. The callback name must be lowercase letters for the whole wrapper to be
        // removed.
        if (response.endsWith(");")) {
            // unwrap a JSONP callback such as callback({...});
            String json = response.replaceAll("([a-z]*)\\(([^\\)]*)\\);", "$2")
                    .trim();
            obj = new JSONObject(json);
        } else {
            obj = new JSONObject(response);
        }

        return obj;
    }

    /**
     * Expects an object with an "album" array whose entries each have albumid, name, picnum and
     * priv as strings; a missing field throws JSONException. Albums are returned in array order,
     * and an empty array gives an empty list.
     */
    public static ArrayList parseAlbums(String response)
            throws JSONException {
        JSONObject responseObject = new JSONObject(response);
        JSONArray arr = responseObject.getJSONArray("album");
        ArrayList albums = new ArrayList();

        for (int i = 0; i < arr.length(); ++i) {
            JSONObject obj = arr.getJSONObject(i);
            Album album = new Album();
            album.setAlbumId(obj.getString("albumid"));
            album.setName(obj.getString("name"));
            album.setPicNum(obj.getString("picnum"));
            album.setPriv(obj.getString("priv"));
            albums.add(album);
        }

        return albums;
    }
}
