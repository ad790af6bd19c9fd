package com.taltevo.android.sdk.share;

/**
 * What a share carries: a web page's title, summary, link and picture, and (for QQ) the app's name.
 */
public class ShareContent {
    public String title;
    public String summary;
    public String url;
    public String imageUrl;
    public String appName;
}
