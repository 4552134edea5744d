package cn.garmevio.draft;

import android.content.Context;

import cn.garmevio.effect.EffectItem;
import cn.garmevio.utils.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//草稿箱管理类
public class DraftManager {
    /**
     * Drafts live under the DraftBox folder in the root path, one folder per draft named after it,
     * holding a <name>.txt record and the draft's pictures; ConfigStore.entries holds the loaded
     * drafts.
     */
    public static File draftDir;
    /**
     * Set by createDraftFolder and read by writeDraftFile, so saveDraft writes into the folder
     * created last, whatever name it is given; createDraftFolder for a name must run before
     * saveDraft for that name.
     */
    public static File draftFile;

    //加载已有草稿
    public static void loadAllDrafts(){
        // Every entry in DraftBox is taken as a draft name; loadDraft skips any without a matching
        // <name>/<name>.txt. Calling this again appends the same drafts a second time, since
        // loadDraft does not check for names already loaded.
        File file = new File(FileUtils.getRootPath()+"PocoJane/appdata/DraftBox");
        if(file.exists()){
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                loadDraft(files[i].getName());
            }
        }
    }

    //创建草稿文件夹
    public static void createDraftFolder(String draftName) {
        String temp1 = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox"+ File.separator;
        File test = new File(temp1);
        // The DraftBox parent is made first so the draft folder below it can be created.
        if(!test.exists()) {
            FileUtils.createDir("PocoJane"+"/appdata/"+"DraftBox"+File.separator);
        }
        String temp2 = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox";
        // draftDir and draftFile are replaced on every call.
        draftDir = new File(temp2, draftName);
        if(!draftDir.exists()) {
            draftDir.mkdirs();
        }
        //创建草稿记录文件
        try {
            String temp = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox"+ File.separator + draftName;
            String temp3 = draftName+ ".txt";
            draftFile = new File(temp, temp3);
            // An existing record file is kept; its content changes only when saveDraft writes.
            if(!draftFile.exists()){
                draftFile.createNewFile();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //重命名草稿文件夹中图片的名字。
    /**
     * @param draftName 草稿箱的名字
     * @param imgArr history 贴纸数组
     * **/
    public static void renameDraftImages(String draftName, EffectItem[] imgArr, Context context){
        // Null imgArr means the saved draft's own pictures: each pic is copied into the draft
        // folder and the copy renamed to the item's copyPic path. The draft must already be in
        // ConfigStore.entries.
        if(imgArr == null) {
            //重命名贴纸图片
            DraftData draftData = findDraft(draftName);
            for(int i=0;i<draftData.imgs.size();++i){
                // Each picture has its own try, so one failed copy or rename does not stop the
                // rest.
                try{
                    String picPath = FileUtils.copyFileToDir(draftData.imgs.get(i).pic,FileUtils.getRootPath() + "PocoJane/appdata/DraftBox"+ File.separator+draftName);
                    File srcFile = new File(picPath);
                    if(srcFile.exists()){
                        String copyPicPath = draftData.imgs.get(i).copyPic;

                        File desFile = new File(copyPicPath);
                        srcFile.renameTo(desFile);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            for(int i=0;i<imgArr.length;++i){
                try{
                    String picPath = FileUtils.copyFileToDir(imgArr[i].pic,FileUtils.getRootPath() + "PocoJane/appdata/DraftBox"+ File.separator+draftName);
                    File srcFile = new File(picPath);
                    if(srcFile.exists()){
                        // Swaps the extension for ".ing", e.g. ".../DraftBox/d1/a.jpg" becomes
                        // ".../DraftBox/d1/a.ing". A path without '.' throws here and is caught
                        // below, skipping only that picture.
                        String historyPicPath = picPath.substring(0,picPath.lastIndexOf('.'));
                        historyPicPath += ".ing";
                        File desFile = new File(historyPicPath);
                        srcFile.renameTo(desFile);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }//重命名草稿图片结束

    //生成草稿名字：时间+随机数
    public static String generateDraftName(){
        // 14 digits of local time plus 0 to 99 without padding, e.g. "...HHmmss" followed by "7"
        // or "42", so names are 15 or 16 characters. Two names made in the same second can match.
        long time = System.currentTimeMillis();
        String daTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(time));
        String str = String.format("%d", (int)(Math.random()*100));
        return (daTime + str);
    }

    //存储草稿文件
    public static void saveDraft(String draftName) {
        // The draft must already be in ConfigStore.entries under this name; the first match is
        // saved.
        DraftData draftData = null;
        for (int i = 0; i < ConfigStore.entries.size(); i++) {
            if(ConfigStore.entries.get(i).jsonName.equals(draftName)){
                draftData = ConfigStore.entries.get(i);
                break;
            }
        }
        try {
            StringBuilder sb = new StringBuilder();
            List<String> strs = new ArrayList<String>();
            JSONArray groups = new JSONArray();
            JSONObject grounpObject =new JSONObject();
            // Key spellings such as "backgroud", "pic_Size" and "JsonName" must stay equal to the
            // ones loadDraft reads, or existing draft files lose those fields.
            grounpObject.put("saveSmallPic", draftData.saveSmallPic);
            grounpObject.put("rectWidth", draftData.rectWidth);
            grounpObject.put("rectHeight", draftData.rectHeight);
            grounpObject.put("puzzleMode", draftData.puzzleMode);
            grounpObject.put("JsonName", draftData.jsonName);
            grounpObject.put("JsonID", draftData.jsonId);
            grounpObject.put("colorIndex", draftData.colorIndex);
            grounpObject.put("wenIndex", draftData.wenIndex);
            grounpObject.put("repeatIndex", draftData.repeatIndex);
            grounpObject.put("color", draftData.color);
            grounpObject.put("isModefy", draftData.isModefy);
            grounpObject.put("clrBackground", draftData.clrBackground);
            grounpObject.put("backgroud", draftData.background);
            grounpObject.put("pic3_4", draftData.pic3_4);
            grounpObject.put("pic_Size", draftData.picSize);
            grounpObject.put("waterColor", draftData.waterColor);
            grounpObject.put("memoryTextAlign", draftData.memoryTextAlign);
            grounpObject.put("header_pic", draftData.headerPic);
            grounpObject.put("isEffDefault", draftData.isEffDefault);
            grounpObject.put("effDefaultIndex", draftData.effDefaultIndex);
            grounpObject.put("effAlph", draftData.effAlph);
            grounpObject.put("maskFgPic", draftData.maskFgPic);

            JSONArray root2 = new JSONArray();
            for (int i=0;i<draftData.imgs.size();i++) {
                JSONObject tempObj2 = new JSONObject();
                tempObj2.put("pic", draftData.imgs.get(i).pic);
                tempObj2.put("copyPic", draftData.imgs.get(i).copyPic);
                tempObj2.put("OriRotation", draftData.imgs.get(i).oriRotation);
                tempObj2.put("effectIndex", draftData.imgs.get(i).effectIndex);
                tempObj2.put("effectAlph", draftData.imgs.get(i).effectAlph);
                tempObj2.put("xOffset", draftData.imgs.get(i).xOffset);
                tempObj2.put("yOffset", draftData.imgs.get(i).yOffset);
                tempObj2.put("rotation", draftData.imgs.get(i).rotation);
                tempObj2.put("scale", draftData.imgs.get(i).scale);
                tempObj2.put("minScale", draftData.imgs.get(i).minScale);
                tempObj2.put("xinvert", draftData.imgs.get(i).xinvert);
                root2.put(tempObj2);
            }
            grounpObject.put("imgs",root2);

            JSONArray root3 = new JSONArray();
            for (int i=0;i<draftData.texts.size();i++){
                JSONObject tempObj3 = new JSONObject();
                tempObj3.put("FontColor", draftData.texts.get(i).fontColor);
                tempObj3.put("autoStr", draftData.texts.get(i).autoStr);
                tempObj3.put("Font", draftData.texts.get(i).font);
                tempObj3.put("LayoutHeight", draftData.texts.get(i).layoutHeight);
                tempObj3.put("LayoutWidth", draftData.texts.get(i).layoutWidth);
                tempObj3.put("MaxFontSize", draftData.texts.get(i).maxFontSize);
                tempObj3.put("MinFontSize", draftData.texts.get(i).minFontSize);
                tempObj3.put("alignment", draftData.texts.get(i).alignment);
                tempObj3.put("saveTextAlign", draftData.texts.get(i).saveTextAlign);
                tempObj3.put("lineSpace", draftData.texts.get(i).lineSpace);
                tempObj3.put("saveStr", draftData.texts.get(i).saveStr);
                tempObj3.put("downFont", draftData.texts.get(i).downFont);
                tempObj3.put("DefaultSize", draftData.texts.get(i).defaultSize);
                tempObj3.put("isUserName", draftData.texts.get(i).isUserName);
                root3.put(tempObj3);
            }
            grounpObject.put("texts",root3);
            // The record is a one-element JSON array; loadDraft accepts any number of elements.
            groups.put(grounpObject);
            String s = groups.toString();
            // Writes to draftFile, not to a path built from draftName.
            writeDraftFile(s);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //加载草稿文件
    public static void loadDraft(String draftName){

        String jsonPath = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox"+ File.separator + draftName + File.separator + draftName + ".txt";
        File file = new File(jsonPath);
        if(file.exists()){
            String str = FileUtils.readFile(jsonPath);
            try {
                // Each array element becomes its own DraftData appended to ConfigStore.entries.
                JSONArray root2 = new JSONArray(str);  //解析多层
                for(int i = 0; i < root2.length(); i ++) {
                    JSONObject tempObj = root2.getJSONObject(i);
                    DraftData draftData = new DraftData();
                    // Absent keys leave DraftData's defaults. rectWidth, rectHeight and
                    // clrBackground are read as ints, the rest of the top level as strings.
                    if(tempObj.has("saveSmallPic"))   draftData.saveSmallPic = tempObj.getString("saveSmallPic");
                    if(tempObj.has("rectWidth"))   draftData.rectWidth = tempObj.getInt("rectWidth");
                    if(tempObj.has("rectHeight"))   draftData.rectHeight = tempObj.getInt("rectHeight");
                    if(tempObj.has("puzzleMode"))   draftData.puzzleMode = tempObj.getString("puzzleMode");
                    if(tempObj.has("JsonName"))   draftData.jsonName = tempObj.getString("JsonName");
                    if(tempObj.has("JsonID"))   draftData.jsonId = tempObj.getString("JsonID");
                    if(tempObj.has("colorIndex"))   draftData.colorIndex = tempObj.getString("colorIndex");
                    if(tempObj.has("wenIndex"))   draftData.wenIndex = tempObj.getString("wenIndex");
                    if(tempObj.has("repeatIndex"))   draftData.repeatIndex = tempObj.getString("repeatIndex");
                    if(tempObj.has("color"))   draftData.color = tempObj.getString("color");
                    if(tempObj.has("isModefy"))   draftData.isModefy = tempObj.getString("isModefy");
                    if(tempObj.has("clrBackground"))   draftData.clrBackground = tempObj.getInt("clrBackground");
                    if(tempObj.has("backgroud"))   draftData.background = tempObj.getString("backgroud");
                    if(tempObj.has("pic3_4"))   draftData.pic3_4 = tempObj.getString("pic3_4");
                    if(tempObj.has("pic_Size"))   draftData.picSize = tempObj.getString("pic_Size");
                    if(tempObj.has("waterColor"))   draftData.waterColor = tempObj.getString("waterColor");
                    if(tempObj.has("memoryTextAlign"))   draftData.memoryTextAlign = tempObj.getString("memoryTextAlign");
                    if(tempObj.has("header_pic"))   draftData.headerPic = tempObj.getString("header_pic");
                    if(tempObj.has("isEffDefault"))   draftData.isEffDefault = tempObj.getString("isEffDefault");
                    if(tempObj.has("effDefaultIndex"))   draftData.effDefaultIndex = tempObj.getString("effDefaultIndex");
                    if(tempObj.has("effAlph"))   draftData.effAlph = tempObj.getString("effAlph");
                    if(tempObj.has("maskFgPic"))   draftData.maskFgPic = tempObj.getString("maskFgPic");

                    if(tempObj.has("texts")){
                        JSONArray root3 = tempObj.getJSONArray("texts");
                        for(int j = 0;j<root3.length();j++){
                            JSONObject tempObj2 = root3.getJSONObject(j);
                            TemplateLayer t = new TemplateLayer();
                            if(tempObj2.has("FontColor")) t.fontColor = tempObj2.getString("FontColor");
                            if(tempObj2.has("autoStr")) t.autoStr = tempObj2.getString("autoStr");
                            if(tempObj2.has("Font")) t.font = tempObj2.getString("Font");
                            if(tempObj2.has("LayoutHeight")) t.layoutHeight = tempObj2.getString("LayoutHeight");
                            if(tempObj2.has("LayoutWidth")) t.layoutWidth = tempObj2.getString("LayoutWidth");
                            if(tempObj2.has("MaxFontSize")) t.maxFontSize = tempObj2.getString("MaxFontSize");
                            if(tempObj2.has("MinFontSize")) t.minFontSize = tempObj2.getString("MinFontSize");
                            if(tempObj2.has("alignment")) t.alignment = tempObj2.getString("alignment");
                            if(tempObj2.has("saveTextAlign")) t.saveTextAlign = tempObj2.getString("saveTextAlign");
                            if(tempObj2.has("lineSpace")) t.lineSpace = tempObj2.getString("lineSpace");
                            if(tempObj2.has("saveStr")) t.saveStr = tempObj2.getString("saveStr");
                            if(tempObj2.has("downFont")) t.downFont = tempObj2.getString("downFont");
                            if(tempObj2.has("DefaultSize")) t.defaultSize = tempObj2.getString("DefaultSize");
                            if(tempObj2.has("isUserName")) t.isUserName = tempObj2.getString("isUserName");
                            draftData.texts.add(t);
                        }
                    }
                    if(tempObj.has("imgs")){
                        JSONArray root3 = tempObj.getJSONArray("imgs");
                        for(int j = 0;j<root3.length();j++){
                            JSONObject tempObj2 = root3.getJSONObject(j);
                            DraftItem t = new DraftItem();
                            if(tempObj2.has("pic")) t.pic = tempObj2.getString("pic");
                            if(tempObj2.has("copyPic")) t.copyPic = tempObj2.getString("copyPic");
                            if(tempObj2.has("OriRotation")) t.oriRotation = tempObj2.getString("OriRotation");
                            if(tempObj2.has("effectIndex")) t.effectIndex = tempObj2.getString("effectIndex");
                            // effectAlph is the only image field read as an int.
                            if(tempObj2.has("effectAlph")) t.effectAlph = tempObj2.getInt("effectAlph");
                            if(tempObj2.has("xOffset")) t.xOffset = tempObj2.getString("xOffset");
                            if(tempObj2.has("yOffset")) t.yOffset = tempObj2.getString("yOffset");
                            if(tempObj2.has("rotation")) t.rotation = tempObj2.getString("rotation");
                            if(tempObj2.has("scale")) t.scale = tempObj2.getString("scale");
                            if(tempObj2.has("minScale")) t.minScale = tempObj2.getString("minScale");
                            if(tempObj2.has("xinvert")) t.xinvert = tempObj2.getString("xinvert");
                            draftData.imgs.add(t);
                        }
                    }
                    ConfigStore.entries.add(draftData);
                }
            }catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    //删除草稿文件
    public static boolean deleteDraft(String draftName){
        boolean bDel = false;
        // Only the first entry with this name is removed. Returns false when no entry matches or
        // when deleteDir reports failure; the entry is gone from memory even then.
        for(int i=0;i<ConfigStore.entries.size();++i) {
            if(draftName.equals(ConfigStore.entries.get(i).jsonName)) {
                ConfigStore.entries.remove(i);
                String delDraftDir = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox"+ File.separator + draftName + File.separator;
                bDel =  FileUtils.deleteDir(delDraftDir);
                break;
            }
        }
        return bDel;
    }

    //复制草稿
    public static void copyDraft(String draftName){
        // createDraftFolder also points draftFile at the new folder, which the saveDraft call at
        // the end relies on.
        String temp = generateDraftName();
        createDraftFolder(temp);
        String copyDirPath = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox"+ File.separator + temp + File.separator;
        long time = System.currentTimeMillis();
        DraftData copiedDraft = findDraft(draftName);
        DraftData entryDraft = ConfigStore.copyTemplate(copiedDraft);

        try{
            // Files are copied from the source draft's paths before entryDraft's paths are
            // rewritten below. A failed copy is printed and the later steps still run.
            for (int i=0;i < copiedDraft.imgs.size();i++) {
                String oriPath = copiedDraft.imgs.get(i).copyPic;
                FileUtils.copyFileToDir(oriPath,copyDirPath);
            }
            FileUtils.copyFileToDir(copiedDraft.saveSmallPic,copyDirPath);
        }catch (Exception e){
            e.printStackTrace();
        }
        String oldPath = "";
        int start = -1;
        String FileName = "";
        entryDraft.jsonName = temp;
        // Keeps only the name after the last '/', e.g. ".../DraftBox/old/x.jpg" becomes
        // ".../DraftBox/<new>/x.jpg"; a path without '/' is used whole as the name.
        for (int i=0;i < entryDraft.imgs.size();i++) {
            oldPath = entryDraft.imgs.get(i).copyPic;
            start = oldPath.lastIndexOf('/');
            FileName = oldPath.substring(start + 1 , oldPath.length());
            entryDraft.imgs.get(i).copyPic = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox" + File.separator + temp + File.separator + FileName;
        }
        oldPath = entryDraft.saveSmallPic;
        start = oldPath.lastIndexOf('/');
        FileName = oldPath.substring(start + 1 , oldPath.length());
        entryDraft.saveSmallPic = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox" + File.separator + temp + File.separator + FileName;
        // The copy must be in ConfigStore.entries under its new name before saveDraft looks it up.
        ConfigStore.entries.add(entryDraft);
        saveDraft(temp);
    }

    //通过草稿名查找草稿
    public static DraftData findDraft(String draftName) {
        // Returns the first entry whose jsonName matches, or null if none does.
        for(int i=0;i< ConfigStore.entries.size();++i) {
            if(ConfigStore.entries.get(i).jsonName.equals(draftName)) {
                return  ConfigStore.entries.get(i);
            }
        }
        return null;
    }

    private static void writeDraftFile(String jsonString) {
        try {
            final char[] tmp = new char[1024];
            BufferedReader in = new BufferedReader(new StringReader(jsonString));
            // FileWriter replaces the whole file; content is copied in chunks of up to 1024 chars.
            BufferedWriter out = new BufferedWriter(new FileWriter(draftFile));
            while(true) {
                int len = in.read(tmp);
                if(len == -1) {
                    break;
                }
                out.write(tmp,0,len);
            }
            out.flush();
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
