package cn.garmevio.model;

/**
 * One ad position of the ad XML: pic is the picture (its address, then its local path once
 * downloaded), url the address a tap opens, adBanner and adShow the banner name or click tracking
 * address and the address reported when the ad is shown.
 */
public class AdData {
    public String pic;
    public String url;
    public String adBanner;
    public String adShow;

    public String getImagePath() {
        return pic;
    }

    public String getLink() {
        return url;
    }

    public String getAdName() {
        return adBanner;
    }

    public String getAdShow() {
        return adShow;
    }
}
