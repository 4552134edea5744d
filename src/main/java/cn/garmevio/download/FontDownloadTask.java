/*
 * Downloads one font file for a ThemeData on an AsyncTask, writing into a temporary file named
 * after the final path plus "tmp". doInBackground takes the url from resArr "info", downloads it
 * and replaces "info" with the bare file name. onPostExecute then renames the temporary file,
 * stores the full local path in "info", clears needDown and writes the theme to the
 * downloaded-fonts record. State is shared through the FontDownloader, whose filePath, theme,
 * logTag and callback are read on both threads.
 */
package cn.garmevio.download;

import android.os.AsyncTask;

import cn.garmevio.log.Logger;
import cn.garmevio.model.ThemeData;
import cn.garmevio.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class FontDownloadTask extends AsyncTask<ThemeData, Integer, Boolean> {
    final FontDownloader owner;

    public FontDownloadTask(final FontDownloader downloader) {
        owner = downloader;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (owner.callback != null) {
            owner.callback.onStart();
        }
    }

    @Override
    protected Boolean doInBackground(ThemeData... themeDatas) {
        // Only the first ThemeData passed to execute is used.
        ThemeData td = themeDatas[0];
        HashMap<String, Object> hashMap = td.resArr;

        String httpUrlString = (String) hashMap.get("info");
        String foldPath = td.styleJsonPath;
        int sindex = httpUrlString.lastIndexOf("/");
        int eindex = httpUrlString.length();
        String fileName = httpUrlString.substring(sindex + 1, eindex);
        owner.filePath = foldPath + fileName;

        // 下载之前先判断是否存在临时字库文件
        if (FileUtils.exists(owner.filePath + "tmp")) {
            boolean res = FileUtils.deleteFile(owner.filePath + "tmp");
            Logger.debug(owner.logTag, "id --> " + owner.theme.fileTrackingId + "下载之前删除可能存在的临时文件  mFilePath+ tmp--》" + owner.filePath + "tmp" + "  res --> " + res);
        }

        if (httpUrlString != null && owner.filePath != null) {
            File file = new File(owner.filePath + "tmp");

            // The temporary file exists here only if deleting it failed; then the task reports
            // success without downloading.
            if (!file.exists()) {
                try {
                    // If createNewFile returns false the task fails; an IOException is only
                    // printed and the download still goes on.
                    boolean evc = file.createNewFile();
                    if (!evc) return false;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A freshly created file is empty, so this is 0 and a body is written unless the
                // server reports a length of 0.
                long currentfileLength = file.length();

                try {
                    URL url = new URL(httpUrlString);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(40000);
                    connection.setReadTimeout(90000);
                    connection.setDoInput(true);
                    connection.connect();

                    // Any other status code falls through to the final return false.
                    if (connection.getResponseCode() == 200) {
                        int downLodefileLength = connection.getContentLength();

                        if (currentfileLength != downLodefileLength) { // 已存在文件的长度不等于服务器返回文件的长度
                            InputStream is = connection.getInputStream();
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            byte[] buffer = new byte[10240];
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(owner.filePath + "tmp");
                                int len = 0;
                                int allReadLength = 0;

                                while ((len = is.read(buffer, 0, 10240)) != -1) {
                                    allReadLength += len;
                                    // Example: 5120 of 10240 bytes gives 50. getContentLength returns
                                    // -1 when the length is unknown, so no progress is reported then.
                                    if (downLodefileLength > 0) {
                                        publishProgress((int) ((allReadLength / (float) downLodefileLength) * 100));
                                    }
                                    fos.write(buffer, 0, len);
                                }
                            } finally {
                                try {
                                    if (fos != null) fos.close();
                                    bos.close();
                                } finally {
                                    is.close();
                                }
                            }
                        }

                        // The bare file name is stored here; onPostExecute finds no slash in it,
                        // so it rebuilds the full path from styleJsonPath.
                        hashMap.put("info", fileName);
                        return true;
                    }
                } catch (Exception e) {
                    // Connection and read errors, including the 40 s connect and 90 s read
                    // timeouts, make the task fail.
                    Logger.debug(owner.logTag, "id --> " + owner.theme.fileTrackingId + "Exception e");
                    e.printStackTrace();
                    Logger.print(e.getMessage());
                    return false;
                }
            } else {
                Logger.debug("zero5", "文件已存在知己返回表 下载成功");
                return true;
            }
        }


        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            {

                // The rename, the path update and the persisting run whether or not a callback is set.
                // The rename comes first, so the saved path names the final file.
                boolean res = FileUtils.rename( owner.filePath + "tmp", owner.filePath);
                Logger.debug(owner.logTag, "id --> " + owner.theme.fileTrackingId + "重名名结果result--->" + res);

                String httpUrlString = (String) owner.theme.resArr.get("info");
                int sindex = httpUrlString.lastIndexOf("/");
                int eindex = httpUrlString.length();
                String fileName = httpUrlString.substring(sindex + 1, eindex);
                owner.theme.resArr.put("info", owner.theme.styleJsonPath + fileName);
                owner.theme.needDown = false;
                Logger.debug(owner.logTag, "info--> " + owner.theme.styleJsonPath + fileName);

                // String literals are interned, so every task locking this same literal shares one
                // lock and the record file is written by one task at a time.
                synchronized ("PocoJane/appdata/Fonts/downed_font_zip.obj") {
                    ThemeData.writeThemeDataToFile(owner.theme, FileUtils.getRootPath() + "PocoJane/appdata/Fonts/downed_font_zip.obj");
                }

                if (owner.callback != null) {
                    owner.callback.onSuccess();
                }
                owner.theme.needDown = false;
                owner.theme.fontsResDownloader = null;
                Logger.debug(owner.logTag, "mThemeData--> " + owner.theme.toString());
                Logger.debug(owner.logTag, "id --> " + owner.theme.fileTrackingId + " mDownCallback.success()");
            }
        } else {
            // On failure the theme is marked to download again and detached from its downloader
            // only when a callback is set; without one nothing changes.
            if (owner.callback != null) {
                owner.theme.needDown = true;
                owner.theme.fontsResDownloader = null;
                owner.callback.onFail();
                Logger.debug(owner.logTag, "id --> " + owner.theme.fileTrackingId + " mDownCallback.fail()");
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Runs on the main thread with the percent sent by publishProgress.
        if (owner.callback != null) {
            owner.callback.onProgress(values[0]);
            Logger.debug(owner.logTag, "id --> " + owner.theme.fileTrackingId + "mDownCallback.downing( " + values[0] + "); ");
        }
    }
}
