/*
 * Data for one carousel page; its fields are set only in the constructor, and CarouselView reads
 * only picture.
 */
package cn.garmevio.business;

public class PageImageData {

	/**
	 * An Integer is a drawable resource id. A String starting with "/" is read as a file and any
	 * other non-empty String as an asset.
	 */
	private Object picture; // 可为资源id或文件路径
    private String fileIdOrUrl; // 文件Id或者图片网络地址
    private boolean isAdv;
    private String adBanner;
    private String adShow;


    public PageImageData(Object picture, String fileIdOrUrl, boolean isAdv, String adBanner, String adShow) {
        this.picture = picture;
        this.fileIdOrUrl = fileIdOrUrl;
        this.isAdv = isAdv;
        this.adBanner = adBanner;
        this.adShow = adShow;
    }

	public Object getPicture() {
		return picture;
	}

	public String getFileIdOrUrl() {
		return fileIdOrUrl;
	}

	public boolean isAdv() {
		return isAdv;
	}

	public String getAdShow() {
		return adShow;
	}

	@Override
	public String toString() {
		// Lists every field, adBanner included, for logging.
		return "MainPageImageData [pic=" + picture + ", fileIdOrUrl="
				+ fileIdOrUrl + ", isAdv=" + isAdv + ", adBanner=" + adBanner
				+ ", adShow=" + adShow + "]";
	}

}
