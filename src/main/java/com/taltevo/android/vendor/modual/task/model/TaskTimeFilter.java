package com.taltevo.android.vendor.modual.task.model;

/**
 * One entry of the deadline or operation-time filter: the type code that TaskConstants turns into
 * a time range, and the name shown on its tag.
 */
public class TaskTimeFilter {

    private int id;
    private String name;

    public TaskTimeFilter(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
