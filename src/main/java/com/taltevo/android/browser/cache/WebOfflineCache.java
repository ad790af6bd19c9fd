/*
 * Static helpers for an offline web resource cache, with no shared state. They map scheme URLs to
 * file paths under a local directory and reject any path that resolves outside it. Other helpers
 * download a file over HTTP into a directory, unzip a package and delete the top-level folders a
 * package extracted. loadInputStream opens a cached file for reading.
 */
package com.taltevo.android.browser.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.browser.utils.Utiles;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebOfflineCache {

	private static final String TAG = "WebOfflineCache";
	
	/**
	 * The base directory is the app's resource directory from FileManager with a trailing
	 * separator, so the mapped URL path is appended directly.
	 */
	public static String fromLocalId(Context context, String schemeUrl) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(FileManager.getResourceFileDir(context).getAbsolutePath()).append(File.separator);
		return scheme2localDir(schemeUrl, stringBuilder.toString());
	}
	
	/**
	 * scheme地址转换为本地文件地址
	 * @param schemeUrl
	 * @param localDir
	 * @return
	 */
	public static String scheme2localDir(String schemeUrl, String localDir) {
		if (Utils.isNullString(schemeUrl)) {
			return null;
		}
		
		Uri uri = Uri.parse(schemeUrl);
		String localPort = uri.getScheme()+"://"+uri.getHost()+"/";
		String localPath = schemeUrl.replace(localPort, localDir);
		// Rejects results that resolve outside localDir, for example through "../" segments.
		if (!isInsideDir(localPath, localDir)) {
			ELog.w(TAG, "scheme2localDir, path outside of " + localDir + ": " + schemeUrl);
			return null;
		}
		return localPath;
	}

	private static boolean isInsideDir(String path, String dir) {
		try {
			// Canonical paths resolve ".." and symbolic links. Appending the separator stops
			// "/data/res2" from matching a base of "/data/res".
			String base = new File(dir == null ? "" : dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 把网络资源下载到本地
	 * @param localDir 本地存储路径
	 * @param url 网络文件地址
	 * @return true-下载成功；false-下载失败
	 */
	public static boolean download(String localDir, String url) {
		ELog.d(TAG, "download, url = " + url);
		if (Utils.isNullString(url)) {
			return false;
		}
		
		boolean result = false;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpGet httpGet;
			httpGet = new HttpGet(url);
			
			httpGet.setHeader("User-agent", StaticUtils.getUserAgent());
			HttpResponse response = httpclient.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				HttpEntity entity = response.getEntity();
				InputStream src = entity.getContent();
				// The file name is everything from the URL's last '/', inclusive, so ".../pkg.zip"
				// is saved as localDir/pkg.zip; any query string stays in the name.
				File file = new File(localDir, url.substring(url.lastIndexOf("/")));
				ELog.d(TAG, "downloadFile " + url + " *** " + file.getAbsolutePath());
		        result = Utiles.writeToFile(file, src);
		        ELog.i(TAG, "downloadFile " + url + " *** " + (result?"成功":"失败"));
		        src.close();
			} else {
				ELog.i(TAG, "downloadFile " + url + " *** 失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection manager is shut down on every path. The method returns true only
			// after a 200 response whose content was written successfully.
			httpclient.getConnectionManager().shutdown();
		}
		
		return result;
	}
	
	/**
	 * Returns false for a null, missing or directory zipFile, or when extraction throws.
	 */
	public static boolean unZip(File zipFile, String destDir) {
		if (zipFile == null || !zipFile.exists() || zipFile.isDirectory()) {
			return false;
		}
		
		ELog.d(TAG, "unZip, file = " + zipFile.getAbsolutePath() + ", to " + destDir);
		boolean result = true;
		try {
			ZipUtil.unZipFolder(zipFile.getAbsolutePath(), destDir);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	public static void deleteCache(File zipFile, String rootDir) {
		ELog.d(TAG, "deleteCache, cachePath = " + rootDir);
		if (zipFile == null || !zipFile.exists() || zipFile.isDirectory() || Utils.isNullString(rootDir)) {
			return;
		}
		
		try {
			List<String> filesRootFolderName = ZipUtil.getFileRootFolderName(zipFile.getAbsolutePath());
			if (filesRootFolderName != null && filesRootFolderName.size() > 0) {
				String path;
				for (String fileRootFolderName : filesRootFolderName) {
					if (!Utils.isNullString(fileRootFolderName)) {
						// Adds a separator only when neither side has one, so "/cache" plus "www"
						// gives "/cache/www", and that whole folder tree is deleted.
						path = rootDir + (!fileRootFolderName.startsWith(File.separator) && !rootDir.endsWith(File.separator)?File.separator:"") + fileRootFolderName;
						FileUtils.delFiles(new File(path));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null for an empty path or a path that is missing or not a regular file. The caller
	 * must close any stream it gets back.
	 */
	public static InputStream loadInputStream(String localDir) {
		InputStream inputStream = null;
		if (!Utils.isNullString(localDir)) {
			File file = new File(localDir);
			if (file.exists() && file.isFile()) {
				try {
					inputStream = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return inputStream;
		
	}
}
