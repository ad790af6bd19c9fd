/*
 * Turns a comment's numeric view type into a content view for one list row and reuses it across
 * binds. bindCommentView keeps the current view while the incoming type matches, and otherwise
 * builds a new one from the class CommentViewType gives, through its (Activity, int) constructor;
 * the caller then reads getCommentView to place it. NONE leaves no view, and any type whose
 * construction fails falls back to EmptyCommentView.
 */
package com.taltevo.android.comment;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.comment.entity.CommentDTOWrapper;
import com.taltevo.android.comment.view.BaseCommentView;
import com.taltevo.android.comment.view.EmptyCommentView;

import java.lang.reflect.Constructor;

public class CommentViewController {
    private BaseCommentView currentView;
    private Activity activity;

    public CommentViewController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null only for NONE. Codes that are not in the enum resolve to UNSUPPORT through
     * fromCode, so code 9, for example, is built from UnSupportCommentView's class.
     */
    private BaseCommentView createCommentView(int commentViewType) {
        if (commentViewType == CommentViewType.NONE.getCode()) {
            return null;
        }
        BaseCommentView baseCommentView = null;
        CommentViewType viewType = CommentViewType.fromCode(commentViewType);
        Class<? extends BaseCommentView> clazz = viewType.getClazz();
        if (clazz != null) {
            try {
                // getConstructor finds only public constructors, so each view class needs a public
                // (Activity, int) constructor. If the lookup or the construction throws, the trace
                // is printed and the EmptyCommentView fallback below is used.
                Constructor<? extends BaseCommentView> constructor = clazz.getConstructor(Activity.class, int.class);
                baseCommentView = constructor.newInstance(activity, commentViewType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (baseCommentView != null) {
            return baseCommentView;
        }
        return new EmptyCommentView(activity, commentViewType);
    }

    /**
     * @return true 表示bindData后需要 update view
     */
    public boolean bindCommentView(CommentDTOWrapper commentDTOWrapper) {
        if (commentDTOWrapper == null) {
            return false;
        }
        boolean update;
        // Reuse needs a matching type. A row holding a TXT view (1) that is rebound to a TXT_IMG
        // comment (4) gets a new view and returns true, while another TXT comment only rebinds
        // data and returns false.
        if (currentView == null || currentView.getType() != commentDTOWrapper.getCommentViewType()) {
            currentView = createCommentView(commentDTOWrapper.getCommentViewType());
            update = true;
        } else {
            update = false;
        }
        // For NONE, currentView is null here, yet update is still true, so the caller can clear
        // the old content.
        if (currentView != null) {
            currentView.bindData(commentDTOWrapper);
        }
        return update;
    }

    public View getCommentView() {
        if (currentView == null) {
            return null;
        }
        return currentView.getView();
    }
}
