/*
 * Holds a Byte door number and an Integer sn, each with a getter and a setter. CheckWeigenRequest
 * and ConfigWeigenRequest both take this command, and toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink.weigen;

import com.taltevo.util.StringHelper;

public class BaseWeigenCommand {
    private Byte doorNo;
    private Integer sn;

    public Byte getDoorNo() {
        return doorNo;
    }

    public void setDoorNo(Byte doorNo) {
        this.doorNo = doorNo;
    }

    public Integer getSn() {
        return sn;
    }

    public void setSn(Integer sn) {
        this.sn = sn;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
