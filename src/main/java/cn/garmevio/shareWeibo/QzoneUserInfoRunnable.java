/*
 * Fetches the QQ user info through OAuthHelper and stores the nickname in ShareConfigure, saving
 * the config. It also refreshes the cached Qzone and QQ avatar images in the ShareHead folder on
 * the SD card. The nickname defaults to "qzuser" when no info comes back.
 */
package cn.garmevio.shareWeibo;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.DownloadUtils;
import cn.garmevio.utils.FileUtils;

class QzoneUserInfoRunnable implements Runnable
{
	private final OAuthHelper qqApi;
	private final Context context;

	QzoneUserInfoRunnable(OAuthHelper oauthHelper, Context contextParam)
	{
		this.qqApi = oauthHelper;
		this.context = contextParam;
	}

	@Override
	public void run()
	{
		String nickname = "qzuser";
		String result = this.qqApi.getQqUserInfo();

		if (result != null)
		{
			// Once a response exists, the default is dropped. Only a JSONException restores
			// "qzuser", so a response that parses but lacks "nickname" stores null.
			nickname = null;
			try
			{
				JSONObject infoJson = new JSONObject(result);
				if (infoJson != null) Logger.debug("Share", "infoJson-->" + infoJson.toString());

				if(!infoJson.isNull("nickname"))
				{
					Logger.debug("Share", "!infoJson.isNull(nickname)");
					nickname = infoJson.getString("nickname");
					Logger.debug("Share", "nickname--> " +  nickname);
				}
				else
				{
					Logger.debug("Share", "infoJson.isNull(nickname)");
				}

				// Each avatar's old file is deleted before the new one is downloaded. Keys that
				// are absent or hold JSON null are skipped.
				if (!infoJson.isNull("figureurl_1"))
				{
					FileUtils.deleteFile(FileUtils.getSdcardPath() + "PocoJane/appdata/" + "Resource/ShareHead/" + "qzone.img");
					DownloadUtils.downloadToDir(infoJson.getString("figureurl_1"), FileUtils.getSdcardPath() + "PocoJane/appdata/" + "Resource/ShareHead/", "qzone.img");
				}
				if (!infoJson.isNull("figureurl_qq_1"))
				{
					FileUtils.deleteFile(FileUtils.getSdcardPath() + "PocoJane/appdata/" + "Resource/ShareHead/" + "qq.img");
					DownloadUtils.downloadToDir(infoJson.getString("figureurl_qq_1"), FileUtils.getSdcardPath() + "PocoJane/appdata/" + "Resource/ShareHead/", "qq.img");
				}
			}
			catch (JSONException e)
			{
				// If parsing fails after the nickname was read, for example while reading an
				// avatar URL, the nickname already read is kept.
				e.printStackTrace();
				if (nickname == null) nickname = "qzuser";
			}
		}

		ShareConfigure.setQzoneNickname(nickname);
		ShareConfigure.saveConfig(this.context);
	}
}
