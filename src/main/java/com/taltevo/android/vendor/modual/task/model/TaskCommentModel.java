/*
 * Holds a task comment being composed: its text plus its attached image values, set together
 * through the two-argument constructor or one at a time through setters; the image list is kept by
 * reference, not copied.
 */
package com.taltevo.android.vendor.modual.task.model;

import com.taltevo.rest.generaltask.GeneralTaskImageValue;

import java.util.List;

public class TaskCommentModel {

    private String content;
    private List<GeneralTaskImageValue> imageValues;

    public TaskCommentModel() {
    }

    public String getContent() {
        return content;
    }

    public List<GeneralTaskImageValue> getImageValues() {
        return imageValues;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageValues(List<GeneralTaskImageValue> imageValues) {
        this.imageValues = imageValues;
    }

    public TaskCommentModel(String content, List<GeneralTaskImageValue> imageValues) {
        this.content = content;
        this.imageValues = imageValues;
    }
}
