/*
 * Reacts to a tap on a carousel item by looking up its PageImageData in the owner's items map by
 * the level argument. Ad items first report their show URL. They then open one of three targets,
 * chosen by the link's form: a business frame page for the custom scheme, an in-app LinkPage for
 * links containing the site domain, or the system browser for other http or https links. Non-ad
 * items are matched to a template by id and opened through ShowTemplateRunnable. Items with no id
 * or link do nothing.
 */
package cn.garmevio.carousel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.utils.NetworkUtils;
import cn.garmevio.utils.ScreenUtils;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.HttpUtils;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.log.Logger;
import cn.garmevio.web.LinkPage;
import cn.garmevio.model.ThemeData;
import cn.garmevio.business2.BusinessCache;
import cn.garmevio.business.PageImageData;

import java.io.File;
import java.io.FileOutputStream;

class HomeItemClickHandler implements ItemClickListener {

	final HomePageView owner;

	HomeItemClickHandler(HomePageView homePageView) {
		this.owner = homePageView;
	}

	@Override
	public void onItemClick(int level, int itemIndex, int imageIndex) {
		PageImageData page = (PageImageData) owner.items.get(level);
		if (page != null) {
			final String trackId = page.getFileIdOrUrl();
			if (trackId != null) {
				if (page.isAdv()) {
					String showUrl = page.getAdShow();
					// An http show URL is posted as a debug log only when the network is up; any
					// other value is passed to trackEvent as an event name.
					if (showUrl != null) {
						if (showUrl.startsWith("http://")) {
							if (NetworkUtils.isNetworkAvailable(owner.getContext())) {
								StatisticsHelper.postDebugLog(showUrl);
							}
						} else {
							StatisticsHelper.trackEvent(showUrl);
						}
					}

					String obj = trackId;
					if (obj.startsWith("AdvJane://?id=")) {
						int pos = obj.indexOf("AdvJane://?id=");
						String shortUrl = obj.substring(
								pos + "AdvJane://?id=".length(),
								obj.length());

						//1,截屏
						String filePath =null;

						Bitmap bmp = ScreenUtils.takeScreenshot(MainActivity.instance);
						String imgName = ScreenUtils.generateFileName(owner.getContext(), ".img");
						// A failed or already recycled screenshot falls back to the item's own
						// picture path as the frame page image.
						if(bmp==null||bmp.isRecycled()){
							filePath = (String) page.getPicture();
						}else{
							try {
								File file = new File(FileUtils.getSdcardPath() + "PocoJane/appdata/Business/" + "/cach/" + imgName);
								if (!file.getParentFile().exists()) {
									file.getParentFile().mkdirs();
								}
								// Written as PNG under the business cache folder that
								// HomePageView.buildLayout deletes on each build; any exception
								// also falls back to the item picture.
								FileOutputStream os = new FileOutputStream(file);
								bmp.compress(Bitmap.CompressFormat.PNG, 80, os);
								if (os != null) {
									os.close();
								}
								bmp.recycle();
								bmp=null;
								filePath=file.getPath();
							} catch (Exception e) {
								filePath = (String) page.getPicture();
							}
						}

						//2,根据业务，生成相应页面
						if (shortUrl.contains("video")) {
							String id = null;
							String api = "http://img-wifi.app.example/api/business/android.php";
							boolean isDebug = AppConfig2.isDebugMode();
							if (isDebug) {
								api = api + "?version=" + "88.8.8";
							} else {
								api = api + "?version=" + "1.4.0";
							}
							api = api + "&channel_value=" + shortUrl;
							Logger.debug("BUY", "videoUrl=>" + api);
							// 将短地址和业务数据地址映射存入Cache data
							id = HttpUtils.urlToId(api);
							String path = FileUtils.getSdcardPath() + "PocoJane/appdata/Business/" + id + "/business.json";
							BusinessCache.getInstance(owner.context).loadFromFile(id, path);
							MainActivity.instance.showFramePage(api, filePath, true);
						} else {
							// API根据版本号url地址需要调整
							String api = "http://img-wifi.app.example/api/business/android.php";
							boolean isDebug = AppConfig2.isDebugMode();
							if (isDebug) {
								api = api + "?version=" + "88.8.8";
							} else {
								api = api + "?version=" + "1.4.0";
							}
							api = api + "&channel_value=" + shortUrl;
							// 将短地址和业务数据地址映射存入Cache data
							String id = HttpUtils.urlToId(api);
							String path = FileUtils.getSdcardPath() + "PocoJane/appdata/Business/" + id
									+ "/business.json";
							BusinessCache.getInstance(owner.context).loadFromFile(id, path);
							MainActivity.instance.showFramePage(api, filePath, false);
						}
					}
					else if (obj.contains("app.example")) {
						LinkPage content = new LinkPage(owner.context);
						Bitmap bmp = ScreenUtils.takeScreenshot((Activity) owner.context);
						content.setContent(bmp, obj);
						MainActivity.instance.addOverlayPage(content);
					}
					// 跳转H5
					else if (obj.startsWith("http://")
							|| obj.startsWith("https://")) {
						// Without a browser installed, a short toast is shown instead of firing
						// the VIEW intent.
						if ((((ScreenUtils.hasBrowser(owner.getContext()))))) {
							Uri uri = Uri.parse(obj);
							Intent intent = new Intent(
									Intent.ACTION_VIEW, uri);
							owner.getContext().startActivity(intent);
							Logger.debug(owner.tag, "打开浏览器成功");
						} else {
							Toast.makeText(owner.getContext(),
									"手机还没有安装浏览器", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// 模板item点击
					ThemeData theme = owner.findTemplateById(trackId);
					StatisticsHelper.trackEventById("首页/点击首页推荐模板");
					if (theme != null) {
						// Posted to a new Handler on the calling thread's looper, so the template
						// opens after this touch callback returns.
						Handler handler = new Handler();
						handler.post(new ShowTemplateRunnable(owner, theme));
					}else {
						Logger.debug(owner.tag,
								"onItemClick--" + level + "fileTrackingId"+ trackId);
					}
				}
			}
		}
	}

}
