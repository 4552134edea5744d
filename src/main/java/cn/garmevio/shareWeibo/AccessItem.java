/*
 * Holds one set of OAuth account data as strings. The constructor sets the access token and
 * expiry; the refresh token, open id and user name are filled in later by setters. Every field
 * starts as an empty string, so a value that was never set reads back as "" rather than null,
 * unless null was passed in.
 */
package cn.garmevio.shareWeibo;

public class AccessItem
{
	private String accessToken = "";
	private String refreshToken = "";
	private String expiresIn = "";
	private String openId = "";
	private String userName = "";

	public AccessItem(String accessToken, String expiresIn)
	{
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}

	public String getAccessToken()
	{
		return this.accessToken;
	}

	public void setRefreshToken(String refreshToken)
	{
		this.refreshToken = refreshToken;
	}

	public String getRefreshToken()
	{
		return this.refreshToken;
	}

	public void setOpenId(String openId)
	{
		this.openId = openId;
	}

	public String getExpiresIn()
	{
		return this.expiresIn;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getOpenId()
	{
		return this.openId;
	}

	public String getUserName()
	{
		return this.userName;
	}

	@Override
	public String toString()
	{
		return "AccessItem [access_token=" + this.accessToken + ", refresh_token=" + this.refreshToken + ", expires_in=" + this.expiresIn + ", open_id=" + this.openId + ", userName=" + this.userName + "]";
	}
}
