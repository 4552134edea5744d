package cn.garmevio.shareWeibo;

/**
 * The poco account that the bind-account and create-bind-account replies carry.
 */
public class BindInfo
{
	public String uid;
	public String psw;
	public String nickname;
	public String iconUrl;
	public String tips;
}
