/*
 * Static forum helpers. createRequest rewrites a filter's action URL with community, category,
 * entry and tag parameters and wraps it in a ListFilterTopicsRequest. getDefaultScope picks the
 * starting filter, using the current community as a fallback. The rest build a scene token, load
 * images with Glide, and size an ImageView from pxw/pxh values carried in its URL.
 */
package com.taltevo.android.forum.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.android.R;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.forum.InformationType;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.rest.forum.ListFilterTopicsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.rest.launchpadbase.AppContext;
import com.taltevo.rest.ui.forum.TopicFilterDTO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumUtils {

    /**
     * 将Url后的查询字符串解析为键值对集合
     *
     * @param url 字符串url
     * @return 得到的数据
     */
    private static Map<String, String> parseQueryParams(String url) {
        // Splits on '&' and then on '='. A key without '=' maps to "". In "a=b=c" only "b" is kept
        // as the value. Later duplicates overwrite earlier ones, and HashMap does not keep the
        // input order.
        Map<String, String> maps = new HashMap<String, String>();
        String queryString = extractQueryString(url);
        if (null == queryString) {
            return maps;
        }
        String[] params = queryString.split("[&]");
        for (String param : params) {
            String[] kv = param.split("[=]");
            if (kv.length > 1) {
                maps.put(kv[0], kv[1]);
            } else if (!kv[0].equals("")) {
                maps.put(kv[0], "");
            }
        }
        return maps;
    }

    /**
     * @param url 字符串url
     * @return 截取
     */
    private static String extractQueryString(String url) {

        // Returns the text between the first '?' and any later '?'. It returns null when there is
        // no '?' or nothing follows it, since split drops trailing empty parts: "p?" splits to
        // just ["p"].
        String temp = url.trim();
        String[] tem = temp.split("[?]");
        if (temp.length() > 1 && null != tem && tem.length > 1) {

            if (tem[1] != null) {
                return tem[1];
            }
        }
        return null;
    }

    /**
     * 列出query之前的路径字符串
     *
     * @param url 字符串url
     * @return 得到的数据
     */
    private static String extractPathString(String url) {
        String temp = url.trim();
        String[] tem = temp.split("[?]");
        // Returns the text before the first '?', but only when something follows that '?'.
        // Otherwise it returns null.
        if (temp.length() > 0 && null != tem && tem.length > 1) {

            if (tem[0] != null) {
                return tem[0];
            }
        }
        return null;
    }

    /**
     * Builds the URL in two passes. First parameters are appended as text; then the query is
     * reparsed and rebuilt with URL-encoded keys and values copied as they are. The request gets
     * id 13 and the given callback.
     */
    public static ListFilterTopicsRequest createRequest(FragmentActivity activity, String actionUrl
            , Long communityId, InformationType informationType, long forumEntryId, String tag, Long anchor, RestCallback callback) {

        // Replaces the "communityId" parameter of actionUrl, or appends it when absent.
        // Example: "p?communityId=5&x=1" with 7 becomes "p?communityId=7&x=1".
        if (communityId != null) {// 重置当前社区ID
            int beforCommunityId= actionUrl.indexOf("communityId");
            if (beforCommunityId < 0) {
                // When the URL has no communityId, it is appended as a new pair.
                actionUrl += "&communityId=" + communityId;
            } else {
                int afterCommunityId= actionUrl.indexOf("&",beforCommunityId);
                String beforeUrl=actionUrl.substring(0, beforCommunityId);
                beforeUrl=beforeUrl+"communityId="+communityId;
                String afterUrl=afterCommunityId < 0 ? "" : actionUrl.substring(afterCommunityId,actionUrl.length());
                actionUrl = beforeUrl + afterUrl;
            }
        }
        
        if (informationType != null && informationType.getType() != 0) {
            actionUrl += "&categoryId=" + informationType.getType();
        }

        if (forumEntryId != 0) {
            actionUrl += "&forumEntryId=" + forumEntryId;
        }

        if (!TextUtils.isEmpty(tag)) {
            try {
                // The tag is percent-encoded here because the rebuild loop below encodes only
                // keys.
                actionUrl += "&tag=" + URLEncoder.encode(tag, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(extractPathString(actionUrl));
        strBuilder.append("?");
        try {
            // Parameters come out in HashMap order, which may differ from their order in the input
            // URL.
            for (Map.Entry<String, String> param : parseQueryParams(actionUrl).entrySet()) {
                strBuilder.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                strBuilder.append("=");
                strBuilder.append(param.getValue());
                strBuilder.append("&");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = strBuilder.toString();
        // Drops the final character: the trailing '&', or the lone '?' when there are no
        // parameters.
        url = (String) url.subSequence(0, url.length() - 1);
        ListFilterTopicsRequest filterRequest = new ListFilterTopicsRequest(activity, url, anchor);
        filterRequest.setId(13);
        filterRequest.setRestCallback(callback);
        return filterRequest;
    }

    /**
     * 获取默认的选项
     * <p/>
     * 没有默认项时，从第一个非叶子节点之后的子项中选取当前社区对应的项
     *
     * @return 所选作用域
     */
    public static TopicFilterDTO getDefaultScope(List<TopicFilterDTO> filters) {

        // Because the loop continues, the last filter with defaultFlag > 0 wins. The children of
        // the first non-leaf filter are only consulted when no filter is flagged as default.
        if (null == filters || filters.size() == 0) {
            return null;
        }

        TopicFilterDTO defaultScope = null;

        for (TopicFilterDTO filter : filters) {
            if (filter.getDefaultFlag() > 0) {
                defaultScope = filter;
                continue;
            }
        }

        List<TopicFilterDTO> subFilters = new ArrayList<>();
        for (int i = 0; i < filters.size(); i++) {
            TopicFilterDTO filter = filters.get(i);
            // Only the first filter with leafFlag 0 is used. Its children are the later entries
            // whose parentId equals its id, compared as long values.
            if (filter.getLeafFlag() != null && filter.getLeafFlag() == 0) {
                for (int j = i + 1; j < filters.size(); j++) {
                    TopicFilterDTO subFilter = filters.get(j);
                    if (subFilter.getParentId().longValue() == filter.getId().longValue()) {
                        subFilters.add(subFilter);
                    }
                }
                break;
            }
        }

        if (subFilters.size() > 0 && defaultScope == null) {
            defaultScope = findScopeForCommunity(subFilters);
        }

        return defaultScope;
    }

    /**
     * Returns the first filter whose communityId parameter equals the current community, or the
     * first filter otherwise. The caller passes a non-empty list.
     */
    private static TopicFilterDTO findScopeForCommunity(List<TopicFilterDTO> filters) {
        for (TopicFilterDTO scope : filters) {
            if (scope.getActionUrl() != null) {
                String communityId = getQueryParamValue(scope.getActionUrl(), "communityId");
                if (communityId.equals(String.valueOf(CommunityHelper.getCommunityId()))) {
                    return scope;
                }
            }
        }
        return filters.get(0);
    }


    /**
     * Matches the first pair that contains the name anywhere and strips "name=" from it. Example:
     * "a?x=1&communityId=9" gives "9". Without '?', indexOf returns -1, so the whole string is
     * scanned. An absent name gives "".
     */
    private static String getQueryParamValue(String url, String paramName) {
        url = url.substring(url.indexOf("?") + 1);
        String[] kvs = url.split("&");
        for (String kv : kvs) {
            if (kv.contains(paramName)) {
                return kv.replace(paramName + "=", "");
            }
        }
        return "";
    }


    /**
     * Launchpad type 0 builds the token from the community, organization and family of app context
     * 1. Any other type uses the parameterless token.
     */
    public static String getSceneToken() {
        String sceneToken;
        if (ContextHelper.getCurrentLaunchpadType() == 0) {
            AppContext currentAppContext = ContextHelper.getAppContext(1);
            sceneToken = SceneHelper.getToken(currentAppContext.getCommunityId(), currentAppContext.getOrganizationId(), currentAppContext.getFamilyId());
        } else {
            sceneToken = SceneHelper.getToken();
        }
        return sceneToken;
    }

    public static void loadGlideInto(Context context, String url, ImageView imageView) {
        // Uses the sdk_color_107 colour as the placeholder.
        loadGlideInto(context, url, imageView, R.color.sdk_color_107);
    }

    public static void loadGlideInto(Context context, String url, ImageView imageView, @androidx.annotation.DrawableRes int placeholderRes) {

        // RGB_565 uses 2 bytes per pixel instead of 4, with no alpha. dontTransform skips Glide's
        // scale-type transformations, and dontAnimate shows the image without a fade.
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .priority(Priority.IMMEDIATE)
                .dontAnimate()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(placeholderRes);

        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }



    /**
     * 根据pxw、pxh动态设置ImageView大小
     * @param url url中携带pxw、pxh参数
     * @param imageView 目标ImageView
     * @param maxWidth 目标宽的最大值，单位pixel。
     */
    public static void measureBigPictureSize(String url, ImageView imageView, int maxWidth) {
        measureBigPictureSize(url, imageView, maxWidth, maxWidth);
    }

    /**
     * Scales so that the longer side equals maxWidth. Example: pxw=800, pxh=400, maxWidth=600
     * gives ratio 0.75 and a size of 600x300. maxHeight is only used in the fallback. Nothing
     * changes when the view has no layout params.
     */
    public static void measureBigPictureSize(String url, ImageView imageView, int maxWidth, int maxHeight) {

        boolean hasSetSize = false;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        Uri uri = Uri.parse(url);
        int pxw = 0;
        int pxh = 0;
        try {
            String sPxw = uri.getQueryParameter("pxw");
            String sPxh = uri.getQueryParameter("pxh");
            // Integer.valueOf throws for a missing or non-numeric value. The exception is
            // swallowed, so if pxw parses but pxh does not, pxh stays 0 and the fallback size is
            // used.
            pxw = Integer.valueOf(sPxw);
            pxh = Integer.valueOf(sPxh);
        } catch (Exception e) {
        }

        if (pxw > 0 && pxh > 0) {
            int width = 0;
            int height = 0;
            int diff = pxw > pxh ? pxw : pxh;

            double ratio = maxWidth * 1.0 / diff;
            width = (int) (pxw * ratio);
            height = (int) (pxh * ratio);

            if (lp != null) {
                lp.width = width;
                lp.height = height;
                imageView.setLayoutParams(lp);
                hasSetSize = true;
            }
        }

        // Missing or non-positive pxw/pxh fall back to maxWidth by maxHeight.
        if (!hasSetSize && lp != null) {
            lp.width = maxWidth;
            lp.height = maxHeight;
            imageView.setLayoutParams(lp);
        }
    }
}
