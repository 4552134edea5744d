/*
 * Turns a business-template JSON document into a BusinessTemplate, and writes such a template back
 * out as a JSON file. The template holds header fields, an animation image list and a list of
 * ThemeData entries. loadBusiness reads the text from local storage or from the app assets, works
 * out the containing folder and passes both to parseBusiness. parseBusiness rewrites local image
 * paths through toImagePath and keeps only themes whose info resource is remote or present on
 * disk. parseBusinessLegacy reads an older layout where bgImg is an object and info may carry a
 * thumbnail path before "||". saveBusiness writes the key names parseBusiness reads, so the two
 * must change together.
 */
package cn.garmevio.business2;

import android.content.Context;

import cn.garmevio.log.Logger;
import cn.garmevio.model.ThemeData;
import cn.garmevio.utils.AssetUtils;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.NumberParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and share no mutable state; each call builds its own template or JSON
 * object, so calls don't affect one another.
 */
public class BusinessJsonParser
{
	/**
	 * Log tag passed to every Logger call in this class.
	 */
	private static String TAG = "BusinessJsonParser";

	/**
	 * Reads a template definition from either storage or assets and parses it. Relative image and
	 * resource paths in the JSON are resolved against the folder that contains the definition
	 * file.
	 */
	public static BusinessTemplate loadBusiness(Context context, String filePath)
	{
		String path;
		boolean isAsset;
		// A path that contains the directory returned by FileUtils.getRootDir is read as a local
		// file; any other path is read as an asset name. The same choice later decides whether
		// parseBusiness passes image paths through toImagePath.
		if(filePath.contains(FileUtils.getRootDir()))
		{
			isAsset = false;
			// Despite its name, path holds the text that was read, not a path; parseBusiness
			// returns null if this text is null or empty.
			path = FileUtils.readFile(filePath);
		}
		else
		{
			isAsset = true;
			path = AssetUtils.readAssetFully(context, filePath);
		}

		// The folder keeps its trailing slash so a theme folder name can be appended directly:
		// "themes/biz/config.json" gives "themes/biz/", and a name with no slash gives "", which
		// leaves theme paths relative.
		int index = filePath.lastIndexOf("/");
		String folder = "";
		if(index != -1)
		{
			folder = filePath.substring(0, index + 1);
		}
		return parseBusiness(path, folder, isAsset);
	}

