/*
 * Holds one capture record as nine boxed fields: confidence and quality as Double, gender and
 * subject type as Byte, subject id as Integer, subject photo id and timestamp as Long, and photo
 * and uuid as String. Each field has a plain getter and setter with no checks or conversion, and
 * toString hands the whole object to ToStringHelper.
 */
package com.taltevo.aclink.rest.aclink;

import helper.string.ToStringHelper;

public class KuangshiCaptureDTO {

    /**
     * Every field is a boxed type, so a freshly built instance returns null from each getter until
     * its setter runs. A caller unboxing getTimestamp() into a long, for example, must check for
     * null first.
     */
    private Double confidence;
    private Byte gender;
    private String photo;
    private Double quality;
    private Integer subject_id;
    private Long subject_photo_id;
    private Byte subject_type;
    private Long timestamp;
    private String uuid;

    public Double getConfidence() {
        return confidence;
    }

    public Byte getGender() {
        return gender;
    }

    public String getPhoto() {
        return photo;
    }

    public Double getQuality() {
        return quality;
    }

    public Integer getSubject_id() {
        return subject_id;
    }

    public Long getSubject_photo_id() {
        return subject_photo_id;
    }

    public Byte getSubject_type() {
        return subject_type;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getUuid() {
        return uuid;
    }

    public void setConfidence(Double confidence) {
        this.confidence = confidence;
    }

    public void setGender(Byte gender) {
        this.gender = gender;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setQuality(Double quality) {
        this.quality = quality;
    }

    public void setSubject_id(Integer subject_id) {
        this.subject_id = subject_id;
    }

    public void setSubject_photo_id(Long subject_photo_id) {
        this.subject_photo_id = subject_photo_id;
    }

    public void setSubject_type(Byte subject_type) {
        this.subject_type = subject_type;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return ToStringHelper.toString(this);
    }
}
