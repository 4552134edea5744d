/*
 * Carries one load's url and key; result later holds the decoded Bitmap or the Throwable.
 */
package cn.garmevio.imageloader;

class LoadRequest
{
    public String url;
    public Object result;
    public String key;

    public LoadRequest(String url)
    {
        this.url = url;
    }

    public LoadRequest(String url, String key)
    {
        this.url = url;
        this.key = key;
    }
}
