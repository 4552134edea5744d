/*
 * Keeps business templates in two in-process maps keyed by business id. The memory map is filled
 * from local JSON files or by putBusiness; the remote map holds the last template loadFromUrl
 * produced. loadFromFile reads disk only on a memory miss, while loadFromUrl downloads on every
 * call. The many getters each read one field of the memory-cached template. saveBusiness writes a
 * memory-cached template back to a business.json file, and downloadText is the plain HTTP GET
 * behind loadFromUrl.
 */
package cn.garmevio.business2;

import android.content.Context;

import cn.garmevio.log.Logger;
import cn.garmevio.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class BusinessCache
{
	/**
	 * Single shared instance; the context from the first getInstance call is the one kept.
	 */
	private static BusinessCache instance;
	private Context context;
	/**
	 * Templates by id, filled by loadFromFile and putBusiness and read by getBusiness and every
	 * field getter.
	 */
	private final HashMap memoryCache;
	/**
	 * Last loadFromUrl result for each id, possibly null, read by getNetworkBusiness.
	 */
	private final HashMap remoteCache;

	private BusinessCache(Context context)
	{
		this.memoryCache = new HashMap();
		this.remoteCache = new HashMap();
		this.context = context;
	}

	/**
	 * The outer null test skips locking once the instance exists. The inner test stops two threads
	 * that both saw null from each building one. Context arguments after the first call are
	 * ignored.
	 */
	public static BusinessCache getInstance(Context context)
	{
		if(instance == null) {
			synchronized(BusinessCache.class) {
				if(instance == null) {
					instance = new BusinessCache(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 从本地读取模板
	 * @param businessId 模板id
	 * @param filePath 模板json路径
	 * @return 模板数据
	 */
	public BusinessTemplate loadFromFile(String businessId, String filePath)
	{
		// A cached entry wins even if the file changed on disk. A missing file or a null parse
		// caches nothing and returns null, so the next call reads the file again.
		BusinessTemplate data = (BusinessTemplate)this.memoryCache.get(businessId);
		if(data == null) {
			boolean flag = (new File(filePath)).exists();
			if(flag) {
				data = BusinessJsonParser.loadBusiness(this.context, filePath);
				Logger.debug("JSON", String.valueOf(data));
				if(data != null) {
					this.memoryCache.put(businessId, data);
				}
			}
		}
		return data;
	}

	/**
	 * 从网络读取模板，id未变时沿用已缓存的模板
	 * @param businessId 模板id
	 * @param downloadUrl 模板json数据下载路径
	 * @return 模板数据
	 */
	public BusinessTemplate loadFromUrl(String businessId, String downloadUrl, boolean useThumb)
	{
		BusinessTemplate oldData = (BusinessTemplate)this.remoteCache.get(businessId);
		BusinessTemplate data = null;
		String json = this.downloadText(downloadUrl);
		if(json != null) {
			data = BusinessJsonParser.parseBusinessLegacy(json, useThumb);
		}
		// If the download or parse fails, the previous remote entry is returned when there is one.
		// If the new parse has the same numeric businessId as the previous one, the previous
		// object is kept. For example, old id 7 and new id 7 returns the old object even if its
		// file list changed. Otherwise the new parse is used.
		if(data == null) {
			if(oldData != null) {
				data = oldData;
			}
		}
		else if(oldData != null) {
			if(data.businessId == oldData.businessId) {
				data = oldData;
			}
		}

		// The entry is stored even when data is null, so a failed first fetch records null and
		// getNetworkBusiness then returns null.
		this.remoteCache.put(businessId, data);
		return data;
	}

	public void saveBusiness(String businessId)
	{
		if(businessId != null) {
			// The id names a folder under Business holding business.json; nothing is written when
			// the id has no memory-cached template.
			String businessPath = FileUtils.getStoragePath()+"PocoJane/appdata/Business/"+businessId+File.separator+"/business.json";
			BusinessTemplate tmp = this.getBusiness(businessId);
			if(tmp != null) {
				writeBusiness(businessPath, tmp);
			}
		}
	}

	public void writeBusiness(String savePath, BusinessTemplate businessData)
	{
		BusinessJsonParser.saveBusiness(savePath, businessData);
	}

	public void removeBusiness(String businessId)
	{
		if(instance != null && businessId != null) {
			synchronized(this.memoryCache) {
				this.memoryCache.remove(businessId);
			}
		}
	}

	public void putBusiness(String businessId, BusinessTemplate data)
	{
		synchronized(this.memoryCache) {
			this.memoryCache.put(businessId, data);
		}
	}

	public BusinessTemplate getBusiness(String businessId)
	{
		// A null id returns null, and an id with no entry also yields null from the map.
		if(instance != null && businessId != null) {
			return (BusinessTemplate)this.memoryCache.get(businessId);
		}
		else {
			return (BusinessTemplate)null;
		}
	}

	public String getBusinessName(String businessId)
	{
		if(instance != null && businessId != null) {
			// Unlike most getters, a missing entry gives an empty string while a null id gives
			// null; getSubtitle follows the same split.
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).businessName;
			}
			return "";
		}
		else {
			return (String)null;
		}
	}

	public String getSubtitle(String businessId)
	{
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).subtitle;
			}
			return "";
		}
		else {
			return (String)null;
		}
	}

	public String getBgImage(String businessId)
	{
		// This getter and each one below it return null both for a null id and for an id absent
		// from the memory cache.
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).bgImage;
			}
			return null;
		}
		else {
			return (String)null;
		}
	}

	public List getFiles(String businessId)
	{
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).files;
			}
			return null;
		}
		else {
			return null;
		}
	}

	public List getImages(String businessId)
	{
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).images;
			}
			return null;
		}
		else {
			return null;
		}
	}

	public String getAlignment(String businessId)
	{
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).alignment;
			}
			return null;
		}
		else {
			return (String)null;
		}
	}

	public String getThumbnail(String businessId)
	{
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).thumbnail;
			}
			return null;
		}
		else {
			return (String)null;
		}
	}

	public String getIconUrl(String businessId)
	{
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).iconUrl;
			}
			return null;
		}
		else {
			return (String)null;
		}
	}

	public String getExtraInfo(String businessId)
	{
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).extraInfo;
			}
			return null;
		}
		else {
			return (String)null;
		}
	}

	public String getAuthor(String businessId)
	{
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).author;
			}
			return null;
		}
		else {
			return (String)null;
		}
	}

	public String getCategory(String businessId)
	{
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).category;
			}
			return null;
		}
		else {
			return (String)null;
		}
	}

	public String getTag(String businessId)
	{
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).tag;
			}
			return null;
		}
		else {
			return (String)null;
		}
	}

	public String getVersion(String businessId)
	{
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).version;
			}
			return null;
		}
		else {
			return (String)null;
		}
	}

	public String getMd5(String businessId)
	{
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).md5;
			}
			return null;
		}
		else {
			return (String)null;
		}
	}

	public String getFileName(String businessId)
	{
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).fileName;
			}
			return null;
		}
		else {
			return (String)null;
		}
	}

	public String getFileUrl(String businessId)
	{
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).fileUrl;
			}
			return null;
		}
		else {
			return (String)null;
		}
	}

	public String getUpdateTime(String businessId)
	{
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).updateTime;
			}
			return null;
		}
		else {
			return (String)null;
		}
	}

	public String getTitleColor(String businessId)
	{
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).titleColor;
			}
			return null;
		}
		else {
			return (String)null;
		}
	}

	public String getTrackShow(String businessId)
	{
		if(instance != null && businessId != null) {
			if(this.memoryCache.get(businessId) != null) {
				return ((BusinessTemplate)this.memoryCache.get(businessId)).subtitleColor;
			}
			return null;
		}
		else {
			return (String)null;
		}
	}

	public BusinessTemplate getNetworkBusiness(String businessId)
	{
		// Reads only the remote map, so it sees just what loadFromUrl last stored for the id.
		if(instance != null && businessId != null && this.remoteCache.get(businessId) != null) {
			return (BusinessTemplate)this.remoteCache.get(businessId);
		}
		return null;
	}

	/**
	 * Returns the whole body as UTF-8 text, or null for a malformed URL, a non-200 status or any
	 * exception while connecting or reading.
	 */
	public String downloadText(String urlStr)
	{
		URL url = null;
		try {
			url = new URL(urlStr);
		}
		catch(MalformedURLException e) {
		}

		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try {
			if(null != url) {
				connection = (HttpURLConnection)url.openConnection();
				connection.setRequestMethod("GET");
				// Connecting and each read may wait up to 20000 ms, so the call blocks and belongs
				// off the Android main thread.
				connection.setConnectTimeout(20000);
				connection.setReadTimeout(20000);
				connection.setDoInput(true);
				connection.connect();
				int respCode = connection.getResponseCode();
				if(respCode == 200) {
					InputStream inStream = connection.getInputStream();
					InputStreamReader in = new InputStreamReader(inStream, "UTF-8");
					reader = new BufferedReader(in);
					StringBuffer strBuf = new StringBuffer();
					while(true) {
						String tmp = reader.readLine();
						if(tmp == null) {
							break;
						}
						// readLine strips line endings, so every line is rejoined with "\n" and
						// the result always ends with one.
						strBuf.append(tmp).append("\n");
					}
					reader.close();
					in.close();
					inStream.close();
					return strBuf.toString();
				}
			}
		}
		catch(Exception e) {
			Logger.error("Business", "getNetWorkString.exception" + e);
		}
		finally {
			// On every path the reader is closed again and the connection disconnected; exceptions
			// from this close are swallowed.
			if(reader != null) {
				try {
					reader.close();
				}
				catch(Exception e) {
				}
			}
			if(connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}
}