	/**
	 * Returns null when json is null or empty. A JSONException at any point after the template is
	 * created is only logged, so the caller gets a template filled up to the failing key rather
	 * than null. Keys that are absent leave the matching field at its default.
	 */
	public static BusinessTemplate parseBusiness(String json, String folder, boolean isAssert)
	{
		BusinessTemplate template = null;
		if(json != null && json.length() > 0)
		{
			try
			{
				JSONObject job = new JSONObject(json);
				if(job != null)
				{
					// The template exists from here on, which is why a later parse error still
					// returns a non-null, partly filled object.
					template = new BusinessTemplate();
					//读取business
					if(job.has("date"))
					{
						// The date text goes through NumberParser.digitsOnly before parsing. A
						// value that still fails to parse is dropped silently and businessId keeps
						// its default; saveBusiness writes it back only when it is above zero.
						String time = job.getString("date");
						if(time != null && time.length() > 0)
						{
							time = NumberParser.digitsOnly(time);
							try
							{
								template.businessId = Long.parseLong(time);
							}
							catch(Exception e)
							{
							}
						}
					}
					// A present key always sets the field, to the text or to "" when getString
					// yields null; an absent key leaves the field untouched.
					if(job.has("businessName"))
					{
						String name = job.getString("businessName");
						if(name != null)
						{
							template.businessName = name;
						}
						else
						{
							template.businessName = "";
						}
					}
					if(job.has("businessNickname"))
					{
						String name = job.getString("businessNickname");
						if(name != null)
						{
							template.subtitle = name;
						}
						else
						{
							template.subtitle = "";
						}

					}
					// Assets keep the path as written; local files get toImagePath, so "bg.png" is
					// stored as "bg.img" while names ending in .img, .json or .zip stay as they
					// are.
					if(job.has("bgImg"))
					{
						String imagePath = job.getString("bgImg");
						if(imagePath != null)
						{
							if(isAssert)
							{
								template.bgImage = imagePath;
							}
							else
							{
								template.bgImage = toImagePath(imagePath);
							}
						}
						else
						{
							template.bgImage = "";
						}
					}
					if(job.has("animaImg"))
					{
						JSONArray array = null;
						array = job.getJSONArray("animaImg");
						if(array != null)
						{
							for(int i = 0; i < array.length(); i++)
							{
								// Each array element is cast to JSONObject; the loop keeps the
								// array's order in template.images.
								JSONObject obj = (JSONObject)array.get(i);
								if(obj != null)
								{
									ImageItem item = new ImageItem();
									if(obj.has("img"))
									{
										String imagePath = obj.getString("img");
										// An empty img value becomes "", and the check further
										// down then leaves that item out of the list.
										if(imagePath != null && imagePath.length() > 0)
										{
											if(isAssert)
											{
												item.imagePath = imagePath;
											}
											else
											{
												item.imagePath = toImagePath(imagePath);
											}
										}
										else
										{
											item.imagePath = "";
										}
									}
									// A missing durtime leaves size at its default. An empty
									// value, or one that still fails Long.parseLong after
									// digitsOnly, falls back to 250.
									if(obj.has("durtime"))
									{
										String time = obj.getString("durtime");
										if(time != null && time.length() > 0)
										{
											try
											{
												item.size = Long.parseLong(NumberParser.digitsOnly(time));
											}
											catch(NumberFormatException e)
											{
												Logger.error(TAG, "转换Long数据出错" + e.toString());
												item.size = 250;
											}
										}
										else
										{
											item.size = 250;
										}
									}
									// Only items with a non-empty image path are added, so entries
									// without a usable "img" are dropped rather than kept as
									// blanks.
									if(item.imagePath != null && !item.imagePath.equals(""))
									{
										template.images.add(item);
									}
								}
							}
						}
					}
					if(job.has("animAlign"))
					{
						String alignment = job.getString("animAlign");
						if(alignment != null && alignment.length() > 0)
						{
							template.alignment = alignment;
						}
						else
						{
							template.alignment = "";
						}
					}
					// The tj_code_* and tracking_code_* keys map onto fields whose names differ
					// from the keys (for example tj_code_show to author). saveBusiness writes the
					// same pairs, so any change to one mapping must be mirrored there.
					if(job.has("tj_code_show"))
					{
						String bigType = job.getString("tj_code_show");
						if(bigType != null && bigType.length() > 0)
						{
							template.author = bigType;
						}
						else
						{
							template.author = "";
						}
					}
					if(job.has("tj_code_enter"))
					{
						String code = job.getString("tj_code_enter");
						if(code != null && code.length() > 0)
						{
							template.category = code;
						}
						else
						{
							template.category = "";
						}
					}
					if(job.has("tj_code_edit"))
					{
						String code = job.getString("tj_code_edit");
						if(code != null && code.length() > 0)
						{
							template.tag = code;
						}
						else
						{
							template.tag = "";
						}
					}
					if(job.has("tj_code_save"))
					{
						String code = job.getString("tj_code_save");
						if(code != null && code.length() > 0)
						{
							template.version = code;
						}
						else
						{
							template.version = "";
						}
					}
					if(job.has("tj_code_share"))
					{
						String code = job.getString("tj_code_share");
						if(code != null && code.length() > 0)
						{
							template.md5 = code;
						}
						else
						{
							template.md5 = "";
						}
					}
					if(job.has("tracking_code_show"))
					{
						String code = job.getString("tracking_code_show");
						if(code != null && code.length() > 0)
						{
							template.fileName = code;
						}
						else
						{
							template.fileName = "";
						}
					}
					if(job.has("tracking_code_enter"))
					{
						String code = job.getString("tracking_code_enter");
						if(code != null && code.length() > 0)
						{
							template.fileUrl = code;
						}
						else
						{
							template.fileUrl = "";
						}
					}
					if(job.has("tracking_code_edit"))
					{
						String code = job.getString("tracking_code_edit");
						if(code != null && code.length() > 0)
						{
							template.updateTime = code;
						}
						else
						{
							template.updateTime = "";
						}
					}
					if(job.has("tracking_code_save"))
					{
						String code = job.getString("tracking_code_save");
						if(code != null && code.length() > 0)
						{
							template.titleColor = code;
						}
						else
						{
							template.titleColor = "";
						}
					}
					if(job.has("tracking_code_share"))
					{
						String code = job.getString("tracking_code_share");
						if(code != null && code.length() > 0)
						{
							template.subtitleColor = code;
						}
						else
						{
							template.subtitleColor = "";
						}
					}
					if(job.has("share_txt"))
					{
						String txt = job.getString("share_txt");
						if(txt != null && txt.length() > 0)
						{
							template.thumbnail = txt;
						}
						else
						{
							template.thumbnail = "";
						}
					}
					if(job.has("share_url"))
					{
						String url = job.getString("share_url");
						if(url != null && url.length() > 0)
						{
							template.iconUrl = url;
						}
						else
						{
							template.iconUrl = "";
						}
					}
					if(job.has("share_pos_url"))
					{
						String url = job.getString("share_pos_url");
						if(url != null && url.length() > 0)
						{
							template.previewUrl = url;
						}
						else
						{
							template.previewUrl = "";
						}
					}
					// Unlike the keys above, an empty results value leaves extraInfo unchanged
					// instead of setting it to "".
					if(job.has("results"))
					{
						String extraInfo = job.getString("results");
						if(extraInfo != null && extraInfo.length() > 0)
						{
							template.extraInfo = extraInfo;
						}
					}
					//读取theme
					JSONArray array = null;
					if(job.has("template"))
					{
						array = job.getJSONArray("template");
						if(array != null)
						{
							for(int i = 0; i < array.length(); i++)
							{
								// getJSONObject throws for a non-object element, which ends the
								// whole parse through the outer catch; themes already added stay
								// in the template.
								JSONObject object = array.getJSONObject(i);
								if(object != null)
								{
									ThemeData themeData = new ThemeData();
									themeData.isAssert = isAssert;
									// getInt throws JSONException if the value is not numeric,
									// which aborts the rest of the parse.
									if(object.has("id")) themeData.themeId = object.getInt("id");
									// folderName stays "" when file_tracking_id is absent, so the
									// theme's style path is then the definition folder itself.
									String folderName = "";
									if(object.has("file_tracking_id"))
									{
										folderName = object.getString("file_tracking_id");
										themeData.fileTrackingId = folderName;
									}
									if(object.has("name")) themeData.name = object.getString("name");
									if(object.has("type")) themeData.type = object.getInt("type");
									// The trimmed resource type picks the theme number: the four
									// named types give 0 to 3, "China" or "English" give 5. Any
									// other value is still stored in resType but leaves theme at
									// its default.
									if(object.has("restype"))
									{
										String resType = object.getString("restype");
										themeData.resType = resType;
										if("简约".equals(resType.trim())) //简约
										{
											themeData.theme = 0;
										}
										else if("便签".equals(resType.trim())) //便签
										{
											themeData.theme = 1;
										}
										else if("拼接".equals(resType.trim())) //拼接
										{
											themeData.theme = 2;
										}
										else if("明信片".equals(resType.trim())) //明信片
										{
											themeData.theme = 3;
										}
										else if("China".equals(resType.trim())/*中国风*/ || "English".equals(resType.trim())/*Eng*/)
										{
											themeData.theme = 5;
										}
									}
									if(object.has("restype_id")) themeData.resTypeId = object.getInt("restype_id");
									if(object.has("order")) themeData.order = object.getInt("order");
									if(object.has("tracking_code")) themeData.trackingCode = object.getInt("tracking_code");
									if(object.has("tags")) themeData.tags = object.getString("tags");
									// Both thumbnail sizes follow the same rule as bgImg: raw for
									// assets, toImagePath for local files, and "" when the value
									// is empty.
									if(object.has("thumb_80"))
									{
										String path = object.getString("thumb_80");
										if(path != null && path.length() > 0)
										{
											if(isAssert)
											{
												themeData.thumb80 = path;
											}
											else
											{
												themeData.thumb80 = toImagePath(path);
											}
										}
										else
										{
											themeData.thumb80 = "";
										}
									}
									if(object.has("thumb_120"))
									{
										String path = object.getString("thumb_120");
										if(path != null && path.length() > 0)
										{
											if(isAssert)
											{
												themeData.thumb120 = path;
											}
											else
											{
												themeData.thumb120 = toImagePath(path);
											}
										}
										else
										{
											themeData.thumb120 = "";
										}
									}
									// Every key in res_arr is copied; non-empty values are
									// converted with toImagePath only for local files, and empty
									// values are stored as "". A later res_arr replaces the map
									// wholesale.
									if(object.has("res_arr"))
									{
										JSONObject objArr = object.getJSONObject("res_arr");
										if(objArr != null)
										{
											HashMap<String, String> resArr = new HashMap<String, String>();
											Iterator<String> it = objArr.keys();
											String tmp = "";
											while(it.hasNext())
											{
												String key = it.next();
												String value = objArr.getString(key);
												if(value != null && value.length() > 0)
												{
													if(isAssert)
													{
														tmp = value;
													}
													else
													{
														tmp = toImagePath(value);
													}
												}
												else
												{
													tmp = "";
												}
												resArr.put(key, tmp);
											}
											themeData.resArr = resArr;
										}
									}
									// Builds the folder that holds this theme's resources: folder
									// "themes/biz/" with file_tracking_id "t1" gives
									// "themes/biz/t1/" plus the platform separator.
									themeData.styleJsonPath = folder + folderName + File.separator;
									// The info entry decides whether the theme is kept. A theme
									// without info is skipped.
									String json2 = (String) themeData.resArr.get("info");
									if(json2 != null)
									{
										// An info value containing "http" is kept without a file
										// check. Otherwise the theme is kept only if styleJsonPath
										// plus info exists, e.g. "themes/biz/t1/style.json".
										if(json2.contains("http"))
										{
											template.files.add(themeData);
										}
										else if(FileUtils.fileExists(themeData.styleJsonPath + json2))
										{
											template.files.add(themeData);
										}
									}
								}
							}
						}
					}
				}
			}
			catch(JSONException e)
			{
				// Parse errors are logged at debug level and swallowed; the method still returns
				// whatever template was built.
				Logger.debug(TAG, "json解析错误" + e.toString());
			}
		}
		return template;
	}

