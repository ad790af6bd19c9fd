/*
 * Builds and keeps the two views for one post, a content part and an embed part. The view classes
 * come from PostContentViewType and PostEmbedViewType and are created by reflection. bindData
 * rebuilds a part only when the post's type for it changes, so a list row can reuse its views when
 * the next post has the same types. getViewType and getViewTypeCount turn the two type codes into
 * one number so adapters can group rows that share the same layout.
 */
package com.taltevo.android.forum;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.forum.display.embed.Empty;

import java.lang.reflect.Constructor;

public class PostViewController {
    private final Activity activity;
    private final PostHandler handler;
    /**
     * Fixed per controller; it picks the detail-screen or list-row class from the type enums.
     */
    private final boolean inDetail;

    private PostView contentView;
    private PostView embedView;

    /**
     * -1 never equals a type built from non-negative codes, so the first bindData always builds
     * views.
     */
    private int boundViewType = -1;

    public PostViewController(Activity activity, PostHandler handler) {
        this.activity = activity;
        this.handler = handler;
        this.inDetail = false;
    }
    public PostViewController(Activity activity, PostHandler handler, boolean inDetail) {
        this.activity = activity;
        this.handler = handler;
        this.inDetail = inDetail;
    }

    /**
     * NONE gives no view. Otherwise the class must have a public constructor (Activity,
     * PostHandler, byte). If there is no class or creating it fails, the method returns an Empty
     * view tagged UNSUPPORT, so callers get null only for NONE.
     */
    private PostView createContentView(byte contentViewType){
        if (PostContentViewType.NONE.getCode() == contentViewType)
            return null;

        PostView view = null;
        PostContentViewType postContentViewType = PostContentViewType.fromCode(contentViewType);
        Class<? extends PostView> clazz = postContentViewType.getClazz(inDetail);

        if (clazz != null) {
            Constructor<? extends PostView> constructor;
            try {
                // Reflection failures such as a missing constructor are caught and printed, and
                // the code falls through to the Empty view.
                constructor = clazz.getConstructor(Activity.class, PostHandler.class, byte.class);
                view = constructor.newInstance(activity, handler, contentViewType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != view){
            return view;
        }

        // Fall back to an empty view for compatibility
        return new Empty(activity, handler, PostContentViewType.UNSUPPORT.getCode());
    }

    /**
     * Same steps as createContentView, using the embed type enum.
     */
    private PostView createEmbedView(byte embedViewType) {
        if (PostEmbedViewType.NONE.getCode() == embedViewType)
            return null;

        PostView view = null;
        PostEmbedViewType postEmbedViewType = PostEmbedViewType.fromCode(embedViewType);
        Class<? extends PostView> clazz = postEmbedViewType.getClazz(inDetail);
        if (clazz != null) {
            Constructor<? extends PostView> constructor;
            try {
                constructor = clazz.getConstructor(Activity.class, PostHandler.class, byte.class);
                view = constructor.newInstance(activity, handler, embedViewType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != view ){
            return view;
        }

        // Fall back to an empty view for compatibility
        return new Empty(activity, handler, PostEmbedViewType.UNSUPPORT.getCode());
    }

    /**
     * Example: content 2 and embed 5, with 14 embed types, gives 2*14+5 = 33. The result is unique
     * because every embed code is below getSize(). A null post gives 0, the same number as content
     * 0 with embed 0.
     */
    public static int getViewType(Post post){
        if (null == post)
            return 0;

        return post.getContentViewType()*PostEmbedViewType.getSize() + post.getEmbedViewType();
    }

    public static int getViewTypeCount(){
        return PostContentViewType.getSize()*PostEmbedViewType.getSize();
    }

    /**
     * data must be non-null whenever the combined type changes, because its types are read here.
     * Even when rebuilding, a part whose own type still matches is kept. The return value tells
     * the caller whether the views may have been replaced and need attaching again.
     */
    public boolean bindData(Post data) {
        int viewType = getViewType(data);
        boolean needRebuildView = (boundViewType != viewType);
        if (needRebuildView) {
            if (contentView != null && contentView.getType() != data.getContentViewType()) {
                contentView = null;
            }
            if (contentView == null) {
                contentView = createContentView(data.getContentViewType());
            }

            if (embedView != null && embedView.getType() != data.getEmbedViewType()) {
                embedView = null;
            }
            if (embedView == null) {
                embedView = createEmbedView(data.getEmbedViewType());
            }
        }

        // Data is bound on every call, whether the views were rebuilt or reused.
        if (null != contentView)
            contentView.bindData(data, inDetail);

        if (null != embedView)
            embedView.bindData(data, inDetail);

        boundViewType = viewType;

        return needRebuildView;
    }


    /**
     * Null when the post's content type is NONE, and likewise for the embed view below.
     */
    public View getContentView() {
        return null==contentView ? null : contentView.getView();
    }

    public View getEmbedView() {
        return null==embedView ? null : embedView.getView();
    }
}
