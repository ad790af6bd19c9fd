package com.taltevo.android.browser;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Maps PathConfig to and from the columns of table_path_config.
 */
public class PathConfigBuilder {

    public static final String[] PROJECTION = {"namespace", "type", "version", "path", "name", "remark"};

    public static PathConfig build(Cursor cursor) {
        PathConfig config = new PathConfig();
        config.namespace = cursor.getString(0);
        config.type = cursor.getInt(1);
        config.version = cursor.getFloat(2);
        config.path = cursor.getString(3);
        config.name = cursor.getString(4);
        config.remark = cursor.getString(5);
        return config;
    }

    public static ContentValues toContentValues(PathConfig config) {
        ContentValues values = new ContentValues();
        values.put("namespace", config.namespace);
        values.put("type", config.type);
        values.put("version", config.version);
        values.put("path", config.path);
        values.put("name", config.name);
        values.put("remark", config.remark);
        return values;
    }
}
