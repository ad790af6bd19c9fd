/*
 * Holds an ordered list of EditView objects and drives them as one form. Each inflate method hands
 * every view the same request callback and then adds its header, body or footer view to the
 * container in list order, skipping views that return null. checkValid, destroy and interrupt are
 * passed on to each view, lookups go by tag name, and subject and content are the format strings
 * as they were set.
 */
package com.taltevo.android.editor.resourcereservation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.base.OnRequest;
import com.taltevo.android.editor.EditAttachments;
import com.taltevo.android.editor.EditView;
import com.taltevo.rest.forum.AttachmentDTO;

import java.util.ArrayList;

/**
 * 所有的View依次添加到容器中显示
 */
public class ResourceReservationEditor {

    /**
     * 标题格式
     */
    public String titleFormat;

    /**
     * 正文格式
     */
    public String contentFormat;

    /**
     * List order is display order for all three inflate methods and the search order for lookups.
     */
    private ArrayList<EditView> editViews = new ArrayList<>();

    public static final String TAG = "tag";
    public static final String TAG_ATTACHMENTS = "attachments";

    public ResourceReservationEditor(){
    }

    /**
     * Returns this so calls can be chained; nothing stops the same view from being added twice.
     */
    public ResourceReservationEditor addEditView(EditView editView){
        editViews.add(editView);
        return this;
    }

    /**
     * Removes only the first occurrence of the view.
     */
    public void removeEditView(EditView editView){
        editViews.remove(editView);
    }

    /**
     * 外部做验证是否通过
     */
    public boolean checkValid() {
        // Stops at the first invalid view, so views after it are not checked on that call.
        for (EditView editView : editViews) {
            if (!editView.checkValid())
                return false;
        }
        return true;
    }

    public void destroy() {

        for (EditView editView : editViews) {
            editView.destroy();
        }

        // After destroy the list is empty, so later lookups return null and later inflates add
        // nothing.
        editViews.clear();
    }

    public EditView findEditViewByTagName(String tagName) {

        // Matches by comparing the tag name's String.hashCode with each view's tag code and
        // returns the first match, or null if none matches; a null tagName throws
        // NullPointerException.
        int tagCode = tagName.hashCode();
        for (EditView editView : editViews) {
            if (tagCode == editView.getTagCode())
                return editView;
        }

        return null;
    }


    public void inflateFooterLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup container) {
        for(EditView editView : editViews) {
            // The callback is set before the view is built, so the view already has it while
            // producing its layout.
            editView.setOnEditViewRequest(onRequest);

            View view = editView.getFooterView(inflater, container);
            if(view != null){
                container.addView(view);
            }
        }
    }

    public void inflateHeaderLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup container) {
        for(EditView editView : editViews) {
            editView.setOnEditViewRequest(onRequest);
            View view = editView.getHeaderView(inflater, container);
            if(view != null){
                container.addView(view);
            }
        }
    }

    public void inflateSubLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup container) {
        for(EditView editView : editViews) {
            editView.setOnEditViewRequest(onRequest);

            View view = editView.getView(inflater, container);
            if(view != null){
                container.addView(view);
            }
        }
    }

    public void interrupt(){
        for (EditView editView : editViews) {
            // Passes the interrupt to each view in list order.
            editView.onInterrupt();
        }
    }

    /**
     * 返回附件
     */
    public ArrayList<AttachmentDTO> getAttachments() {
        // Returns null when no view has the attachments tag or when that view is not an
        // EditAttachments.
        EditView editView = findEditViewByTagName(TAG_ATTACHMENTS);
        if(editView != null && editView instanceof EditAttachments) {
            return ((EditAttachments) editView).getAttachments();
        }

        return null;
    }

    /**
     * 返回标题
     */
    public String getSubject() {

        // Returns titleFormat unchanged, placeholders included, or null when it was never set.
        if(titleFormat != null){
            return titleFormat;
        }

        return null;
    }

    /**
     * 返回正文
     */
    public String getContent() {

        // Returns contentFormat unchanged, or null when it was never set.
        if(contentFormat != null){
            return contentFormat;
        }

        return null;
    }

}
