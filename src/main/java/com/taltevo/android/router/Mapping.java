package com.taltevo.android.router;

import android.net.Uri;
import android.os.Bundle;

/**
 * One route: its format ("user/:id", or a full http(s) URL), the Activity or Fragment class it
 * opens or the method it runs, and the types of its extras.
 */
public class Mapping {

    private final String format;
    private final Class<?> activity;
    private final MethodInvoker method;
    private final ExtraTypes extraTypes;
    private final Path formatPath;

    public Mapping(String format, Class<?> activity, MethodInvoker method, ExtraTypes extraTypes) {
        if (format == null) {
            throw new NullPointerException("format can not be null");
        }
        this.format = format;
        this.activity = activity;
        this.method = method;
        this.extraTypes = extraTypes != null ? extraTypes : new ExtraTypes();
        String lower = format.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            this.formatPath = Path.create(Uri.parse(format));
        } else {
            // A route without scheme gets a placeholder one, so that its first segment is the host.
            this.formatPath = Path.create(Uri.parse("router://".concat(format)));
        }
    }

    public String getFormat() {
        return format;
    }

    public Class<?> getActivity() {
        return activity;
    }

    public MethodInvoker getMethod() {
        return method;
    }

    /**
     * An http(s) route matches the whole link. Any other route matches the link's host and path
     * whatever its scheme ("zl://user/index" and "user/index" alike).
     */
    public boolean match(Path fullLink) {
        if (formatPath.isHttp()) {
            return Path.match(formatPath, fullLink);
        }
        return Path.match(formatPath.next(), fullLink.next());
    }

    /**
     * The ":name" segments of the format and the link's query parameters, each typed by
     * ExtraTypes (String when not listed).
     */
    public Bundle parseExtras(Uri uri) {
        Bundle bundle = new Bundle();
        Path p = formatPath.next();
        Path y = Path.create(uri).next();
        while (p != null && y != null) {
            if (p.isArgument()) {
                put(bundle, p.argument(), y.value());
            }
            p = p.next();
            y = y.next();
        }
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                put(bundle, name, uri.getQueryParameter(name));
            }
        }
        return bundle;
    }

    private void put(Bundle bundle, String name, String value) {
        int type = extraTypes.getType(name);
        name = extraTypes.transfer(name);
        if (type == ExtraTypes.STRING) {
            type = extraTypes.getType(name);
        }
        switch (type) {
            case ExtraTypes.INT:
                bundle.putInt(name, Integer.parseInt(value));
                break;
            case ExtraTypes.LONG:
                bundle.putLong(name, Long.parseLong(value));
                break;
            case ExtraTypes.BOOL:
                bundle.putBoolean(name, Boolean.parseBoolean(value));
                break;
            case ExtraTypes.SHORT:
                bundle.putShort(name, Short.parseShort(value));
                break;
            case ExtraTypes.FLOAT:
                bundle.putFloat(name, Float.parseFloat(value));
                break;
            case ExtraTypes.DOUBLE:
                bundle.putDouble(name, Double.parseDouble(value));
                break;
            case ExtraTypes.BYTE:
                bundle.putByte(name, Byte.parseByte(value));
                break;
            case ExtraTypes.CHAR:
                bundle.putChar(name, value.charAt(0));
                break;
            default:
                bundle.putString(name, value);
                break;
        }
    }

    @Override
    public String toString() {
        return String.format("%s => %s", format, activity);
    }
}
