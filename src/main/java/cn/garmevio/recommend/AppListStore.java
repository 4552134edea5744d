/*
 * Keeps a local JSON copy of the recommended app list on external storage. saveAppList turns
 * RecommendItem objects into an object with an "apps" array and a "last_date" day stamp, and
 * writeLastList overwrites lastAppsList.json with it. loadAppList reads the file back through
 * readLastList and hands each rebuilt item to RecommendManager. Every method catches its
 * exceptions and returns normally, so failures show only as a missing or partial list. The JSON
 * keys written and read must stay in step.
 */
package cn.garmevio.recommend;

import cn.garmevio.utils.ScreenUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListStore {
    
    /**
     * Formats the current day as yyyyMMdd; the round trip through Long keeps the same eight digits
     * for any four-digit year.
     */
    public static String today()
    {
        return String.valueOf(
                Long.parseLong(
                        (new SimpleDateFormat("yyyyMMdd", Locale.CHINA)).format(new Date())
                        )
                );
    }
    
    /**
     * Always returns null, and an exception at any item ends the whole save, so nothing is
     * written. A null image URL or id makes put drop that key, which loadAppList accepts through
     * optString; other null fields drop their keys too, and loadAppList's getString then fails on
     * them.
     */
    public static String saveAppList(ArrayList items)
    {
            try{
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = null;
                for(int i = 0; i < items.size(); i++) {
			        jsonObject = new JSONObject();
			        RecommendItem item = (RecommendItem)items.get(i);
                    jsonObject.put("app_id", item.getName());
                    jsonObject.put("app_name", item.getTitle());
                    jsonObject.put("app_icon_url", item.getImageUrl());
                    jsonObject.put("app_download_url", item.getUrl());
                    jsonObject.put("app_describe", item.getDescription());
                    jsonObject.put("app_category", item.getCategory());
                    jsonObject.put("app_file_id", item.getId());
                    
                    jsonArray.put(jsonObject);
                }
                
                jsonObject = new JSONObject();
                jsonObject.put("apps", jsonArray);
                // last_date is written on each save; loadAppList does not read it.
                jsonObject.put("last_date", today());
                
                writeLastList(jsonObject.toString());
                
            }
            catch(Exception ex){
            }
        return null;
    }
    
    private static void writeLastList(String jsonStr)
    {
        try {
            String path = ScreenUtils.getStoragePath() + "/PocoJane/appdata/recommend/thumbs";
            File file = new File(path);
            File listFile = new File(path + "/lastAppsList.json" );
            // Missing directories are created first so the file can be opened.
            if(!file.exists()) file.mkdirs();
            if(!listFile.exists()) listFile.createNewFile();
            
            BufferedReader reader = new BufferedReader(new StringReader(jsonStr));
            // FileWriter truncates the file, so each save replaces the previous list.
            BufferedWriter writer = new BufferedWriter(new FileWriter(listFile));
            char buffer[] = new char[1024];
            int n;
            while ((n = reader.read(buffer)) != -1)  {
                writer.write(buffer, 0, n);
            }
            writer.flush();
            writer.close();
            reader.close();

        } catch(Exception e) {}
        
    }
    
    /**
     * Items are added to RecommendManager one at a time, so a bad entry midway leaves the earlier
     * ones added and skips the rest. app_icon_url and app_file_id may be absent and become null;
     * the other five keys are required.
     */
    public static void loadAppList()
    {
        try {
            
            String jsonStr = readLastList();
            
            // A missing file gives null from readLastList, and blank content is skipped too; both
            // cases add nothing.
            if(jsonStr != null && jsonStr.trim().length() != 0) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                
                JSONArray jsonArray = jsonObject.getJSONArray("apps");
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    if(jo != null) {
                        RecommendItem impl = new RecommendItem();
                        impl.setName(jo.getString("app_id"));
                        impl.setTitle(jo.getString("app_name"));
                        impl.setImageUrl(jo.optString("app_icon_url", null));
                        impl.setUrl(jo.getString("app_download_url"));
                        impl.setDescription(jo.getString("app_describe"));
                        impl.setCategory(jo.getString("app_category"));
                        impl.setId(jo.optString("app_file_id", null));
                        
                        RecommendManager.addItem(impl);
                    }
                }
                
            }
            
        }catch(Exception ex){ }
    }
    
    /**
     * Returns null when the file can't be opened or read; lines are joined without separators,
     * which JSON tolerates because line breaks there are only whitespace.
     */
    private static String readLastList()
    {
        String jsonStr = null;
    	try {
            String path = ScreenUtils.getStoragePath() + "/PocoJane/appdata/recommend/thumbs";
            String filePath = path + "/lastAppsList.json" ;
            File file = new File(filePath);
            BufferedInputStream fin = new BufferedInputStream(new FileInputStream(file));
            BufferedReader br = new BufferedReader(new InputStreamReader(fin));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while((line = br.readLine()) != null) {
                sb.append(line );
            }
            br.close();
            jsonStr = sb.toString();
            
        }catch (Exception ex) {}

    	return jsonStr;
    }

}
