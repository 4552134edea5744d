/*
 * Keeps drafts on disk as folders under the root path plus "PocoJane/appdata/DraftBox", each
 * holding a JSON record named after the folder plus copied images, and mirrors them in memory as
 * DraftData objects in ConfigStore.entries. loadDraft parses a record into a DraftData with
 * TemplateLayer and DraftItem lists and appends it, while saveDraft turns an entry back into the
 * same JSON keys. The shared static draftFile links the two halves: createDraftFolder sets it, and
 * writeDraftFile, reached only through saveDraft, writes there. So createDraftFolder must run for
 * a draft before saveDraft, and copyDraft follows that order.
 */
package cn.garmevio.draft;

import android.content.Context;

import cn.garmevio.effect.FontItem;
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
     * Folder of the draft last passed to createDraftFolder, assigned there on every call.
     */
    public static File draftDir;
    /**
     * Record file of the draft last passed to createDraftFolder; writeDraftFile writes here
     * whatever name saveDraft was given, so it stays null until createDraftFolder has run.
     */
    public static File draftFile;

    //加载已有草稿
    public static void loadAllDrafts(){
        // Every entry in DraftBox is treated as a draft name; loadDraft appends to
        // ConfigStore.entries without clearing it, so a second call adds each draft again.
        File file = new File(FileUtils.getRootPath()+"PocoJane/appdata/DraftBox");
        if(file.exists()){
            File[] files = file.listFiles();
            // listFiles returns null when the path is not a readable directory, and the null check
            // ends the loop at once in that case.
            for (int i = 0; files != null && i < files.length; i++) {
                // Only the name is passed; a plain file in DraftBox becomes a name whose
                // "<name>/<name>.txt" does not exist, so loadDraft skips it.
                loadDraft(files[i].getName());
            }
        }
    }

    //创建草稿文件夹
    public static void createDraftFolder(String draftName) {
        String temp1 = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox"+ File.separator;
        File test = new File(temp1);
        if(!test.exists()) {
            // The check uses the full root path, while FileUtils.createDir is given the path
            // without the root prefix.
            FileUtils.createDir("PocoJane"+"/appdata/"+"DraftBox"+File.separator);
        }
        String temp2 = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox";
        draftDir = new File(temp2, draftName);
        if(!draftDir.exists()) {
            // mkdirs also creates any missing parent folders, so the draft folder appears even if
            // the step above did not.
            draftDir.mkdirs();
        }
        //创建草稿记录文件
        try {
            String temp = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox"+ File.separator + draftName;
            String temp3 = draftName+ ".txt";
            // draftFile is assigned before the file is created, so it holds the path even if
            // createNewFile fails; for draftName "abc" it is DraftBox/abc/abc.txt.
            draftFile = new File(temp, temp3);
            if(!draftFile.exists()){
                // Only a missing file is created, so an existing record keeps its contents until
                // saveDraft rewrites it.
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
    public static void renameDraftImages(String draftName, FontItem[] imgArr, Context context){
        // Null imgArr means the saved draft's own pictures: each source is copied into the draft
        // folder and the copy renamed to the item's draftPath. The draft must already be in
        // ConfigStore.entries.
        if(imgArr == null) {
            //重命名贴纸图片
            DraftData draftData = findDraft(draftName);
            // findDraft returns null for an unknown name, and this loop sits outside the try, so
            // the failure is not caught by the handler below.
            for(int i=0;i<draftData.items.size();++i){
                try{
                    // copyFileToDir returns the path of the copy inside the draft folder; that
                    // copy is then moved to the item's stored draftPath.
                    String picPath = FileUtils.copyFileToDir(((DraftItem) draftData.items.get(i)).source,FileUtils.getRootPath() + "PocoJane/appdata/DraftBox"+ File.separator+draftName);
                    File srcFile = new File(picPath);
                    if(srcFile.exists()){
                        String copyPicPath = ((DraftItem) draftData.items.get(i)).draftPath;

                        File desFile = new File(copyPicPath);
                        // The renameTo result is ignored; if the move fails the copy stays under
                        // its copied name and the loop goes on.
                        srcFile.renameTo(desFile);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            // Here each FontItem label is used as the source file path, and copies keep their
            // names apart from the extension.
            for(int i=0;i<imgArr.length;++i){
                try{
                    String picPath = FileUtils.copyFileToDir(imgArr[i].label,FileUtils.getRootPath() + "PocoJane/appdata/DraftBox"+ File.separator+draftName);
                    File srcFile = new File(picPath);
                    if(srcFile.exists()){
                        // The extension is swapped for ".ing", e.g. "…/abc/star.png" becomes
                        // "…/abc/star.ing"; with no '.' lastIndexOf gives -1, substring throws,
                        // and the catch below skips that item.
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
        long time = System.currentTimeMillis();
        // Seconds resolution, formatted as the 14 digits yyyyMMddHHmmss.
        String daTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(time));
        // Math.random()*100 lies in [0,100), so the cast gives 0 to 99 without padding; the name
        // is 15 or 16 characters, e.g. the 14 digits then "7".
        String str = String.format("%d", (int)(Math.random()*100));
        return (daTime + str);
    }

    //存储草稿文件
    public static void saveDraft(String draftName) {
        DraftData draftData = null;
        // Same first-match search as findDraft; the draft must already be in ConfigStore.entries,
        // since a null draftData fails at the first put with an exception the JSONException
        // handler does not catch.
        for (int i = 0; i < ConfigStore.entries.size(); i++) {
            if(((DraftData) ConfigStore.entries.get(i)).key.equals(draftName)){
                draftData = (DraftData) ConfigStore.entries.get(i);
                break;
            }
        }
        try {
            StringBuilder sb = new StringBuilder();
            List<String> strs = new ArrayList<String>();
            // The record is a JSON array holding one object; loadDraft walks the array and makes
            // one entry per object.
            JSONArray groups = new JSONArray();
            // JSON keys differ from field names (thumbPath is stored as "saveSmallPic"), and each
            // key here must match the one loadDraft reads, or the value is lost on reload.
            JSONObject grounpObject =new JSONObject();
            grounpObject.put("saveSmallPic", draftData.thumbPath);
            grounpObject.put("rectWidth", draftData.width);
            grounpObject.put("rectHeight", draftData.height);
            grounpObject.put("puzzleMode", draftData.type);
            grounpObject.put("JsonName", draftData.key);
            grounpObject.put("JsonID", draftData.name);
            grounpObject.put("colorIndex", draftData.colorIndex);
            grounpObject.put("wenIndex", draftData.textureIndex);
            grounpObject.put("repeatIndex", draftData.styleIndex);
            grounpObject.put("color", draftData.colorHex);
            grounpObject.put("isModefy", draftData.fromDraft);
            grounpObject.put("clrBackground", draftData.title);
            grounpObject.put("backgroud", draftData.subTitle);
            grounpObject.put("pic3_4", draftData.author);
            grounpObject.put("pic_Size", draftData.textScale);
            grounpObject.put("waterColor", draftData.blendColor);
            grounpObject.put("memoryTextAlign", draftData.vertical);
            grounpObject.put("header_pic", draftData.userHead);
            grounpObject.put("isEffDefault", draftData.showNickname);
            grounpObject.put("effDefaultIndex", draftData.offsetX);
            grounpObject.put("effAlph", draftData.offsetY);
            grounpObject.put("maskFgPic", draftData.extraInfo);

            JSONArray root2 = new JSONArray();
            // One object per DraftItem, in list order, under "imgs".
            for (int i=0;i<draftData.items.size();i++) {
                JSONObject tempObj2 = new JSONObject();
                tempObj2.put("pic", ((DraftItem) draftData.items.get(i)).source);
                tempObj2.put("copyPic", ((DraftItem) draftData.items.get(i)).draftPath);
                tempObj2.put("OriRotation", ((DraftItem) draftData.items.get(i)).weight);
                tempObj2.put("effectIndex", ((DraftItem) draftData.items.get(i)).selectedIndex);
                tempObj2.put("effectAlph", ((DraftItem) draftData.items.get(i)).index);
                tempObj2.put("xOffset", ((DraftItem) draftData.items.get(i)).paddingX);
                tempObj2.put("yOffset", ((DraftItem) draftData.items.get(i)).paddingY);
                tempObj2.put("rotation", ((DraftItem) draftData.items.get(i)).rotation);
                tempObj2.put("scale", ((DraftItem) draftData.items.get(i)).scale);
                tempObj2.put("minScale", ((DraftItem) draftData.items.get(i)).threshold);
                tempObj2.put("xinvert", ((DraftItem) draftData.items.get(i)).enabled);
                root2.put(tempObj2);
            }
            grounpObject.put("imgs",root2);

            JSONArray root3 = new JSONArray();
            // One object per TemplateLayer, in list order, under "texts".
            for (int i=0;i<draftData.layers.size();i++){
                JSONObject tempObj3 = new JSONObject();
                tempObj3.put("FontColor", ((TemplateLayer) draftData.layers.get(i)).color);
                tempObj3.put("autoStr", ((TemplateLayer) draftData.layers.get(i)).initText);
                tempObj3.put("Font", ((TemplateLayer) draftData.layers.get(i)).font);
                tempObj3.put("LayoutHeight", ((TemplateLayer) draftData.layers.get(i)).height);
                tempObj3.put("LayoutWidth", ((TemplateLayer) draftData.layers.get(i)).width);
                tempObj3.put("MaxFontSize", ((TemplateLayer) draftData.layers.get(i)).y);
                tempObj3.put("MinFontSize", ((TemplateLayer) draftData.layers.get(i)).x);
                tempObj3.put("alignment", ((TemplateLayer) draftData.layers.get(i)).align);
                tempObj3.put("saveTextAlign", ((TemplateLayer) draftData.layers.get(i)).editable);
                tempObj3.put("lineSpace", ((TemplateLayer) draftData.layers.get(i)).scale);
                tempObj3.put("saveStr", ((TemplateLayer) draftData.layers.get(i)).text);
                tempObj3.put("downFont", ((TemplateLayer) draftData.layers.get(i)).path);
                tempObj3.put("DefaultSize", ((TemplateLayer) draftData.layers.get(i)).content);
                tempObj3.put("isUserName", ((TemplateLayer) draftData.layers.get(i)).nickname);
                root3.put(tempObj3);
            }
            grounpObject.put("texts",root3);
            groups.put(grounpObject);
            String s = groups.toString();
            // The compact JSON goes to draftFile, the file of the last created folder, not to a
            // path built from draftName.
            writeDraftFile(s);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //加载草稿文件
    public static void loadDraft(String draftName){

        // Same layout as createDraftFolder: DraftBox/<name>/<name>.txt; a draft folder without
        // this file loads nothing.
        String jsonPath = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox"+ File.separator + draftName + File.separator + draftName + ".txt";
        File file = new File(jsonPath);
        if(file.exists()){
            String str = FileUtils.readFile(jsonPath);
            try {
                // The text must be a JSON array; a top-level object or bad text throws
                // JSONException and nothing from this file is added.
                JSONArray root2 = new JSONArray(str);  //解析多层
                for(int i = 0; i < root2.length(); i ++) {
                    JSONObject tempObj = root2.getJSONObject(i);
                    DraftData draftData = new DraftData();
                    // Absent keys leave DraftData's defaults. rectWidth, rectHeight and
                    // clrBackground (width, height, title) are read as ints, the rest of the top
                    // level as strings.
                    if(tempObj.has("saveSmallPic"))   draftData.thumbPath = tempObj.getString("saveSmallPic");
                    if(tempObj.has("rectWidth"))   draftData.width = tempObj.getInt("rectWidth");
                    if(tempObj.has("rectHeight"))   draftData.height = tempObj.getInt("rectHeight");
                    if(tempObj.has("puzzleMode"))   draftData.type = tempObj.getString("puzzleMode");
                    if(tempObj.has("JsonName"))   draftData.key = tempObj.getString("JsonName");
                    if(tempObj.has("JsonID"))   draftData.name = tempObj.getString("JsonID");
                    if(tempObj.has("colorIndex"))   draftData.colorIndex = tempObj.getString("colorIndex");
                    if(tempObj.has("wenIndex"))   draftData.textureIndex = tempObj.getString("wenIndex");
                    if(tempObj.has("repeatIndex"))   draftData.styleIndex = tempObj.getString("repeatIndex");
                    if(tempObj.has("color"))   draftData.colorHex = tempObj.getString("color");
                    if(tempObj.has("isModefy"))   draftData.fromDraft = tempObj.getString("isModefy");
                    if(tempObj.has("clrBackground"))   draftData.title = tempObj.getInt("clrBackground");
                    if(tempObj.has("backgroud"))   draftData.subTitle = tempObj.getString("backgroud");
                    if(tempObj.has("pic3_4"))   draftData.author = tempObj.getString("pic3_4");
                    if(tempObj.has("pic_Size"))   draftData.textScale = tempObj.getString("pic_Size");
                    if(tempObj.has("waterColor"))   draftData.blendColor = tempObj.getString("waterColor");
                    if(tempObj.has("memoryTextAlign"))   draftData.vertical = tempObj.getString("memoryTextAlign");
                    if(tempObj.has("header_pic"))   draftData.userHead = tempObj.getString("header_pic");
                    if(tempObj.has("isEffDefault"))   draftData.showNickname = tempObj.getString("isEffDefault");
                    if(tempObj.has("effDefaultIndex"))   draftData.offsetX = tempObj.getString("effDefaultIndex");
                    if(tempObj.has("effAlph"))   draftData.offsetY = tempObj.getString("effAlph");
                    if(tempObj.has("maskFgPic"))   draftData.extraInfo = tempObj.getString("maskFgPic");

                    // Layers and images are independent keys; a record missing either leaves that
                    // list as DraftData created it.
                    if(tempObj.has("texts")){
                        JSONArray root3 = tempObj.getJSONArray("texts");
                        for(int j = 0;j<root3.length();j++){
                            JSONObject tempObj2 = root3.getJSONObject(j);
                            TemplateLayer t = new TemplateLayer();
                            if(tempObj2.has("FontColor")) t.color = tempObj2.getString("FontColor");
                            if(tempObj2.has("autoStr")) t.initText = tempObj2.getString("autoStr");
                            if(tempObj2.has("Font")) t.font = tempObj2.getString("Font");
                            if(tempObj2.has("LayoutHeight")) t.height = tempObj2.getString("LayoutHeight");
                            if(tempObj2.has("LayoutWidth")) t.width = tempObj2.getString("LayoutWidth");
                            if(tempObj2.has("MaxFontSize")) t.y = tempObj2.getString("MaxFontSize");
                            if(tempObj2.has("MinFontSize")) t.x = tempObj2.getString("MinFontSize");
                            if(tempObj2.has("alignment")) t.align = tempObj2.getString("alignment");
                            if(tempObj2.has("saveTextAlign")) t.editable = tempObj2.getString("saveTextAlign");
                            if(tempObj2.has("lineSpace")) t.scale = tempObj2.getString("lineSpace");
                            if(tempObj2.has("saveStr")) t.text = tempObj2.getString("saveStr");
                            if(tempObj2.has("downFont")) t.path = tempObj2.getString("downFont");
                            if(tempObj2.has("DefaultSize")) t.content = tempObj2.getString("DefaultSize");
                            if(tempObj2.has("isUserName")) t.nickname = tempObj2.getString("isUserName");
                            draftData.layers.add(t);
                        }
                    }
                    if(tempObj.has("imgs")){
                        JSONArray root3 = tempObj.getJSONArray("imgs");
                        for(int j = 0;j<root3.length();j++){
                            JSONObject tempObj2 = root3.getJSONObject(j);
                            DraftItem t = new DraftItem();
                            if(tempObj2.has("pic")) t.source = tempObj2.getString("pic");
                            if(tempObj2.has("copyPic")) t.draftPath = tempObj2.getString("copyPic");
                            if(tempObj2.has("OriRotation")) t.weight = tempObj2.getString("OriRotation");
                            if(tempObj2.has("effectIndex")) t.selectedIndex = tempObj2.getString("effectIndex");
                            // effectAlph (index) is the only image field read as an int.
                            if(tempObj2.has("effectAlph")) t.index = tempObj2.getInt("effectAlph");
                            if(tempObj2.has("xOffset")) t.paddingX = tempObj2.getString("xOffset");
                            if(tempObj2.has("yOffset")) t.paddingY = tempObj2.getString("yOffset");
                            if(tempObj2.has("rotation")) t.rotation = tempObj2.getString("rotation");
                            if(tempObj2.has("scale")) t.scale = tempObj2.getString("scale");
                            if(tempObj2.has("minScale")) t.threshold = tempObj2.getString("minScale");
                            if(tempObj2.has("xinvert")) t.enabled = tempObj2.getString("xinvert");
                            draftData.items.add(t);
                        }
                    }
                    // An entry is added only after its object parses fully; a JSONException
                    // mid-object drops that object and any later ones, but earlier objects stay
                    // added.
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
        // Only the first entry with this key is removed, and the loop stops there.
        for(int i=0;i<ConfigStore.entries.size();++i) {
            if(draftName.equals(((DraftData) ConfigStore.entries.get(i)).key)) {
                ConfigStore.entries.remove(i);
                String delDraftDir = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox"+ File.separator + draftName + File.separator;
                // The entry is already out of memory even if deleting the folder fails; the return
                // is false when no key matched or deleteDir reported failure.
                bDel =  FileUtils.deleteDir(delDraftDir);
                break;
            }
        }
        return bDel;
    }

    //复制草稿
    public static void copyDraft(String draftName){
        String temp = generateDraftName();
        // This also points draftFile at the new record, which saveDraft at the end of this method
        // writes.
        createDraftFolder(temp);
        String copyDirPath = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox"+ File.separator + temp + File.separator;
        long time = System.currentTimeMillis();
        // The source draft must be in ConfigStore.entries; its items and thumbnail supply the
        // files to copy.
        DraftData copiedDraft = findDraft(draftName);
        // entryDraft is changed below and added under the new name, while copiedDraft is only
        // read.
        DraftData entryDraft = ConfigStore.copyTemplate(copiedDraft);

        try{
            for (int i=0;i < copiedDraft.items.size();i++) {
                // Files are copied from each item's draftPath, the file already inside the source
                // folder, not from the original source picture.
                String oriPath = ((DraftItem) copiedDraft.items.get(i)).draftPath;
                FileUtils.copyFileToDir(oriPath,copyDirPath);
            }
            FileUtils.copyFileToDir(copiedDraft.thumbPath,copyDirPath);
        }catch (Exception e){
            // A failed copy skips the remaining copies, but the new entry and its record are still
            // written.
            e.printStackTrace();
        }
        String oldPath = "";
        int start = -1;
        String FileName = "";
        // The new key lets saveDraft(temp) find this entry.
        entryDraft.key = temp;
        for (int i=0;i < entryDraft.items.size();i++) {
            oldPath = ((DraftItem) entryDraft.items.get(i)).draftPath;
            start = oldPath.lastIndexOf('/');
            // The file name is everything after the last '/', e.g. "…/DraftBox/old/p1.ing" gives
            // "p1.ing", which becomes "…/DraftBox/<temp>/p1.ing"; with no '/' the whole path is
            // kept as the name.
            FileName = oldPath.substring(start + 1 , oldPath.length());
            ((DraftItem) entryDraft.items.get(i)).draftPath = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox" + File.separator + temp + File.separator + FileName;
        }
        oldPath = entryDraft.thumbPath;
        start = oldPath.lastIndexOf('/');
        FileName = oldPath.substring(start + 1 , oldPath.length());
        // The thumbnail path is rebuilt the same way so it points at the copy made above.
        entryDraft.thumbPath = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox" + File.separator + temp + File.separator + FileName;
        // The entry must be added before saveDraft, which looks the name up in
        // ConfigStore.entries.
        ConfigStore.entries.add(entryDraft);
        saveDraft(temp);
    }

    //通过草稿名查找草稿
    public static DraftData findDraft(String draftName) {
        // Returns the first entry whose key matches, or null if none does.
        for(int i=0;i< ConfigStore.entries.size();++i) {
            if(((DraftData) ConfigStore.entries.get(i)).key.equals(draftName)) {
                return  (DraftData) ConfigStore.entries.get(i);
            }
        }
        return null;
    }

    /**
     * Overwrites draftFile, since FileWriter does not append, copying the string through a
     * 1024-char buffer in the platform's default charset; the writer is closed by
     * try-with-resources.
     */
    private static void writeDraftFile(String jsonString) {
        try (BufferedWriter out = new BufferedWriter(new FileWriter(draftFile))) {
            final char[] tmp = new char[1024];
            BufferedReader in = new BufferedReader(new StringReader(jsonString));
            while(true) {
                // read returns -1 once the string is used up, which ends the loop; each chunk is
                // written with its real length.
                int len = in.read(tmp);
                if(len == -1) {
                    break;
                }
                out.write(tmp,0,len);
            }
            out.flush();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
