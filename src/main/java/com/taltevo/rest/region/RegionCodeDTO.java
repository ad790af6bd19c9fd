/*
 * One region code entry: a numeric code and a separate regionCode string, a name, a first letter
 * and a hot flag byte. code and firstLetter can be set, while name, regionCode and hotFlag have
 * getters only.
 */
package com.taltevo.rest.region;

import com.taltevo.util.StringHelper;

public class RegionCodeDTO {
    private Integer code;
    private String firstLetter;
    private Byte hotFlag;
    private String name;
    private String regionCode;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public Byte getHotFlag() {
        return hotFlag;
    }

    public String getName() {
        return name;
    }

    public String getRegionCode() {
        return regionCode;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
