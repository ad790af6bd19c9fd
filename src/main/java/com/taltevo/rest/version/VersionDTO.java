/*
 * Three-part version number of major, minor and revision, each a boxed Integer with a getter and a
 * setter. No comparison method exists, so ordering two versions means comparing major, then minor,
 * then revision by hand, after handling nulls.
 */
package com.taltevo.rest.version;

import com.taltevo.util.StringHelper;

public class VersionDTO {
    private Integer major;
    private Integer minor;
    private Integer revision;

    public Integer getMajor() {
        return major;
    }

    public void setMajor(Integer major) {
        this.major = major;
    }

    public Integer getMinor() {
        return minor;
    }

    public void setMinor(Integer minor) {
        this.minor = minor;
    }

    public Integer getRevision() {
        return revision;
    }

    public void setRevision(Integer revision) {
        this.revision = revision;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
