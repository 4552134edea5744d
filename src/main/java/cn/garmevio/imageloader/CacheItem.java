/*
 * Holds one queued load entry; only url and key have getters, and a no-argument instance has empty
 * strings in all four fields.
 */
package cn.garmevio.imageloader;

public class CacheItem
{
    private String url = "";
    private String key = "";
    private String name = "";
    private String path = "";

    public CacheItem()
    {

    }

    public CacheItem(String url, String key, String name, String path)
    {
        this.url = url;
        this.key = key;
        this.name = name;
        this.path = path;
    }

    public String getUrl()
    {
        return this.url;
    }

    public String getKey()
    {
        return this.key;
    }
}
