/*
 * Keeps advertising slot data in three bundles and moves it between the network, XML files on
 * storage and memory. fetchNetBundle downloads the remote XML through downloadString, parses it
 * with parseXml and keeps the result in netCache, replacing the cached copy only when the date
 * changes. A bundle handed in through setPendingBundle becomes mainBundle in swapNetBundleToLocal
 * once the downloaded Adv_tmp folder with its mainad.xml is in place and the bundle is enabled;
 * that step also replaces the Adv folder and prunes Business template folders. loadLocalBundle
 * reads Adv/mainad.xml when no main bundle exists, and saveXml writes a bundle in the layout
 * parseXml reads.
 */
package cn.garmevio.download;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.log.Logger;
import cn.garmevio.model.AdData;
import cn.garmevio.model.ThemeLoadState;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.HttpUtils;
import cn.garmevio.utils.NumberParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdManager
{
	/**
	 * The bundle that position lookups read; filled by loadLocalBundle or by promotion in
	 * swapNetBundleToLocal.
	 */
	private ThemeLoadState mainBundle;
	/**
	 * A bundle waiting to become mainBundle; swapNetBundleToLocal sets it back to null once it
	 * promotes it.
	 */
	private ThemeLoadState pendingBundle;
	/**
	 * The last bundle got from the network; it keeps its previous value when a download or parse
	 * fails.
	 */
	private ThemeLoadState netCache;
	private static volatile AdManager instance;
	/**
	 * When false, swapNetBundleToLocal skips pruning for one swap and then sets this back to true.
	 */
	private boolean deleteTemplates = true;//切换广告数据时是否删除模板
	private boolean initialized = false;

	/**
	 * Lazily creates the single instance with double-checked locking; the volatile field makes the
	 * fully built object visible to other threads.
	 */
	public static AdManager getInstance()
	{
		if(instance == null)
		{
			synchronized(AdManager.class)
			{
				if(instance == null){instance = new AdManager();}
			}
		}
		return (instance);
	}
	
	/**
	 * Returns the main bundle's own map of position id to AdData rather than a copy, so the lock
	 * only guards reading the reference; null until a main bundle exists.
	 */
	public HashMap getPosMap()
	{
		if(mainBundle != null)
		{
			synchronized(mainBundle)
			{
				return mainBundle.items;
			}
		}
		return null;
	}
	
	/**
	 * Looks up one position by the id attribute its pos tag had in the XML; null when no main
	 * bundle is loaded or the id is absent.
	 */
	public AdData getPosition(String pos)
	{
		if(mainBundle != null)
		{
			synchronized(mainBundle)
			{
				return (AdData)mainBundle.items.get(pos);
			}
		}
		
		return null;
	}
	
	/**
	 * Does nothing when no bundle is pending; swapNetBundleToLocal promotes a pending bundle only
	 * while this flag is true.
	 */
	public void setPendingValid(boolean enabled)
	{
		if(pendingBundle != null)
		{
			synchronized(pendingBundle)
			{
				pendingBundle.enabled = enabled;
			}
		}
	}
	
	public ThemeLoadState getMainBundle()
	{
		return (mainBundle);
	}
	
	public ThemeLoadState getPendingBundle()
	{
		return (pendingBundle);
	}
	public ThemeLoadState getNetCache()
	{
		return (netCache);
	}
	
	public void setPendingBundle(ThemeLoadState bundle)
	{
		pendingBundle = bundle;
	}
	
	public void setDeleteTemplates(boolean b)
	{
		deleteTemplates = b;
	}
	
	/**
	 * Keeps netCache unchanged when the download or parse fails. Example: cached date 100 and
	 * fetched date 200, so the fetched bundle replaces the cache; a fetched date of 100 or -1
	 * keeps the old cached object.
	 */
	public ThemeLoadState fetchNetBundle(String uri)
	{
		ThemeLoadState bundle;
		ThemeLoadState localBundle = netCache;
		
		String str = downloadString(uri);
		
		if(str != null)
		{
			bundle = parseXml(new ByteArrayInputStream(str.getBytes()), false);
		}
		else
		{
			bundle = null;
		}
		
		if(bundle != null)
		{
			if(localBundle == null)
			{
				localBundle = bundle;
			}
			else if(bundle.timestamp != -1 && bundle.timestamp != localBundle.timestamp)
			{
				// When the cached bundle has an owner, the Adv_tmp download folder holds files for
				// the old data, so it is deleted before the new bundle takes its place.
				if(localBundle.owner != null)
				{
					File file = new File(FileUtils.getRootPath() + "PocoJane/appdata/" + "Adv" + "_tmp");
					if(file.exists())
					{
						FileUtils.deleteFile(file.getPath());
						Logger.debug("ADOWN", "网络数据变更需删除下载缓存目录");
					}
				}
				localBundle = bundle;
			}
		}
		netCache = localBundle;
		
		return netCache;
	}

    //解析广告xml文件
	public ThemeLoadState parseXml(InputStream stream, boolean active){
        // Builds a bundle from the pull parser's events: the bundle is created at START_DOCUMENT,
        // child tags fill the current position, and the position is stored when its pos tag
        // closes.
        ThemeLoadState bundle = null;
        try{
            XmlPullParser xmlPull = Xml.newPullParser();
            xmlPull.setInput(stream, "UTF-8");
            int eventType = xmlPull.getEventType();

            // pos and posKey hold the position being read; child tags met while pos is null are
            // skipped, and each new pos tag replaces both.
            AdData pos = null;
            String posKey = null;

            // The bundle exists only after START_DOCUMENT. On a parse error the method returns
            // null.
            while(eventType != XmlPullParser.END_DOCUMENT)
            {
                switch(eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        bundle = new ThemeLoadState();
                        break;

                    case XmlPullParser.END_TAG:
                        if(xmlPull.getName().equals("pos"))
                        {
                            // A position without a picture is dropped. A pos tag without an id
                            // attribute leaves posKey null, and the HashMap stores that position
                            // under the null key.
                            if(pos != null && pos.pic != null && pos.pic.length() > 0)
                            {
                                bundle.items.put(posKey, pos);
                            }
                        }
                        break;

                    case XmlPullParser.START_TAG:
                        String tagName = xmlPull.getName();
                        if(tagName.equals("date"))
                        {
                            long date = 0;
                            String text = xmlPull.nextText();
                            if(text != null && text.length() > 0)
                            {
                                // Text that still fails to parse, or a value of 0 or less, leaves
                                // the bundle's timestamp as it was.
                                try{date = Long.parseLong(NumberParser.digitsOnly(text));}catch(NumberFormatException ignored){}
                                if(date > 0){bundle.timestamp = date;}
                            }
                        }
                        else if(tagName.equals("pos"))
                        {
                            pos = new AdData();
                            posKey = xmlPull.getAttributeValue(null, "id");
                        }
                        else if(tagName.equals("url"))
                        {
                            if(pos != null)
                            {
                                String text = xmlPull.nextText();
                                if(text != null && text.length() > 0)
                                {
                                    // url and pic are always stored URL-decoded; saveXml encodes
                                    // them again when writing.
                                    pos.url = URLDecoder.decode(text);
                                }
                            }
                        }
                        else if(tagName.equals("pic"))
                        {
                            if(pos != null)
                            {
                                String text = xmlPull.nextText();
                                if(text != null && text.length() > 0)
                                {
                                    pos.pic = URLDecoder.decode(text);
                                }
                            }
                        }
                        else if(tagName.equals("ad_banner")){
                            if(pos != null){
                                String text = xmlPull.nextText();
                                if(text != null && text.length() > 0){
                                    // Only text containing "http" is URL-decoded; other banner
                                    // text is kept as written.
                                    if (text.contains("http") ){
                                        pos.adBanner=URLDecoder.decode(text);
                                    }else {
                                        pos.adBanner=text;
                                    }
                                }
                            }
                        }
                        else if(tagName.equals("ad_show"))
                        {
                            if(pos != null)
                            {
                                String text = xmlPull.nextText();
                                if(text != null && text.length() > 0)
                                {
                                    if(text.contains("http"))
                                    {
                                        pos.adShow = URLDecoder.decode(text);
                                    }
                                    else
                                    {
                                        pos.adShow = text;
                                    }
                                }
                            }
                        }
                        break;
                }
                // After nextText the parser sits on the child's END_TAG, so next() continues after
                // that element and the END_TAG case sees only other tags such as pos.
                eventType = xmlPull.next();
            }
            Logger.debug("xml", "解析完成");
        }
        catch(XmlPullParserException|IOException e)
        {
            // Any parse or read failure discards the partly built bundle.
            Logger.debug("xml", "解析错误");
            bundle = null;
        }
        return bundle;
    }

	public void loadLocalBundle()
	{
		// Reads the file only when no main bundle exists, so an already loaded or promoted bundle
		// is never overwritten; a missing file leaves mainBundle null.
		if(mainBundle == null)
		{
			File file = new File(FileUtils.getRootPath() + "PocoJane/appdata/Adv/" + "mainad.xml");
			if(file.exists())
			{
				try(FileInputStream in = new FileInputStream(file))
				{
					mainBundle = parseXml(in, true);
				}
				catch(FileNotFoundException e)
				{
					Logger.debug("xml", "文件没找到" + e);
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Writes the date and one pos block per item, with CRLF line ends and UTF-8 bytes; nothing is
	 * written when external storage reports no directory, and I/O failures are only printed.
	 */
	public void saveXml(String path, ThemeLoadState bundle)
	{
		if(Environment.getExternalStorageDirectory() != null)
		{
			File file = new File(path);
            //如果父级目录不存在且不能新建就返回，不执行后续操作
            if(!file.getParentFile().exists() && !file.getParentFile().mkdirs()){return;}
			StringBuffer sb = new StringBuffer();
			sb.append("<adv>\r\n");
			// Holds the bundle's lock while reading it and writing the file, so
			// swapNetBundleToLocal or setPendingValid on the same object waits.
			synchronized(bundle)
			{
				sb.append("\t<date>" + bundle.timestamp + "</date>\r\n");
				Set<Map.Entry<String,AdData>> set = bundle.items.entrySet();
				for(Map.Entry<String,AdData> entry : set)
				{
					String posKey = entry.getKey();
					AdData pos = entry.getValue();
					sb.append("\t<pos id=\"" + posKey + "\">\r\n");
					if(pos.url != null && pos.url.length() > 0)
					{
						// url and pic are always encoded, which matches parseXml always decoding
						// them, so the values survive a save and reload.
						sb.append("\t<url>" + URLEncoder.encode(pos.url) + "</url>\r\n");
					}
					else
					{
						sb.append("\t<url/>\r\n");
					}
					if(pos.pic != null && pos.pic.length() > 0)
					{
						sb.append("\t<pic>" + URLEncoder.encode(pos.pic) + "</pic>\r\n");
					}
					else
					{
						sb.append("\t<pic/>\r\n");
					}
					if(pos.adBanner!=null&&pos.adBanner.length()>0){
                        // Encoded when parseXml decodes it (a link), so a link's "&" can't break the file.
                        sb.append("\t<ad_banner>" + (pos.adBanner.contains("http") ? URLEncoder.encode(pos.adBanner) : pos.adBanner) + "</ad_banner>\r\n");
                    }else {
                        sb.append("\t<ad_banner/>\r\n");
                    }
					if(pos.adShow != null)
					{
						// A link is URL-encoded, as the loader decodes it; other text is XML-escaped.
						String show = pos.adShow.contains("http") ? URLEncoder.encode(pos.adShow)
								: pos.adShow.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
						sb.append("\t<ad_show>" + show + "</ad_show>\r\n");
					}
					else
					{
						sb.append("\t<ad_show/>\r\n");
					}
					sb.append("\t</pos>\r\n");
				}
				sb.append("</adv>\r\n");
				try(FileOutputStream out = new FileOutputStream(file))
				{
                    byte[] buf = sb.toString().getBytes("UTF-8");
					out.write(buf);
					out.flush();
					if(out != null){out.close();}
				}
				catch(FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Promotes the pending bundle only when Adv_tmp and Adv_tmp/mainad.xml both exist and the
	 * bundle is enabled; otherwise nothing changes and a later call can try again.
	 */
	public void swapNetBundleToLocal(Context context)
	{
		if(pendingBundle != null)
		{
			synchronized(pendingBundle)
			{
				Logger.debug("ADOWN", "swapNetBundle2LocalBundle");
				File newFile = new File(FileUtils.getRootPath() + "PocoJane/appdata/" + "Adv" + "_tmp");
				File newIndexFile = new File(FileUtils.getRootPath() + "PocoJane/appdata/" + "Adv" + "_tmp" + File.separator + "mainad.xml");
				File oldFile = new File(FileUtils.getRootPath() + "PocoJane/appdata/Adv/");
				
				if(newFile.exists() && newIndexFile.exists() && pendingBundle.enabled)
				{
					if(oldFile.exists())
					{
						Logger.debug("ADOWN", "删除旧的广告数据");
						FileUtils.deleteFile(oldFile.getPath());
					}
					// With the old Adv folder deleted, renaming Adv_tmp puts the downloaded files
					// where loadLocalBundle looks for mainad.xml.
					newFile.renameTo(oldFile);
					pendingBundle.enabled = true;
					if(deleteTemplates)
					{
						Logger.debug("ADOWN", "遍历删除模板");
						File templateFilePath = new File(FileUtils.getRootPath() + "PocoJane/appdata/Business/");
						if(templateFilePath.exists() && templateFilePath.isDirectory())
						{
		
							// Each entry of Business/ that no pending ad claims is deleted, plain
							// files included, since only folders can be matched.
							File[] files = templateFilePath.listFiles();
							boolean noHave = false;
		
	                        List<AdData> list = new ArrayList<AdData>(pendingBundle.items.values());
							// Each pending item whose url has the prefix names its business id
							// (the channel_value of its business API address).
							for(int i = 0; i < files.length; i++)
							{
								File itemFile = files[i];
								noHave = false;
								if(itemFile.isDirectory()) // Business/<id> folders: those of pending ads are kept
								{
	                                for(int j = 0; j < list.size(); j++)
	                                {
	                                    String url = list.get(j).url;
	                                    //得到广告商id
	                                    String prefix = "AdvJane://?id=";
	                                    if(url != null && url.startsWith(prefix))
	                                    {
	                                        String value = url.substring(url.indexOf(prefix) + prefix.length(), url.length());
	                                        String url2 = "http://img.example/API/business/android.php?version=" + (AppConfig2.isDebugMode() ? "88.8.8" : "1.4.0") + "&channel_value=" + value;
	                                        String fileName = HttpUtils.urlToId(url2);
	                                        if(itemFile.getName().equals(fileName))
	                                        {
	                                            noHave = true;
	                                        }
	                                    }
	                                }
								}
								if(!noHave)
								{
									FileUtils.deleteFile(itemFile.getPath());
								}
							}
						}
					}
					else
					{
						this.deleteTemplates = true;
					}
					// The pending bundle becomes the main one only inside this branch, after the
					// folder swap.
					mainBundle = pendingBundle;
					pendingBundle = null;
				}
			}
		}
	}
	
	/**
	 * Returns the response body as UTF-8 text, or null for a malformed URL, a status other than
	 * 200, or any exception on the way.
	 */
	public String downloadString(String url)
	{
		try
		{
            URL xmlUrl = null;
			try{xmlUrl = new URL(url);}catch(MalformedURLException ignored){}
            if(xmlUrl != null)
            {
                HttpURLConnection connection = (HttpURLConnection)xmlUrl.openConnection();
                connection.setRequestMethod("GET");
                // Connecting and reading each time out after 20 seconds; the exception is caught
                // below like any other.
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                connection.setDoInput(true);
                connection.connect();
                if(connection.getResponseCode() == 200)
                {
                    try(InputStream stream = connection.getInputStream();
                        InputStreamReader inst = new InputStreamReader(stream, "UTF-8");
                        BufferedReader buffer = new BufferedReader(inst))
                    {
                        StringBuffer bufferRes = new StringBuffer();
                        while(true)
                        {
                            String strRead = buffer.readLine();
                            if(strRead == null){break;}
                            // readLine drops line ends, so each line gets "\n": a body "a\r\nb"
                            // becomes "a\nb\n".
                            bufferRes.append(strRead).append("\n");
                        }
                        return bufferRes.toString();
                    }
                    finally
                    {
                        // Disconnects even when reading throws or after returning the text.
                        connection.disconnect();
                    }
                }
                else
                {
                    connection.disconnect();
                }
            }
		}
		catch(Exception e)
		{
			Logger.error("xml", "getNetWorkString.exception" + e);
		}
		return null;
	}

}
