package com.galvovex.jiangsudianli.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.bean.Comment;
import com.galvovex.jiangsudianli.bean.XDKBComment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 数据下载与本地缓存：下载方法把服务器返回内容写入 files/FounderReader/ 下的缓存文件，
 * 读取方法解析缓存文件。
 */
public class ReaderHelper {

	/** files/FounderReader/ 下的文件 */
	static File cacheFile(Context context, String path) {
		return FileUtils.getFile(context, "FounderReader", path, FileUtils.getStorePlace());
	}

	/** 读取文件文本，不存在或失败返回null */
	static String read(File file) {
		if (!file.exists())
			return null;
		try {
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[(int) file.length()];
			int off = 0, n;
			while (off < buf.length && (n = in.read(buf, off, buf.length - off)) != -1)
				off += n;
			in.close();
			return new String(buf, 0, off, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static JSONObject readJson(Context context, String path) {
		String text = read(cacheFile(context, path));
		try {
			return text == null ? null : new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
	}

	private static String str(JSONObject o, String key) {
		return o.isNull(key) ? null : o.optString(key);
	}

	/** 下载app配置并保存 */
	public static void getAppConfig(Context context, String configInterface, String appId, int storePlace) {
		HttpUtils.download(configInterface + "?appId=" + appId, cacheFile(context, "config/appConfig.json"));
	}

	/** 把保存的配置设置到application；从未保存过配置时不做改动 */
	public static void setAppConfig(Context context, int storePlace, ReaderApplication app) {
		JSONObject o = readJson(context, "config/appConfig.json");
		if (o == null)
			return;
		ReaderApplication.siteid = o.optInt("siteId");
		ReaderApplication.columnVersion = o.optInt("columnVersion");
		ReaderApplication.columnServer = str(o, "columnServer");
		ReaderApplication.cityCode = str(o, "cityCode");
		app.contentTemplate = str(o, "contentTemplate");
		app.pubServer = str(o, "pubServer");
		app.commentServer = str(o, "commentServer");
		app.eventServer = str(o, "eventServer");
		app.memberServer = str(o, "memberServer");
		app.weatherServer = str(o, "weatherServer");
		app.androidPushServer = str(o, "androidPushServer");
		app.adConfigServer = str(o, "adConfigServer");
		app.shareAppAddressesUrl = str(o, "shareAppAddressesUrl");
		app.configServer = str(o, "configServer");
	}

	/** 下载子栏目，成功返回0 */
	public static int columnsDocGenerate(Context context, String columnServer, int siteId, int parentColumnId, int version) {
		return HttpUtils.download(columnServer + "getColumns?siteId=" + siteId + "&parentColumnId=" + parentColumnId
				+ "&version=" + version, cacheFile(context, "columns/" + siteId + "_" + parentColumnId + ".json"));
	}

	/** 缓存的子栏目，没有时为空列表 */
	public static ArrayList<Column> getServiceColumns(Context context, int siteId, int parentColumnId) {
		ArrayList<Column> columns = new ArrayList<Column>();
		JSONObject o = readJson(context, "columns/" + siteId + "_" + parentColumnId + ".json");
		JSONArray arr = o == null ? null : o.optJSONArray("columns");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject c = arr.optJSONObject(i);
			columns.add(new Column(c.optInt("columnId"), str(c, "columnName"), c.optInt("columnType"),
					c.optBoolean("hidden"), str(c, "fullNodeName"), c.optInt("topNum"), str(c, "columnValue"),
					str(c, "imgUrl")));
		}
		return columns;
	}

	public static ArrayList<Column> getColumnsByAttId(Context context, int siteId, int parentColumnId) {
		return getServiceColumns(context, siteId, parentColumnId);
	}

	/** 下载栏目文章列表的一页(lastFileId之后的count条)，成功返回0 */
	public static int columnTextFilesDocGenerate(Context context, String columnServer, int columnId,
			int columnVersion, int lastFileId, int rowNumber, int count, int parentColumnId) {
		return HttpUtils.download(columnServer + "getArticles?columnId=" + columnId + "&lastFileId=" + lastFileId
				+ "&rowNumber=" + rowNumber + "&count=" + count,
				cacheFile(context, "articles/" + columnId + "_" + lastFileId + ".json"));
	}

	/** 缓存的文章页：hasMore("true"/"false")、list、totalCount；没有缓存时为null */
	public static HashMap<String, Object> getColumnAtricalsMap(Context context, int columnId, int lastFileId,
			int count, int storePlace, int parentColumnId) {
		JSONObject o = readJson(context, "articles/" + columnId + "_" + lastFileId + ".json");
		if (o == null)
			return null;
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		JSONArray arr = o.optJSONArray("list");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject row = arr.optJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			for (Iterator<String> keys = row.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, row.optString(key));
			}
			list.add(map);
		}
		HashMap<String, Object> page = new HashMap<String, Object>();
		page.put("hasMore", String.valueOf(o.optBoolean("hasMore")));
		page.put("list", list);
		page.put("totalCount", o.optInt("totalCount"));
		return page;
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<HashMap<String, String>> getColumnArticalsList(HashMap<String, Object> map) {
		if (map == null || map.get("list") == null)
			return new ArrayList<HashMap<String, String>>();
		return (ArrayList<HashMap<String, String>>) map.get("list");
	}

	public static int getColumnArticalsCount(HashMap<String, Object> map) {
		return getColumnArticalsList(map).size();
	}

	/** 下载文章模板包 template.zip，成功返回0 */
	public static int downClientTemplateByVersion(Context context, int appId, int siteId, int storePlace,
			String templateName, int version) {
		ReaderApplication app = (ReaderApplication) context.getApplicationContext();
		try {
			return HttpUtils.download(app.configServer + "getTemplate?name=" + URLEncoder.encode(templateName, "UTF-8"),
					cacheFile(context, "template.zip"));
		} catch (Exception e) {
			return -1;
		}
	}

	/** which=0：把文章模板解压到 localClientTemplate/，有content.html时返回0；天气模板(which=1)在此没有服务器，返回-1 */
	public static int Unzip(Context context, int storePlace, int which) {
		if (which != 0)
			return -1;
		File dir = cacheFile(context, "localClientTemplate");
		try {
			ZipInputStream zin = new ZipInputStream(new FileInputStream(cacheFile(context, "template.zip")));
			byte[] buf = new byte[8192];
			for (ZipEntry e; (e = zin.getNextEntry()) != null;) {
				File f = new File(dir, e.getName());
				if (e.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(f);
				for (int n; (n = zin.read(buf)) != -1;)
					out.write(buf, 0, n);
				out.close();
			}
			zin.close();
		} catch (Exception e) {
			return -1;
		}
		return new File(dir, "content.html").exists() ? 0 : -1;
	}

	/** 解压后的文章模板是否在 */
	public static boolean initNewsTemplate(Context context, int storePlace) {
		return new File(cacheFile(context, "localClientTemplate"), "content.html").exists();
	}

	public static void initWeatherTemplate(Context context, int storePlace) {
		// There is no weather service here, so there is no weather template to prepare.
	}

	/** 下载热门评论 */
	public static void HotCommentDocGenerate(Context context, String commentServer, int newsId, int lastCommentId,
			int rowNumber, int count, int source) {
		HttpUtils.download(commentServer + "getHotComments?newsId=" + newsId + "&count=" + count,
				cacheFile(context, "comments/hot_" + newsId + ".json"));
	}

	/** 下载评论页(lastCommentId之后的count条) */
	public static void CommentDocGenerate(Context context, String commentServer, int newsId, int lastCommentId,
			int rowNumber, int count, int source) {
		HttpUtils.download(commentServer + "getComments?newsId=" + newsId + "&lastCommentId=" + lastCommentId
				+ "&rowNumber=" + rowNumber + "&count=" + count + "&source=" + source,
				cacheFile(context, "comments/" + newsId + "_" + lastCommentId + ".json"));
	}

	/** 文章评论数，失败返回0 */
	public static int getCommentCountOfNews(String commentServer, int newsId, int a, int b, int source) {
		String body = new HttpUtils().doRequestGet2(commentServer + "getCommentCount?newsId=" + newsId);
		try {
			return new JSONObject(body).optInt("count");
		} catch (Exception e) {
			return 0;
		}
	}

	private static ArrayList<Comment> comments(JSONObject o) {
		ArrayList<Comment> list = new ArrayList<Comment>();
		JSONArray arr = o.optJSONArray("list");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject c = arr.optJSONObject(i);
			list.add(new Comment(c.optInt("commentId"), str(c, "userName"), str(c, "commentTime"),
					str(c, "content"), str(c, "photoURL"), c.optInt("great")));
		}
		return list;
	}

	/** 缓存的评论页：comments、totalCount、hasMore；没有缓存时为空Map */
	public static HashMap<String, Object> getComments(Context context, int newsId, int lastCommentId, int count) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject o = readJson(context, "comments/" + newsId + "_" + lastCommentId + ".json");
		if (o != null) {
			map.put("comments", comments(o));
			map.put("totalCount", o.optInt("totalCount"));
			map.put("hasMore", String.valueOf(o.optBoolean("hasMore")));
		}
		return map;
	}

	/** 缓存的热门评论，没有缓存时为null */
	public static XDKBComment getHotComments(Context context, int newsId, int lastId, int count) {
		JSONObject o = readJson(context, "comments/hot_" + newsId + ".json");
		return o == null ? null : new XDKBComment(comments(o));
	}

	/** 本机用户id：第一次生成UUID并保存在"user_info"的"userId" */
	public static synchronized String getUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String id = sp.getString("userId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("userId", id).commit();
		}
		return id;
	}

	/** 文章内容(getArticleContent：title、source、publishtime、content、images)，失败返回null */
	public static JSONObject getArticleContent(String configServer, String fileId) {
		try {
			return new JSONObject(new HttpUtils().doRequestGet2(configServer + "getArticleContent?fileId=" + fileId));
		} catch (Exception e) {
			return null;
		}
	}

	/** 解压后的文章模板 content.html 的文本，没有时为null */
	public static String getNewsTemplate(Context context) {
		return read(cacheFile(context, "localClientTemplate/content.html"));
	}
}
