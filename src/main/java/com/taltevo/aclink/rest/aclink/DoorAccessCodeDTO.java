/*
 * Holds an access code record: a new code and an old code, a code status and a general status, a
 * validity window and a separate code field. Every field except code is read-only, and code is the
 * only one with a setter. DoorAuthDTO nests one of these as accessCodeDTO.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class DoorAccessCodeDTO {
    private Byte codeStatus;
    private String newCode;
    private String oldCode;
    private Byte status;
    private Long validEndMs;
    private Long validFromMs;

    public Byte getCodeStatus() {
        return codeStatus;
    }

    public String getNewCode() {
        return newCode;
    }

    public String getOldCode() {
        return oldCode;
    }

    public Byte getStatus() {
        return status;
    }

    public Long getValidEndMs() {
        return validEndMs;
    }

    public Long getValidFromMs() {
        return validFromMs;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
