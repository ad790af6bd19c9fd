/*
 * Maps each code from 0 to 6 to the BaseCommentView subclass that renders it; NONE carries no
 * class. CommentViewController reads getClazz to build views reflectively, so each listed class
 * needs the constructor shape that the controller looks up.
 */
package com.taltevo.android.comment;

import com.taltevo.android.comment.view.AudioCommentView;
import com.taltevo.android.comment.view.BaseCommentView;
import com.taltevo.android.comment.view.ImgCommentView;
import com.taltevo.android.comment.view.TxtAudioCommentView;
import com.taltevo.android.comment.view.TxtCommentView;
import com.taltevo.android.comment.view.TxtImgCommentView;
import com.taltevo.android.comment.view.UnSupportCommentView;

public enum  CommentViewType {
    NONE(0, null),
    TXT(1, TxtCommentView.class),
    IMG(2, ImgCommentView.class),
    AUDIO(3, AudioCommentView.class),
    TXT_IMG(4, TxtImgCommentView.class),
    TXT_AUDIO(5, TxtAudioCommentView.class),
    UNSUPPORT(6, UnSupportCommentView.class),
    ;
    private int code;
    private Class<? extends BaseCommentView> clazz;

    CommentViewType(int code, Class<? extends BaseCommentView> clazz) {
        this.code = code;
        this.clazz = clazz;
    }

    /**
     * Scans all constants in turn. Any unmatched code, whether negative or above 6, yields
     * UNSUPPORT, so the result is never null.
     */
    public static CommentViewType fromCode(int code) {
        CommentViewType[] values = values();
        for (CommentViewType commentViewType : values) {
            if (code == commentViewType.getCode()) {
                return commentViewType;
            }
        }
        return UNSUPPORT;
    }

    public Class<? extends BaseCommentView> getClazz() {
        return clazz;
    }

    public int getCode() {
        return code;
    }
}
