package cn.garmevio.shareWeibo;

/**
 * One Qzone photo album of the list_album reply (ResponseParser.parseAlbums).
 */
public class Album
{
	private String albumId;
	private String name;
	private String picNum;
	private String priv;

	public String getAlbumId()
	{
		return albumId;
	}

	public void setAlbumId(String albumId)
	{
		this.albumId = albumId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPicNum(String picNum)
	{
		this.picNum = picNum;
	}

	public void setPriv(String priv)
	{
		this.priv = priv;
	}
}
