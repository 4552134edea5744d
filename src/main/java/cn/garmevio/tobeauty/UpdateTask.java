/*
 * Background refresh of the cached feed. It downloads the ad feed into temptobeauty.xml and parses
 * both it and the current tobeauty.xml. The new copy is kept only if it has a pic URL and a larger
 * date than the current one, or if no current one parses. It is then renamed over tobeauty.xml,
 * and tobeauty.img is replaced by downloading that URL.
 */
package cn.garmevio.tobeauty;

import cn.garmevio.log.Logger;
import cn.garmevio.utils.DownloadUtils;
import cn.garmevio.utils.FileUtils;

import java.io.File;

class UpdateTask implements Runnable
{
	@Override
	public void run()
	{
		// Clears a temp file left by an earlier run before downloading into the same name.
		if (FileUtils.fileExists(FileUtils.getRootPath() + "PhotoApp/appdata/ToBeauty/" + "temptobeauty.xml"))
		{
			FileUtils.deleteFile(FileUtils.getRootPath() + "PhotoApp/appdata/ToBeauty/" + "temptobeauty.xml");
		}
		
		boolean result = DownloadUtils.downloadToDir(
				"http://ads.example/api/ad/get_ads2.php?ctype=iphone&pos=pop_frame", 
				FileUtils.getRootPath() + "PhotoApp/appdata/ToBeauty/", 
				"temptobeauty.xml");
		
		if (result)
		{
			String oldXml = FileUtils.readFile(FileUtils.getRootPath() + "PhotoApp/appdata/ToBeauty/" + "tobeauty.xml");
			XmlBean oldXmlBean =  XmlParser.parse(oldXml);
			String newXml = FileUtils.readFile(FileUtils.getRootPath() + "PhotoApp/appdata/ToBeauty/" + "temptobeauty.xml");
			XmlBean newXmlBean =  XmlParser.parse(newXml);
			
			// For example, old date 20 and new date 21 replace the cache; equal dates keep it. A
			// feed with no date tag parses as date 0, so it only wins when no old bean exists.
			if (newXmlBean != null && newXmlBean.url != null && (oldXmlBean == null || newXmlBean.date > oldXmlBean.date))
			{
				Logger.debug("ToBeauty", "newXmlBean = " + newXmlBean.toString());
				if (oldXmlBean != null)
				{
					Logger.debug("ToBeauty", "oldXmlBean = " + oldXmlBean.toString());
				}
				else
				{
					Logger.debug("ToBeauty", "oldXmlBean = " + null);
				}
				
				//替换xml文件
				Logger.debug("ToBeauty", "用新的xml取代" + FileUtils.getRootPath() + "PhotoApp/appdata/ToBeauty/" + "tobeauty.xml");
				File file = new File(FileUtils.getRootPath() + "PhotoApp/appdata/ToBeauty/" + "temptobeauty.xml");
				File newFile = new File(FileUtils.getRootPath() + "PhotoApp/appdata/ToBeauty/" + "tobeauty.xml");
				file.renameTo(newFile);
				
				//删除原有图片 下载新图片
				Logger.debug("ToBeauty", "更新展示图片" + FileUtils.getRootPath() + "PhotoApp/appdata/ToBeauty/" + "tobeauty.img");
				// The old picture is deleted before downloading, so a failed download leaves no
				// image.
				FileUtils.deleteFile(FileUtils.getRootPath() + "PhotoApp/appdata/ToBeauty/" + "tobeauty.img");//删除原有图片
				if (!DownloadUtils.downloadToDir(newXmlBean.url, FileUtils.getRootPath() + "PhotoApp/appdata/ToBeauty/", "tobeauty.img"))//下载新图片
				{
					// Deleting the xml too makes shouldShowButton return false rather than
					// advertise a picture that is not on disk; the next run then treats any
					// parsable feed as new.
					FileUtils.deleteFile(FileUtils.getRootPath() + "PhotoApp/appdata/ToBeauty/" + "tobeauty.xml");
				}
				Logger.debug("ToBeauty", "下载完成");
			}
			else
			{
				// A feed that is not newer stays in temptobeauty.xml until the next run deletes
				// it.
				Logger.debug("ToBeauty", "不用下载");
			}
		}
	}
	
	
}
