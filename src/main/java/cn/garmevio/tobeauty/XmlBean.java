/*
 * One parsed feed entry: a numeric date compared between versions, and a picture URL.
 */
package cn.garmevio.tobeauty;

public class XmlBean
{
	public long date;
	public String url;
	
	@Override
	public String toString()
	{
		return "XmlBean [date=" + date + ", url=" + url + "]";
	}
	
}
