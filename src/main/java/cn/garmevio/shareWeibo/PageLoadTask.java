package cn.garmevio.shareWeibo;

class PageLoadTask implements Runnable 
{
	final WeiboAuthManager session;

	PageLoadTask(WeiboAuthManager session)
	{
		this.session = session;
	}

	public void run()
	{
		String url = null;
		// authType 1, 7 and 8 select the QQ, Sina or Tencent page (the platforms handleResult
		// parses them as); any other value leaves url null and reports an error.
		switch(session.authType)
		{
		case 1:
			url = session.apiClient.getQqAuthorizeUrl();
			break;
		case 7:
			url = session.apiClient.getSinaAuthorizeUrl();
			break;
		case 8:
			url = session.apiClient.getTencentAuthorizeUrl();
			break;
		}
		if(url != null) {				
			// Registered before the page opens, so its result broadcast has a receiver.
			session.registerReceiver();
			WeiboAuthManager.startAuthPage(session, url, session.redirectUri);
		} else {
			String errorMsg = null;
			if (errorMsg != null && errorMsg.indexOf("oauth_timestamp") != -1) {
				errorMsg = "手机时间与服务器时间不一致,请核对手机时间 !(oauth_timestamp is too far away)";
			} else {
				errorMsg = "打开页面失败.";
			}
			session.postError(errorMsg);
		}
	}
}
