package com.taltevo.android.modual.activity.entity;

/**
 * A company a sign-up can be linked to: an organization address of the user, or a company the
 * user typed in (those get a negative id).
 */
public class ActivityCompanyEntity {

    private long id;
    private String name;

    public ActivityCompanyEntity() {
    }

    public ActivityCompanyEntity(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