	/**
	 * 解析业务数据，bgImg为对象形式，info中可带缩略图地址
	 * @param json
	 * @param isAssert
	 * @return
	 */
	public static BusinessTemplate parseBusinessLegacy(String json, boolean isAssert)
	{
		// Same null and partial-result rules as parseBusiness, but no path here goes through
		// toImagePath. No file check is made, and isAssert only controls how the info entry is
		// split.
		BusinessTemplate template = null;
		if(json != null && json.length() > 0)
		{
			try
			{
				JSONObject job = new JSONObject(json);
				if(job != null)
				{
					template = new BusinessTemplate();
					//读取business
					if(job.has("date"))
					{
						String time = job.getString("date");
						if(time != null && time.length() > 0)
						{
							time = NumberParser.digitsOnly(time);
							try
							{
								template.businessId = Long.parseLong(time);
							}
							catch(Exception e)
							{
							}
						}
					}
					if(job.has("businessName"))
					{
						String name = job.getString("businessName");
						if(name != null)
						{
							template.businessName = name;
						}
						else
						{
							template.businessName = "";
						}
					}
					if(job.has("businessNickname"))
					{
						String name = job.getString("businessNickname");
						if(name != null)
						{
							template.subtitle = name;
						}
						else
						{
							template.subtitle = "";
						}

					}
					if(job.has("bgImg"))
					{
						// In this layout bgImg must be an object; a plain string here throws
						// JSONException and ends the parse. saveBusiness writes bgImg as a string,
						// so its output is read by parseBusiness, not by this method.
						JSONObject bgObj = job.getJSONObject("bgImg");
						// Only the android_pic1 entry is read; if it is absent, bgImage keeps its
						// default.
						if(bgObj.has("android_pic1"))
						{
							String imagePath = bgObj.getString("android_pic1");
							if(imagePath != null)
							{
								template.bgImage = imagePath;
							}
							else
							{
								template.bgImage = "";
							}
						}
					}
					if(job.has("animaImg"))
					{
						JSONArray array = null;
						array = job.getJSONArray("animaImg");
						if(array != null)
						{
							for(int i = 0; i < array.length(); i++)
							{
								JSONObject obj = (JSONObject)array.get(i);
								if(obj != null)
								{
									ImageItem item = new ImageItem();
									if(obj.has("img"))
									{
										String imagePath = obj.getString("img");
										// Image paths are stored exactly as given, with no folder
										// or extension rewriting.
										if(imagePath != null && imagePath.length() > 0)
										{
											item.imagePath = imagePath;
										}
										else
										{
											item.imagePath = "";
										}
									}
									// Same duration rule as parseBusiness: a missing key leaves
									// the default and bad or empty text gives 250.
									if(obj.has("durtime"))
									{
										String time = obj.getString("durtime");
										if(time != null && time.length() > 0)
										{
											try
											{
												item.size = Long.parseLong(NumberParser.digitsOnly(time));
											}
											catch(NumberFormatException e)
											{
												Logger.error(TAG, "转换Long数据出错" + e.toString());
												item.size = 250;
											}
										}
										else
										{
											item.size = 250;
										}
									}
									if(item.imagePath != null && !item.imagePath.equals(""))
									{
										template.images.add(item);
									}
								}
							}
						}
					}
					if(job.has("animAlign"))
					{
						String alignment = job.getString("animAlign");
						if(alignment != null && alignment.length() > 0)
						{
							template.alignment = alignment;
						}
						else
						{
							template.alignment = "";
						}
					}
					if(job.has("tj_code_show"))
					{
						String bigType = job.getString("tj_code_show");
						if(bigType != null && bigType.length() > 0)
						{
							template.author = bigType;
						}
						else
						{
							template.author = "";
						}
					}
					if(job.has("tj_code_enter"))
					{
						String code = job.getString("tj_code_enter");
						if(code != null && code.length() > 0)
						{
							template.category = code;
						}
						else
						{
							template.category = "";
						}
					}
					if(job.has("tj_code_edit"))
					{
						String code = job.getString("tj_code_edit");
						if(code != null && code.length() > 0)
						{
							template.tag = code;
						}
						else
						{
							template.tag = "";
						}
					}
					if(job.has("tj_code_save"))
					{
						String code = job.getString("tj_code_save");
						if(code != null && code.length() > 0)
						{
							template.version = code;
						}
						else
						{
							template.version = "";
						}
					}
					if(job.has("tj_code_share"))
					{
						String code = job.getString("tj_code_share");
						if(code != null && code.length() > 0)
						{
							template.md5 = code;
						}
						else
						{
							template.md5 = "";
						}
					}
					if(job.has("tracking_code_show"))
					{
						String code = job.getString("tracking_code_show");
						if(code != null && code.length() > 0)
						{
							template.fileName = code;
						}
						else
						{
							template.fileName = "";
						}
					}
					if(job.has("tracking_code_enter"))
					{
						String code = job.getString("tracking_code_enter");
						if(code != null && code.length() > 0)
						{
							template.fileUrl = code;
						}
						else
						{
							template.fileUrl = "";
						}
					}
					if(job.has("tracking_code_edit"))
					{
						String code = job.getString("tracking_code_edit");
						if(code != null && code.length() > 0)
						{
							template.updateTime = code;
						}
						else
						{
							template.updateTime = "";
						}
					}
					if(job.has("tracking_code_save"))
					{
						String code = job.getString("tracking_code_save");
						if(code != null && code.length() > 0)
						{
							template.titleColor = code;
						}
						else
						{
							template.titleColor = "";
						}
					}
					if(job.has("tracking_code_share"))
					{
						String code = job.getString("tracking_code_share");
						if(code != null && code.length() > 0)
						{
							template.subtitleColor = code;
						}
						else
						{
							template.subtitleColor = "";
						}
					}
					if(job.has("share_txt"))
					{
						String txt = job.getString("share_txt");
						if(txt != null && txt.length() > 0)
						{
							template.thumbnail = txt;
						}
						else
						{
							template.thumbnail = "";
						}
					}
					if(job.has("share_url"))
					{
						String url = job.getString("share_url");
						if(url != null && url.length() > 0)
						{
							template.iconUrl = url;
						}
						else
						{
							template.iconUrl = "";
						}
					}
					if(job.has("share_pos_url"))
					{
						String url = job.getString("share_pos_url");
						if(url != null && url.length() > 0)
						{
							template.previewUrl = url;
						}
						else
						{
							template.previewUrl = "";
						}
					}
					if(job.has("results"))
					{
						String extraInfo = job.getString("results");
						if(extraInfo != null && extraInfo.length() > 0)
						{
							template.extraInfo = extraInfo;
						}
					}
					//读取theme
					JSONArray array = null;
					if(job.has("template"))
					{
						array = job.getJSONArray("template");
						if(array != null)
						{
							for(int i = 0; i < array.length(); i++)
							{
								JSONObject object = array.getJSONObject(i);
								if(object != null)
								{
									ThemeData themeData = new ThemeData();
									// Every theme from this layout is marked as not coming from
									// assets, whatever isAssert was.
									themeData.isAssert = false;
									if(object.has("id")) themeData.themeId = object.getInt("id");
									// No style folder is built here, so styleJsonPath is left at
									// its default for these themes.
									if(object.has("file_tracking_id")) themeData.fileTrackingId = object.getString("file_tracking_id");
									if(object.has("name")) themeData.name = object.getString("name");
									if(object.has("type")) themeData.type = object.getInt("type");
									if(object.has("restype"))
									{
										String resType = object.getString("restype");
										themeData.resType = resType;
										if("简约".equals(resType.trim())) //简约
										{
											themeData.theme = 0;
										}
										else if("便签".equals(resType.trim())) //便签
										{
											themeData.theme = 1;
										}
										else if("拼接".equals(resType.trim())) //拼接
										{
											themeData.theme = 2;
										}
										else if("明信片".equals(resType.trim())) //明信片
										{
											themeData.theme = 3;
										}
										else if("China".equals(resType.trim())/*中国风*/ || "English".equals(resType.trim())/*Eng*/)
										{
											themeData.theme = 5;
										}
									}
									if(object.has("restype_id")) themeData.resTypeId = object.getInt("restype_id");
									if(object.has("order")) themeData.order = object.getInt("order");
									if(object.has("tracking_code")) themeData.trackingCode = object.getInt("tracking_code");
									if(object.has("tags")) themeData.tags = object.getString("tags");
									if(object.has("thumb_80"))
									{
										String path = object.getString("thumb_80");
										if(path != null && path.length() > 0)
										{
											themeData.thumb80 = path;
										}
										else
										{
											themeData.thumb80 = "";
										}
									}
									if(object.has("thumb_120"))
									{
										String path = object.getString("thumb_120");
										if(path != null && path.length() > 0)
										{
											themeData.thumb120 = path;
										}
										else
										{
											themeData.thumb120 = "";
										}
									}
									if(object.has("res_arr"))
									{
										JSONObject objArr = object.getJSONObject("res_arr");
										if(objArr != null)
										{
											HashMap<String, String> resArr = new HashMap<String, String>();
											Iterator<String> it = objArr.keys();
											String tmp = "";
											while(it.hasNext())
											{
												String key = it.next();
												String value = objArr.getString(key);
												if(value != null && value.length() > 0)
												{
													tmp = value;
												}
												else
												{
													tmp = "";
												}
												// Only when isAssert is true, an info value with
												// "||" is split at the last "||". The text before it
												// is a thumbnail path, and the text after it is the
												// resource name kept in resArr.
												if(isAssert && key.equals("info"))//其中info比较特殊，判断是不是有||，然后就认为是带路径的
												{
													// Example: "P||style.json" stores "style.json" under
													// info. If P is non-empty and contains "http", both
													// thumbnails are set to P. Because thumb_80 and
													// thumb_120 were read earlier, this overrides them.
													// "a||b||c" splits into "a||b" and "c".
													int index = tmp.lastIndexOf("||");
													if(index != -1)
													{
														String path = tmp.substring(0, index);
														String name = tmp.substring(index + "||".length(), tmp.length());
														if(!path.equals("") && path.contains("http"))
														{
															//放到thumb80和thumb120中去
															themeData.thumb80 = path;
															themeData.thumb120 = path;
														}
														resArr.put(key, name);
													}
													else
													{
														// Without "||" the info value is stored whole, and
														// the thumbnails keep what thumb_80 and thumb_120
														// set.
														resArr.put(key, tmp);
													}
												}
												else
												{
													resArr.put(key, tmp);
												}
											}
											themeData.resArr = resArr;
										}
									}
									// Unlike parseBusiness, every theme object is kept here, with
									// or without an info entry or existing files.
									template.files.add(themeData);//所有的部件都添加
								}
							}
						}
					}
				}
			}
			catch(JSONException e)
			{
				Logger.debug(TAG, "json解析错误" + e.toString());
			}
		}
		return template;
	}

