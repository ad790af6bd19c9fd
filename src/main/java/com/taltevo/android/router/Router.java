/*
 * Resolves URIs against a static list of route mappings, then starts an activity, calls a method,
 * builds an intent or creates a fragment. The list fills lazily: every public entry point reaches
 * ensureInit, which runs RouterInit.init and sorts the list while it is still empty. Lookups walk
 * the sorted list, and the first suitable match wins. dispatchUri wraps navigation in optional
 * callback hooks; when there is no callback, it falls back to RouterErrorActivity.
 */
package com.taltevo.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Router {

    /**
     * Intent extra key under which the full original URI string is stored for the started screen.
     */
    public static String KEY_RAW_URL = "com.taltevo.android.router.xxx";

    /**
     * Initialisation depends only on the list being empty, so if registration adds no mappings it
     * is retried on the next lookup.
     */
    private static void ensureInit(){
        if(!mappings.isEmpty()){
            return;
        }
        RouterInit.init();
        sortMappings();
    }

    private static void sortMappings() {
        // Collections.sort is stable, so mappings with equal formats keep their registration
        // order.
        Collections.sort(mappings, new Comparator<Mapping>() {
            @Override
            public int compare(Mapping o1, Mapping o2) {
                return o1.getFormat().compareTo(o2.getFormat()) * -1;
            }
        });
    }

    public static boolean open(Route route) {
        return open(route.context, route.url);
    }

    public static boolean openForResult(Route route, int requestCode) {
        // The route's context must be an Activity, and the cast happens before dispatchUri's try
        // block, so a mismatch throws to the caller.
        return openUri((Activity) route.context, route.url, requestCode);
    }

    public static Intent resolve(Context context, String path) {
        return resolve(context, Uri.parse(path));
    }

    public static Fragment resolveFragment(Uri uri){
        ensureInit();
        Path path = Path.create(uri);
        for (Mapping mapping : mappings) {
            if (mapping.match(path)) {
                if (mapping.getActivity() != null) {
                    // A mapping that matches but does not name a Fragment subclass is skipped, and
                    // the search goes on.
                    if(Fragment.class.isAssignableFrom(mapping.getActivity())){
                        try {
                            Fragment f = (Fragment) mapping.getActivity().newInstance();
                            if(f != null){
                                f.setArguments(mapping.parseExtras(uri));
                                return f;
                            }
                        } catch (InstantiationException e) {
                            // A failed instantiation is logged, and the loop continues with later
                            // mappings.
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Created without arguments, so it shows the 404 view with its default text.
        return new RouterErrorFragment();
    }

    public static boolean open(Route route, RouterCallback callback) {
        return open(route.context, route.url, callback);
    }

    public static boolean openForResult(Route route, int requestCode, RouterCallback callback) {
        return openUri((Activity) route.context, route.url, requestCode, callback);
    }

    /**
     * Returns an intent for the first matching mapping that has a class, or null. The target
     * class is not checked and no NEW_TASK flag is added here.
     */
    public static Intent resolve(Context context, Uri uri) {
        ensureInit();
        Path path = Path.create(uri);
        for (Mapping mapping : mappings) {
            if (mapping.match(path) && mapping.getActivity() != null) {
                Intent intent = new Intent(context, mapping.getActivity());
                intent.putExtras(mapping.parseExtras(uri));
                intent.putExtra(KEY_RAW_URL, uri.toString());
                return intent;
            }
        }
        return null;
    }


    public static boolean open(Context context, String path) {
        return openUri(context, Uri.parse(path));
    }

    /**
     * Appends without sorting, so entries added after the first lookup stay at the end of the
     * list.
     */
    static void addMapping(String format, Class<?> activity, MethodInvoker method, ExtraTypes types) {
        mappings.add(new Mapping(format, activity, method, types));
    }

    /**
     * 带回调函数
     */
    public static boolean open(Context context, String path, RouterCallback routerCallback) {
        return openUri(context, Uri.parse(path), routerCallback);
    }

    private static List<Mapping> mappings = new ArrayList<>();

    protected static boolean openUri(Context context, Uri uri) {
        return openUri(context, uri, null);
    }

    protected static boolean openUri(Context context, Uri uri, RouterCallback routerCallback) {
        // A request code of -1 means a plain start; any value of 0 or more asks for a result.
        return dispatchUri(context, uri, -1, routerCallback);
    }

    protected static boolean openUri(Activity activity, String uri, int requestCode) {
        return openUri(activity, Uri.parse(uri), requestCode);
    }

    protected static boolean openUri(Activity activity, String uri, int requestCode, RouterCallback routerCallback) {
        return openUri(activity, Uri.parse(uri), requestCode, routerCallback);
    }

    protected static boolean openUri(Activity activity, Uri uri, int requestCode) {
        return openUri(activity, uri, requestCode, null);
    }

    protected static boolean openUri(Activity activity, Uri uri, int requestCode, RouterCallback routerCallback) {
        return dispatchUri(activity, uri, requestCode, routerCallback);
    }

    private static boolean dispatchUri(Context context, Uri uri, int requestCode, RouterCallback routerCallback) {
        String tag = "uri.toString = " + uri.toString();
        boolean result = false;
        try {
            // Hook order: beforeOpen, then the lookup, then afterOpen on success or notFound when
            // nothing matched.
            if (routerCallback != null) {
                routerCallback.beforeOpen(context, uri);
            }
            result = dispatchUriForResult(context, uri, requestCode);
            if (routerCallback != null) {
                if (result) {
                    routerCallback.afterOpen(context, uri);
                } else {
                    routerCallback.notFound(context, uri);
                }
            } else {
                if (!result) { // 当未回调函数时，未找到路由，跳转到该页面
                    RouterErrorActivity.actionActivity(context, "404");
                }
            }
        } catch (Throwable e) {
            // Any throwable lands here, including the RuntimeException for a result request from a
            // non-activity context. If afterOpen throws, result is already true and is still
            // returned, while error() is called as well.
            if (routerCallback != null) {
                routerCallback.error(context, uri, e);
            } else {
                RouterErrorActivity.actionActivity(context, "error");
            }
            String e1 = "e.toString = " + e.getMessage();
            e.printStackTrace();
        }
        return result;
    }

    private static boolean dispatchUriForResult(Context context, Uri uri, int requestCode) {
        ensureInit();
        Path path = Path.create(uri);
        for (Mapping mapping : mappings) {
            if (mapping.match(path)) {
                // A mapping with no class is a method route: its invoker receives the context and
                // the parsed extras, and the call counts as opened.
                if (mapping.getActivity() == null) {
                    MethodInvoker invoker = mapping.getMethod();
                    invoker.invoke(context, mapping.parseExtras(uri));
                    return true;
                } else if (Activity.class.isAssignableFrom(mapping.getActivity())) {
                    Intent intent = new Intent(context, mapping.getActivity());
                    intent.putExtras(mapping.parseExtras(uri));
                    intent.putExtra(KEY_RAW_URL, uri.toString());
                    boolean isActivity = context instanceof Activity;
                    if (!isActivity) {
                        // Starting an activity from a context that is not an activity needs a new
                        // task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // For example, request code 3 from a Service context throws below; dispatchUri
                    // catches it and reports an error, not a 404.
                    if (requestCode >= 0) {
                        if (isActivity) {
                            ((Activity) context).startActivityForResult(intent, requestCode);
                            return true;
                        }
                        throw new RuntimeException("can not startActivityForResult context " + context);
                    }
                    context.startActivity(intent);
                    return true;
                }
            }
        }
        // Returning false makes dispatchUri report not-found.
        return false;
    }
}
