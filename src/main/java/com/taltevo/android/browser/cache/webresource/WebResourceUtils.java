/*
 * Static helpers that guess a MIME type from a URL path and extract the charset from a
 * Content-Type header. Header maps are first flattened by getFilteredHeaders into single-value
 * entries, with cookie and caching headers dropped. The result is then searched for the exact key
 * "content-type", so only lowercase keys, such as those WebResourceServer builds, are matched.
 */
package com.taltevo.android.browser.cache.webresource;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebResourceUtils {

    /**
     * Suffix checks are case-sensitive, and any other path falls back to text/html. For images the
     * type comes from the URL extension: ".../a.png" gives "image/png".
     */
    static String getMimeType(String srcUrl) {
        Uri uri = Uri.parse(srcUrl);
        String mimeType = "text/html";
        String path = uri.getPath();
        if (path.endsWith(".css")) {
            mimeType = "text/css";
        } else if (path.endsWith(".js")) {
            mimeType = "application/x-javascript";
        } else if (path.endsWith(".jpg")
                || path.endsWith(".gif")
                || path.endsWith(".png")
                || path.endsWith(".jpeg")
                || path.endsWith(".webp")
                || path.endsWith(".bmp")
        ) {
            mimeType = "image/" + MimeTypeMap.getFileExtensionFromUrl(srcUrl);
        }
        return mimeType;
    }

    /**
     * Example: "text/html; Charset = UTF-8" is lowercased, cut from "charset" to "charset =
     * utf-8", stripped of spaces to "charset=utf-8", and with no ';' present it yields "utf-8"
     * after skipping "charset=". The result is lowercase, and an empty value after '=' or no
     * "charset" at all falls back to the platform default name.
     */
    public static String getCharset(final String contentType) {
        String charset = Charset.defaultCharset().name();
        if (!TextUtils.isEmpty(contentType)) {
            String lower = contentType.toLowerCase();
            int idx = lower.indexOf("charset");
            if (idx != -1) {
                charset = lower.substring(idx).replace(" ", "");
                idx = charset.indexOf(";");
                if (idx == -1) {
                    idx = charset.length();
                }
                charset = charset.substring("charset".length() + 1, idx);
                if (TextUtils.isEmpty(charset)) {
                    charset = Charset.defaultCharset().name();
                }
            }
        }
        return charset;
    }

    /**
     * 从响应头部解析charset
     *
     * @param headers 响应头部
     * @return 字符编码
     */
    public static String getCharsetFromHeaders(HashMap<String, String> headers) {
        String charset = Charset.defaultCharset().name();
        // The lookup is exact, so a map holding "Content-Type" in mixed case is not matched and
        // the default charset is returned.
        final String key = "Content-Type".toLowerCase();
        if (headers != null && headers.containsKey(key)) {
            String content = headers.get(key);
            if (!TextUtils.isEmpty(content))
                charset = WebResourceUtils.getCharset(content);
        }
        return charset;
    }

    /**
     * Header names are compared ignoring case, but the kept keys retain their original case.
     * Entries whose list is null or holds more than one value are dropped, so a repeated
     * Content-Type header is lost.
     */
    public static HashMap<String, String> getFilteredHeaders(Map<String, List<String>> headers) {
        HashMap<String, String> filteredHeaders = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                    continue;
                } else if ("Cache-Control".equalsIgnoreCase(entry.getKey())) {
                    continue;
                } else if ("Expires".equalsIgnoreCase(entry.getKey())) {
                    continue;
                } else if ("Etag".equalsIgnoreCase(entry.getKey())) {
                    continue;
                }

                List<String> headerValues = entry.getValue();
                if (null != headerValues && 1 == headerValues.size()) {
                    filteredHeaders.put(entry.getKey(), headerValues.get(0));
                }
            }
        }

        return filteredHeaders;
    }

    public static String getCharsetFromHeaders(final Map<String, List<String>> headers) {
        return WebResourceUtils.getCharsetFromHeaders(getFilteredHeaders(headers));
    }

}
