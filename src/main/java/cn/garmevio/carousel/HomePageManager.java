/*
 * Builds the home-page carousel map from a sort JSON listing theme ids and cover URLs. The JSON
 * comes from the cached file through loadLocal, or from a background SortFetcher started by
 * fetchRemote. Both reach parseSortData, which downloads http covers into resDir through
 * resolveThumbs and downloadFile, matches each id against the loaded theme lists in buildResults,
 * and swaps the result into templateMap. Only fetched JSON is written to the cache file.
 */
package cn.garmevio.carousel;

import android.content.Context;
import android.util.Log;

import cn.garmevio.log.Logger;
import cn.garmevio.business.PageImageData;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.theme.ThemeLoader;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageManager {
	private static String logTag = "MainPageResource";
	/**
	 * Keys are consecutive Integer positions from 0, and values are PageImageData or null.
	 * parseSortData swaps in a whole new map instead of editing this one, and volatile makes the
	 * new map visible to other threads.
	 */
	private static volatile HashMap templateMap = new HashMap<>();
	/**
	 * Counts entries with a non-empty id over all parses; this class never resets it.
	 */
	private static int sortCount = 0;
	private static String resDir = FileUtils.getSdRoot() + "PocoJane/appdata/HomePageRes/";
	private static String sortFilePath = resDir + "sortData.json";

	/**
	 * Returns the current map itself, not a copy; a later parse replaces the field, not this
	 * object.
	 */
	public static HashMap getTemplates(){
		Log.i(logTag,"--模板数量--"+(templateMap!=null?templateMap.size():0));
		return templateMap;
	}


	/**
	 * Checks theme lists 0 to 3 for each pair in order, numbering output positions with a running
	 * index. A pair with a local thumb gives one entry with that path and then clears thumb, so a
	 * match in a later list uses the style's cover instead. Without a thumb, the style's cover is
	 * used; a missing, blank or "none" cover ends that id's search with no entry, so later ids
	 * move up a position. An unmatched id gets a null entry: ("7","/r/7.img") found and ("9",null)
	 * unmatched give {0: image of 7, 1: null}.
	 */
	private static HashMap buildResults(Context context, List list) {
		if (list == null || list.isEmpty()) {
			return null;
		}

		HashMap results = new HashMap();
		int index = 0;
		List trackingList = null;
		for (int i = 0; i < list.size(); i++) {
			StringPair pair = (StringPair) list.get(i);
			String id = pair.getKey();
			String thumb = pair.getValue();
			boolean found = false;
			test:
			for (int b = 0; b < 4; b++) {
				trackingList = null;
				if (b >= 0 && b < ThemeLoader.themeListMap.size()) {
                    trackingList = (List) ThemeLoader.themeListMap.get(b);
                }
				if (trackingList != null) {
					for (int j = 0; j < trackingList.size(); j++) {
						ThemeData theme = (ThemeData) trackingList.get(j);
						if (theme.fileTrackingId.trim().equals(id)) {
							Logger.debug(logTag, "resId=" + id);
							if (thumb == null || thumb.trim().equals("")) {
								StyleBean bean = ThemeLoader.loadStyleBean(context, theme);
								if (bean != null && bean.coverThumb != null && !bean.coverThumb.trim().equals("none") && !bean.coverThumb.trim().equals("")) {
									// styleJsonPath already holds the whole folder: an asset
									// folder, or one under the SD root.
									if (theme.isAssert) {
										results.put(index, new PageImageData(theme.styleJsonPath + bean.coverThumb, id, false, null, null));
										index++;
									}else {
										results.put(index, new PageImageData(theme.styleJsonPath + bean.coverThumb, id, false, null, null));
										index++;
									}
									found = true;
								} else {
									found = true;
									break test;
								}
							} else {
								results.put(index, new PageImageData(thumb, id, false, null, null));
								thumb = null;
								index++;
								found = true;
								break;
							}
						}
					}
				}
			}
			if (!found) {
				results.put(index, null);
				index++;
			}
		}
		return results;
	}

	/**
	 * Parses the cached JSON without re-caching it, so the file is not rewritten with its own
	 * content; http covers not yet in resDir are downloaded on the calling thread.
	 */
	public static void loadLocal(Context mContext){
		String content = FileUtils.readFileToString(sortFilePath);
		Logger.debug(logTag,"local---content="+content);
		if (content != null && !content.trim().equals("")) {
			parseSortData(mContext,content, false);
		}
	}


	private static void resolveThumbs(List list) {
		StringPair pair;
		String thumb;
		String key;
		String localPath;
		for (int i = 0; i < list.size(); i++) {
			pair = (StringPair) list.get(i);
			thumb = pair.getValue();
			if (thumb != null && !thumb.isEmpty() && thumb.startsWith("http://")) {
				key = pair.getKey();
				key = key + ".img";
				localPath = resDir + key;
				boolean dowFlag = downloadFile(thumb, resDir, key);
				if (dowFlag) {
					pair.setValue(localPath);
				} else {
					pair.setValue(null);
				}
			} else {
				pair.setValue(null);
			}
		}
	}

	/**
	 * Returns false on a null argument, a folder that cannot be made, a key resolving outside
	 * resDir, a file that createNewFile declines, a non-200 reply or an exception. The new file
	 * starts empty, so the body is copied whenever the reported length is not 0, including -1 for
	 * an unknown length.
	 */
	public static boolean downloadFile(String thumb, String resDir, String key) {
		if(thumb==null||resDir==null||key==null)
			return false;
		boolean downloadFlag = true;
		File file = new File(resDir);
		if (!file.exists()){
			if(!file.mkdirs()){
				downloadFlag = false;
			}
		}
		if (!isInsideDir(file, new File(file, key))) {
			return false;
		}
		if(downloadFlag) {
			String path = resDir + key;
			File resFile = new File(path);
			// An existing file counts as downloaded and no request is made.
			if (resFile != null && resFile.exists()) {
				downloadFlag = true;
			} else {
				boolean createFlag = false;
				try {
					createFlag = resFile.createNewFile();
					if (!createFlag) {
						return false;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				long file_length = resFile.length();
				HttpURLConnection conn = null;
				InputStream in = null;
				FileOutputStream oos = null;
				try {
					URL url = new URL(thumb);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(40000);
					conn.setReadTimeout(90000);//读超时90s
					conn.setDoInput(true);
					conn.connect();
					int code = conn.getResponseCode();
					if (code == 200) {
						int totalLength = conn.getContentLength();
						if (file_length != totalLength) {
							in = conn.getInputStream();
							ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
							byte[] b = new byte[10240];
							oos = new FileOutputStream(path);
							int len = 0;
							while ((len = in.read(b, 0, b.length)) != -1) {
								oos.write(b, 0, len);
							}
							oos.close();
							bytesOut.close();
							in.close();
						}
					} else {
						downloadFlag = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					downloadFlag = false;

				} finally {
					if (oos != null) {
						try {
							oos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
					// Without this delete, the exists() check above would take a partial or empty
					// file for a finished download on the next call.
					if (!downloadFlag) {
						resFile.delete();
					}
				}
			}
		}
		return downloadFlag;
	}

	/**
	 * The added separator stops a sibling such as HomePageResX from passing the prefix test and
	 * makes the folder itself fail. Canonical paths resolve ".." first, so "../x.img" is refused.
	 * An IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File target) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Each call with a network available starts its own fetch thread; otherwise nothing happens.
	 */
	public static void fetchRemote(Context context) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			Thread thread = new Thread(new SortFetcher(context));
			thread.start();
		}
	}

	/**
	 * Expects an object whose "sort" array holds objects with "id" and optional "coverThumbURL";
	 * blank or missing ids are dropped. A JSONException stops parsing there but keeps earlier
	 * entries. With no entries nothing changes. Otherwise the map is swapped only if buildResults
	 * produced entries, yet the raw content is cached whenever cacheJson is set.
	 */
	static void parseSortData(Context context,String content, boolean cacheJson) {
		if (content != null && !content.trim().isEmpty()) {
			List<StringPair> list = null;
			try {
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.has("sort")) {
					list = new ArrayList<StringPair>();
					JSONArray jsonArray = jsonObject.getJSONArray("sort");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						String resId = null;
						String thumb = null;
						if (obj.has("id")) {
							resId = obj.getString("id").trim();
						}
						if (obj.has("coverThumbURL")) {
							thumb = obj.getString("coverThumbURL").trim();
						}
						if (resId != null && !resId.isEmpty()) {
							list.add(new StringPair(resId, thumb));
							sortCount++;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (list == null || list.isEmpty()) {
				return;
			}

			resolveThumbs(list);
			final HashMap results = buildResults(context,list);
			if (results != null && !results.isEmpty()) {
				synchronized (HomePageManager.class) {
					templateMap = results;
				}
			}
			if (cacheJson) {
				File file = new File(sortFilePath);
				if (file.exists()) {
					file.delete();
				}
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				OutputStream out = null;
				try {
					out = new FileOutputStream(file);
					byte[] data = content.getBytes();
					out.write(data, 0, data.length);
					out.flush();
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