    /**
     * Rewrites a file name to end in ".img" unless it already ends in .img, .json or .zip, in
     * either all-lower or all-upper case. Returns null for null input.
     */
    public static String toImagePath(String imagePath)
    {
        if(imagePath != null)
        {
        	if(!imagePath.endsWith(".IMG") && !imagePath.endsWith(".img")
            && !imagePath.endsWith(".json") && !imagePath.endsWith(".JSON")
            && !imagePath.endsWith(".zip") && !imagePath.endsWith(".ZIP"))
        	{
        		// The last dot anywhere in the string is used: "a/b/pic.png" becomes
        		// "a/b/pic.img". A name with no dot, such as "pic", is returned unchanged.
        		int index = imagePath.lastIndexOf(".");
        		if(index != -1)
        		{
        			return imagePath.substring(0, index) + ".img";
        		}
        	}
            return imagePath;
        }
        return null;
    }
    
    /**
     * json is the output file path, not JSON text. Nothing is written when the path is null or
     * empty or the template is null.
     */
    public static void saveBusiness(String json, BusinessTemplate template)
    {
    	if(json != null && !json.equals("") && template != null)
    	{
    		// Fields are written under the same keys parseBusiness reads, so a saved file can be
    		// parsed back; paths are written as already converted.
    		JSONObject json1 = new JSONObject();
    		try
    		{
    			// Numeric fields are written only when above zero, so a zero or negative value is
    			// omitted and reads back as the default.
    			if(template.businessId > 0)
    			{
    				// The id is written as a string because both parse methods read date with
    				// getString.
    				json1.put("date", template.businessId+"");
    			}
    	        if(template.subtitle != null)
    	        {
    	        	json1.put("businessNickname", template.subtitle);
    	        }
    	        if(template.businessName != null)
    	        {
    	        	json1.put("businessName", template.businessName);
    	        }
    	        if(template.bgImage != null)
    	        {
    	        	// bgImg is written in the flat string form that parseBusiness expects.
    	        	json1.put("bgImg", template.bgImage);
    	        }
    	        if(template.images != null && template.images.size() > 0)
    	        {
    	        	JSONArray array1 = new JSONArray();
    	        	for(int i = 0; i < template.images.size(); ++i)
    	        	{
    	        		ImageItem item = template.images.get(i);
    	        		// Items with a null image path are left out; durtime is written as the
    	        		// numeric size.
    	        		if(item != null && item.imagePath != null)
    	        		{
    	        			JSONObject obj2 = new JSONObject();
    	        			obj2.put("img", item.imagePath);
    	        			obj2.put("durtime", item.size);
    	        			array1.put(obj2);
    	        		}
    	        	}
    	        	json1.put("animaImg", array1);
    	        }
    	        if(template.alignment != null)
    	        {
    	        	json1.put("animAlign", template.alignment);
    	        }
    	        if(template.author != null)
    	        {
    	        	json1.put("tj_code_show", template.author);
    	        }
    	        if(template.category != null)
    	        {
    	        	json1.put("tj_code_enter", template.category);
    	        }
    	        if(template.tag != null)
    	        {
    	        	json1.put("tj_code_edit", template.tag);
    	        }
    	        if(template.version != null)
    	        {
    	        	json1.put("tj_code_save", template.version);
    	        }
    	        if(template.md5 != null)
    	        {
    	        	json1.put("tj_code_share", template.md5);
    	        }
    	        if(template.fileName != null)
    	        {
    	        	json1.put("tracking_code_show", template.fileName);
    	        }
    	        if(template.fileUrl != null)
    	        {
    	        	json1.put("tracking_code_enter", template.fileUrl);
    	        }
    	        if(template.updateTime != null)
    	        {
    	        	json1.put("tracking_code_edit", template.updateTime);
    	        }
    	        if(template.titleColor != null)
    	        {
    	        	json1.put("tracking_code_save", template.titleColor);
    	        }
    	        if(template.subtitleColor != null)
    	        {
    	        	json1.put("tracking_code_share", template.subtitleColor);
    	        }
    	        if(template.thumbnail != null)
    	        {
    	        	json1.put("share_txt", template.thumbnail);
    	        }
    	        if(template.iconUrl != null)
    	        {
    	        	json1.put("share_url", template.iconUrl);
    	        }
    	        if(template.previewUrl != null)
    	        {
    	        	json1.put("share_pos_url", template.previewUrl);
    	        }
    	        // String fields are written only when non-null; an empty string is still written
    	        // and reads back as "" (or leaves extraInfo unchanged).
    	        if(template.extraInfo != null)
    	        {
    	        	json1.put("results", template.extraInfo);
    	        }
    	        if(template.files != null && template.files.size() > 0)
    	        {
    	        	JSONArray array1 = new JSONArray();
    	        	for(int i = 0; i < template.files.size(); ++i)
    	        	{
    	        		ThemeData item = template.files.get(i);
    	        		if(item != null)
    	        		{
    	        			JSONObject obj2 = new JSONObject();
    	        			// As with the header, themeId, type, resTypeId, order and trackingCode
    	        			// are written only when positive.
    	        			if(item.themeId > 0)
    	        			{
    	        				obj2.put("id", item.themeId);
    	        			}
    	        			if(item.fileTrackingId != null)
    	        			{
    	        				obj2.put("file_tracking_id", item.fileTrackingId);
    	        			}
    	        			if(item.name != null)
    	        			{
    	        				obj2.put("name", item.name);
    	        			}
    	        			if(item.type > 0)
    	        			{
    	        				obj2.put("type", item.type);
    	        			}
    	        			if(item.resType != null)
    	        			{
    	        				obj2.put("restype", item.resType);
    	        			}
    	        			if(item.resTypeId > 0)
    	        			{
    	        				obj2.put("restype_id", item.resTypeId);
    	        			}
    	        			if(item.order > 0)
    	        			{
    	        				obj2.put("order", item.order);
    	        			}
    	        			if(item.trackingCode > 0)
    	        			{
    	        				obj2.put("tracking_code", item.trackingCode);
    	        			}
    	        			if(item.tags != null)
    	        			{
    	        				obj2.put("tags", item.tags);
    	        			}
    	        			if(item.thumb80 != null)
    	        			{
    	        				obj2.put("thumb_80", item.thumb80);
    	        			}
    	        			if(item.thumb120 != null)
    	        			{
    	        				obj2.put("thumb_120", item.thumb120);
    	        			}
    	        			// The resource map is copied key by key with its current values; an
    	        			// empty or null map writes no res_arr key.
    	        			if(item.resArr != null && item.resArr.size() > 0)
    	        			{
    	        				Set<Map.Entry<String, String>> entry = item.resArr.entrySet();
    	        				Iterator<Map.Entry<String, String>> ite = entry.iterator();
    	        				JSONObject obj3 = new JSONObject();
    	        				while(ite.hasNext())
    	        				{
    	        					Map.Entry<String, String> entry2 = ite.next();
    	        					obj3.put(entry2.getKey().toString(), entry2.getValue());
    	        				}
    	        				obj2.put("res_arr", obj3);
    	        			}
    	        			
    	        			array1.put(obj2);
    	        		}
    	        	}
    	        	json1.put("template", array1);
    	        }
    			if(json1 != null)
    			{
    				String txt = json1.toString();
    				// The parent folder is created first so writing to a new theme directory
    				// doesn't fail with FileNotFoundException.
    				File file = new File(json);
    				if(!file.getParentFile().exists())
    				{
    					file.getParentFile().mkdirs();
    				}
    				// FileOutputStream without append replaces any existing file contents.
    				FileOutputStream fos = new FileOutputStream(file);
    				try
    				{
    					// getBytes uses the platform default charset, so reading the file back
    					// must use the same encoding.
    					fos.write(txt.getBytes());
    					fos.flush();
    				}
    				finally
    				{
    					// The finally block closes the stream even when the write fails; the
    					// exception then reaches the IOException handler below.
    					if(fos != null)
    					{
    						fos.close();
    					}
    				}
    			}
    		}
    		catch(JSONException e)
    		{
    			// All failures are only logged; the caller gets no sign that the file was not
    			// written.
    			Logger.error(TAG, "保存json文件抛出异常" + e);
    		}
    		catch (FileNotFoundException e)
    		{
    			Logger.error(TAG, "文件IO操作出错" + e);
			}
    		catch (IOException e)
    		{
    			Logger.error(TAG, "文件IO操作出错" + e);
			}
    	}
    }
}
