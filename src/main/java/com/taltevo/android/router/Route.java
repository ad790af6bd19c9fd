/*
 * Holds a context and a finished URL string for the router, with a builder that joins a base path
 * and query parameters. Router.open and openForResult read both fields directly.
 */
package com.taltevo.android.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class Route {
    public Context context;
    public String url;

    public Route(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public static class Builder {
        private Context context;
        private String path;
        private StringBuilder params;

        public Builder(Context context) {
            this.context = context;
            params = new StringBuilder();
        }

        public Builder(Activity activity) {
            this.context = activity;
            params = new StringBuilder();
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder withParam(String key, Object object) {
            if (object == null) {
                return this;
            }
            // Each value is turned into a string and percent-encoded; a null value adds nothing.
            params.append("&").append(key).append("=").append(Uri.encode(String.valueOf(object)));
            return this;
        }

        public Route build() {
            String url = TextUtils.isEmpty(params.toString()) ?
                    path : path + params.toString().replaceFirst("&", "?");
            String tag = "route: " + url;
            return new Route(context, url);
        }
    }
}
