package com.taltevo.officeauto.rest.notice;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class MyEnterpriseNoticeDTO {
    private String content;
    private Timestamp createTime;
    private Long id;
    private String publisher;
    private Byte readFlag;
    private Byte secretFlag;
    private Byte status;
    private String summary;
    private String title;

    public String getContent() {
        return content;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public Long getId() {
        return id;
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

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
