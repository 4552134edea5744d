/*
 * Describes one downloadable theme and stores lists of themes in a single file using Java
 * serialization. Each write opens the file in append mode. On an existing file it cuts the new
 * stream header and writes a reset mark, so the whole file reads back as one continuous object
 * stream. Reading walks that stream through a class filter and returns null on any failure.
 * Transient download references are never stored.
 */
package cn.garmevio.model;

import cn.garmevio.download.FontDownloader;
import cn.garmevio.download.ResDownloader;
import cn.garmevio.draft.SectionInfo;
import cn.garmevio.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ThemeData implements Serializable, Cloneable{
    /**
     * Raw map that is serialized with the object. clone gives the copy its own shallow HashMap, so
     * adding or removing keys in one object does not affect the other.
     */
    public HashMap resArr = null;
    public int order;
    public String thumb80;
    public String thumb120;
    public int trackingCode;
    public int themeId;
    public int resTypeId;
    public int size;
    public String styleJsonPath = null;
    public int theme;
    public String fileTrackingId = null;
    public String tags;
    public String name = null;
    public int type = 0;
    public String resType = null;


    /**
     * HistoryThemeUtils skips themes with this flag set when filtering, adding or deleting
     * history.
     */
    public boolean needDown = false;
    /**
     * Transient, like the two downloaders below: it is never written to the file and is null in
     * every object read back.
     */
    public transient SectionInfo downloadTask = null;


    @Override
    public String toString() {
        return "ThemeData [id=" + themeId + ", file_tracking_id=" + fileTrackingId + ", name=" + name + ", type=" + type
                + ", restype=" + resType + ", restype_id=" + resTypeId + ", order=" + order + ", tracking_code="
                + trackingCode + ", tags=" + tags + ", thumb_80=" + thumb80 + ", thumb_120=" + thumb120 + ", res_arr="
                + resArr + ", size=" + size + ", styleJsonPath=" + styleJsonPath + ", thumbsPath=" + ", theme=" + theme
                + ", needDown=" + needDown + ", mStyleResDownLoad=" + styleResDownloader
                + ", mFontsResDonLoad=" + fontsResDownloader + ", bmpWeight=" + bmpWeight
                + ", isAssert=" + isAssert + "]";
    }

    public transient ResDownloader styleResDownloader = null;
    public transient FontDownloader fontsResDownloader = null;

    public int bmpWeight = 0;

    public boolean isAssert = false;

    public static void writeThemeDatasToFile(List<ThemeData> targetThemeDatas, String testTag) {
        try {
            // Existence is checked before the stream opens, because opening in append mode creates
            // the file and would hide whether a header is already there.
            boolean fileExist = false;
            File testfile = new File(testTag);
            if (testfile.exists()) {
                fileExist = true;
            }
            try (FileOutputStream fileOut = new FileOutputStream(testTag, true)) {
                // Building the ObjectOutputStream writes the 4-byte stream header at once, so on
                // an existing file the channel sits 4 bytes past the old end.
                ObjectOutputStream objOut = new ObjectOutputStream(fileOut);
                if (fileExist) {
                    // 追加写入时去掉新写入的流头
                    long offset = fileOut.getChannel().position() - 4;
                    fileOut.getChannel().truncate(offset);
                    // The reader's handle table still holds the earlier objects: a reset mark makes it
                    // number this part's objects from the start, as the writer does.
                    objOut.reset();
                }
                for (ThemeData t : targetThemeDatas) {
                    objOut.writeObject(t);
                }
                // Closing objOut flushes its buffered objects into fileOut before the resource
                // block closes fileOut. Without this step the last objects could be lost.
                objOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeThemeDataToFile(ThemeData targetThemeData, String testTag) {
        Logger.debug("serialThemeDataw","writeObj2File filename "+testTag);
        Logger.debug("serialThemeDataw","writeObj2File themeData "+targetThemeData.toString());
        writeThemeDatasToFile(Collections.singletonList(targetThemeData), testTag);
    }

    /*
    获取本地保存的素材信息
     */
    public static List<ThemeData> readThemeDatasFromFile(String filePath){
        Logger.debug("serialThemeDatar","readObjsFromFile -- filename "+filePath );
        List<ThemeData> themeDatas = new ArrayList<ThemeData>();
        try {
            try (FileInputStream fis = new FileInputStream(filePath)) {
            ObjectInputStream ois = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isStoredTypeAllowed(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in theme data file");
                    }
                    return super.resolveClass(desc);
                }
            };
            // Reads objects until the file has no bytes left, so all appended batches come back in
            // write order. A file holding only a header gives an empty list.
            while (fis.available() > 0) {
                themeDatas.add((ThemeData) ois.readObject());
            }

            ois.close();
            if (themeDatas != null) {
                Logger.debug("serialThemeDatar", "readObjsFromFile -- themeDatas  " + themeDatas.toString());
            }
            return themeDatas;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only through a caught exception, including a rejected class
        // (InvalidClassException is an IOException). Any failure therefore yields null rather than
        // the objects read so far.
        return null;
    }

    /**
     * Accepts ThemeData, classes directly in java.lang or java.util, and arrays of these or of
     * primitives. Example: "[[Ljava.lang.String;" loses both brackets, then its L and ;, leaving
     * java.lang.String, which passes; "[B" ends as the one-letter code B and passes.
     */
    private static boolean isStoredTypeAllowed(String name) {
        String n = name;
        boolean array = false;
        while (n.startsWith("[")) {
            n = n.substring(1);
            array = true;
        }
        if (array) {
            if (n.length() == 1) {
                return true;
            }
            n = n.substring(1, n.length() - 1);
        }
        if (n.equals(ThemeData.class.getName())) {
            return true;
        }
        int dot = n.lastIndexOf('.');
        String pkg = dot < 0 ? "" : n.substring(0, dot);
        // Packages must match exactly, so classes in java.util.concurrent are refused.
        return pkg.equals("java.lang") || pkg.equals("java.util");
    }

    @Override
    public Object clone(){
        ThemeData themeData = null;
        try {
            themeData = (ThemeData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // A null resArr stays null in the copy.
        themeData.resArr = resArr == null ? null : (HashMap) resArr.clone();

        // super.clone copies every other field by reference, including the transient downloaders
        // and downloadTask.
        return themeData;
    }
}
