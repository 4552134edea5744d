/*
 * Data holder for one business template, with public fields set directly by the parser and cache
 * code. images and files start as empty lists rather than null. toString builds a multi-line dump
 * for logging.
 */
package cn.garmevio.business2;

import cn.garmevio.model.ThemeData;
import cn.garmevio.http.DownloadGroup;

import java.util.ArrayList;
import java.util.List;

public class BusinessTemplate
{
	/**
	 * -1 means no id has been set. LoadTemplateRunnable and BusinessCache compare this number to
	 * decide whether a fetched template matches a held one.
	 */
	public long businessId = -1;
	public String businessName;
	public String subtitle;
	public String bgImage;
	/**
	 * images holds ImageItem and files holds ThemeData.
	 */
	public List<ImageItem> images = new ArrayList<ImageItem>();
	public String alignment;
	public List<ThemeData> files = new ArrayList<ThemeData>();
	public String thumbnail;
	public String iconUrl;
	public String extraInfo = null;
	/**
	 * Set when a fetched version differs from the held one; while true, ButtonClickListener
	 * refuses to open the text page.
	 */
	public boolean stale = false;
	public String author;
	public String category;
	public String tag;
	public String version;
	public String md5;
	public String fileName;
	public String fileUrl;
	public String updateTime;
	public String previewUrl;
	public String titleColor;
	public String subtitleColor;

	public DownloadGroup extraData = null;

	@Override
	public String toString()
	{
		// Output lists the name, background, each image path, the alignment, and each file's
		// tracking id with its "info" resource, one per line.
		String str = "";
		str += "businessName:" + this.businessName + "\n";
		str += "bgImg:" + this.bgImage + "\n";
		if(this.images != null) {
			for(int i = 0; i < this.images.size(); i++) {
				ImageItem img = (ImageItem)this.images.get(i);
				str += "img.img:" + img.imagePath + "\n";
			}
		}
		str += "ainmaAlign:" + this.alignment + "\n";
		if(this.files != null) {
			for(int i = 0; i < this.files.size(); i++) {
				ThemeData file = (ThemeData)this.files.get(i);
				str += "file_tracking_id:" + file.fileTrackingId + "\n";
				str += "info:" + file.resArr.get("info") + "\n";
			}
		}
		return str;
	}
}
