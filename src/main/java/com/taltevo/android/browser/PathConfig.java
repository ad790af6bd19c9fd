package com.taltevo.android.browser;

/**
 * One row of the path table: where a namespace opens. type 1 is a web page (path holds its
 * config JSON), 2 an Activity class name, 3 a Fragment class name.
 */
public class PathConfig {
    public long _id;
    public String namespace;
    public int type;
    public float version;
    public String path;
    public String name;
    public String remark;
}
