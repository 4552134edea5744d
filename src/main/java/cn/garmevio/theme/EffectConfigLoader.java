/*
 * Reads two JSON asset files and maps them into model objects. Each method joins the asset's lines
 * into one string, parses it with org.json, and sets only the fields whose keys are present.
 * loadPuzzleEffects turns a top-level array into EffectInfo objects. loadPuzzleAddInfo turns a
 * top-level object of arrays into a map from each key to its EffectItem list. An empty asset or a
 * read failure before parsing gives null. A JSONException after parsing starts returns what was
 * collected up to that point, possibly empty.
 */
package cn.garmevio.theme;

import android.content.Context;
import android.content.res.AssetManager;

import cn.garmevio.log.Logger;
import cn.garmevio.model.EffectInfo;
import cn.garmevio.model.EffectItem;
import cn.garmevio.utils.NumberParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectConfigLoader {
    public static List<EffectInfo> loadPuzzleEffects(Context context){
        List<EffectInfo> infos = null;
        AssetManager assMag = context.getAssets();
        InputStream is;
        try {
            is = assMag.open("Effect/PuzzleEffect.json");
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            // Lines are joined without separators; JSON only needs line breaks as whitespace, so
            // the parse result is unchanged.
            while((line = reader.readLine()) != null){
                builder.append(line);
            }
            if(reader != null){
                reader.close();
            }
            String result = builder.toString();
            // builder.toString is never null, so only an empty asset leaves infos null.
            if(result != null && result.length() > 0){
                infos = new ArrayList<EffectInfo>();
                JSONArray array = new JSONArray(result);
                for(int i = 0; i < array.length(); i++){
                    JSONObject object = array.getJSONObject(i);
                    // getJSONObject throws on a non-object element rather than returning null,
                    // ending the parse with the entries read so far.
                    if(object != null){
                        EffectInfo info = new EffectInfo();
                        if(object.has("color_pushid"))
                            info.colorPushId=object.getString("color_pushid");
                        // The key is looked up exactly as spelled, so the asset must use the same
                        // spelling.
                        if(object.has("coloc_pic"))
                            info.colorPic=object.getString("coloc_pic");
                        if(object.has("color_pos"))
                            info.colorPos=object.getString("color_pos");
                        if(object.has("color_alpha"))
                            info.alpha=object.getString("color_alpha");
                        if(object.has("color_name"))
                            info.name=object.getString("color_name");
                        if(object.has("color_type"))
                            info.type=object.getString("color_type");
                        if(object.has("color_id"))
                            info.colorId=object.getString("color_id");
                        // An object with none of the keys is still added, with every field left at
                        // its default.
                        infos.add(info);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }

    public static HashMap<String, List<EffectItem>> loadPuzzleAddInfo(Context context){
        HashMap<String, List<EffectItem>> infoMap = null;
        AssetManager assMag = context.getAssets();
        InputStream is;
        try {
            is = assMag.open("Effect/PuzzleAddInfo.json");
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while((line = reader.readLine()) != null){
                builder.append(line);
            }
            if(reader != null){
                reader.close();
            }
            String result = builder.toString();
            if(result != null && result.length() > 0){
                infoMap = new HashMap<String, List<EffectItem>>();
                JSONObject jsonObject = new JSONObject(result);

                Iterator<String> iterator = jsonObject.keys();

                while(iterator.hasNext()){
                    String key = iterator.next();
                    // getJSONArray throws when a value is not an array, so this null check never
                    // skips a key; such a value ends the parse instead.
                    JSONArray array =  jsonObject.getJSONArray(key);
                    if(array != null){
                        List<EffectItem> items = new ArrayList<EffectItem>();
                        for(int i = 0; i < array.length(); i++){
                            JSONObject object = array.getJSONObject(i);
                            if(object != null){
                                EffectItem item = new EffectItem();
                                if(object.has("effect"))
                                    item.effectName = object.getString("effect");
                                // Opacity is read as a string and passed through
                                // NumberParser.digitsOnly before parseInt. Items without the key
                                // keep opacity 0.
                                if(object.has("opacity")){
                                    item.opacity = Integer.parseInt(NumberParser.digitsOnly(object.getString("opacity")));
                                }
                                items.add(item);
                            }
                        }
                        infoMap.put(key, items);
                    }
                }
            }
        } catch (IOException e) {
            Logger.error("EFFECT", "IOException=>" + e);
        } catch (JSONException e) {
            Logger.error("EFFECT", "JSONException=>" + e);
        }
        return infoMap;
    }
}
