/*
 * Extends EnterpriseNoticeDTO with the notice body, a summary, a creation timestamp, a publisher
 * and three Byte flags for read state, secrecy and status, all read-only here.
 */
package com.taltevo.officeauto.rest.notice;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class MyEnterpriseNoticeDTO extends EnterpriseNoticeDTO {
    private String content;
    /**
     * A java.sql.Timestamp, which is a java.util.Date subclass that also keeps nanoseconds.
     */
    private Timestamp createTime;
    private String publisher;
    private Byte readFlag;
    private Byte secretFlag;
    private Byte status;
    private String summary;

    public String getContent() {
        return content;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public String getPublisher() {
        return publisher;
    }

    public Byte getReadFlag() {
        return readFlag;
    }

    public Byte getSecretFlag() {
        return secretFlag;
    }

    public Byte getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Overrides toString again with the same call; because the subclass instance is passed, the
     * inherited getters are reachable too.
     */
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
