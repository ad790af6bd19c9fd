/*
 * Converts between PathConfig and rows of the path table: build reads a cursor row by column
 * position, and toContentValues writes the fields for an insert or update.
 */
package com.taltevo.android.browser;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Maps PathConfig to and from the columns of table_path_config.
 */
public class PathConfigBuilder {

    /**
     * Column order here must match the indexes build reads, so a query whose rows go to build must
     * use this projection.
     */
    public static final String[] PROJECTION = {"_id", "namespace", "type", "version", "path", "name", "remark"};

    public static PathConfig build(Cursor cursor) {
        PathConfig config = new PathConfig();
        config._id = cursor.getLong(0);
        config.namespace = cursor.getString(1);
        config.type = cursor.getInt(2);
        config.version = cursor.getFloat(3);
        config.path = cursor.getString(4);
        config.name = cursor.getString(5);
        config.remark = cursor.getString(6);
        return config;
    }

    public static ContentValues toContentValues(PathConfig config) {
        // _id is not put, so these values never set a row's id.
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
