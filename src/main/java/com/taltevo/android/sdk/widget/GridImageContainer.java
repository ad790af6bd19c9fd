/*
 * Lays out attachments as a four-column grid of square cells inside a FrameLayout, each cell with
 * a delete button. While the count is under the media limit, a trailing add cell follows them. The
 * caller hands in its own LinkedHashMap through setImageMap, and refreshViews rebuilds the cells
 * from it on layout changes and on notifyImageChanged, with the add cell as an extra entry under a
 * random helperKey. createKeeper inflates and caches one cell per attachment and submits a
 * thread-pool job that decodes a thumbnail; onFutureDone then shows that bitmap or loads the URL
 * into a network image view, while deletions and add clicks go to OnImageKeeperChanged and
 * OnDeleteImage.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.gallery.util.VideoUtil;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.utils.ImageUtils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GridImageContainer extends FrameLayout implements FutureListener<GridImageContainer.Keeper> {

    public static final int COLUMN_NUM = 4;
    private LinkedHashMap<Integer, AttachmentDTO> attachmentMap;
    /**
     * Keeps each attachment's cell and thumbnail between refreshes, looked up through the
     * attachment's equals and hashCode; entries leave only on delete or finalize.
     */
    private HashMap<AttachmentDTO, Keeper> keeperCache = new HashMap<>();
    private OnImageKeeperChanged keeperChangedListener;
    private OnDeleteImage deleteListener;
    /**
     * Key of the helper entry; a caller entry with the same key would be replaced by the helper.
     */
    private int helperKey = UUID.randomUUID().hashCode();
    /**
     * 1 selects the camera drawable for the add cell; any other value selects the picture
     * drawable.
     */
    private int pickerType = 0;
    private int mediaLimit = 9;
    private VideoUtil videoUtil;

    public GridImageContainer(Context context) {
        super(context);
        createVideoUtil(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            refreshViews();
        }
    }

    public void addHelper() {
        // Removing before putting moves the helper to the end of the LinkedHashMap's insertion
        // order, so refreshViews lays the add cell out last. The map must already be set.
        if(attachmentMap.containsKey(helperKey)){
            attachmentMap.remove(helperKey);
        }
        AttachmentDTO attachment = new AttachmentDTO();
        attachment.setContentType(PostContentType.TEXT.getCode());
        attachmentMap.put(helperKey, attachment);
    }

    public void deleteHelper(boolean isNotify){
        if(attachmentMap != null){
            if(attachmentMap.containsKey(helperKey)){
                attachmentMap.remove(helperKey);
            }
        }

        if(isNotify){
            if(keeperChangedListener != null){
                keeperChangedListener.onImageKeeperChanged();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Recycles every cached thumbnail when the container is collected.
        removeAllViews();
        for (Keeper keeper: keeperCache.values()) {
            if( keeper.thumbnail != null && !keeper.thumbnail.isRecycled()) {
                keeper.thumbnail.recycle();
                keeper.thumbnail = null;
            }
        }

        keeperCache.clear();
        super.finalize();
    }

    public int getMediaLimit() {
        return mediaLimit;
    }

    public LinkedHashMap<Integer, AttachmentDTO> getRealImageMap(){
        // Drops the helper from the caller's own map before handing that same map back; the next
        // refreshViews adds it again while under the limit.
        if(attachmentMap != null){
            if(attachmentMap.containsKey(helperKey)){
                attachmentMap.remove(helperKey);
            }
        }

        return attachmentMap;
    }

    /**
     * Count without the helper entry; 0 when no map has been set.
     */
    public int getRealMapSize(){
        if(attachmentMap != null){
            if(attachmentMap.containsKey(helperKey)){
                return attachmentMap.size() - 1;
            }
            return attachmentMap.size();
        }

        return 0;
    }

    /**
     * Rebuilds the image grid.
     */
    public void notifyImageChanged() {
        refreshViews();
    }

    @Override
    public void onFutureDone(Future<Keeper> future) {
        final Keeper keeper = future.get();
        final ImageView preview = (ImageView) keeper.itemView.findViewById(com.taltevo.android.R.id.preview1);
        final NetworkImageView preview2 = (NetworkImageView) keeper.itemView.findViewById(com.taltevo.android.R.id.preview2);
        if (keeper.thumbnail != null) {
            preview.setImageBitmap(keeper.thumbnail);
            preview.setVisibility(View.VISIBLE);
            preview2.setVisibility(View.GONE);
        } else {
            preview.setVisibility(View.GONE);
            preview2.setVisibility(View.VISIBLE);
            preview2.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    preview2.getViewTreeObserver().removeOnPreDrawListener(this);
                    RequestManager.applyPortrait(preview2, keeper.attachment.getContentUrl());
                    return true;
                }
            });
        }

        // For the add cell, both previews are hidden once the real count reaches the limit, and
        // clicks on its preview go to onImageKeeperAddClicked.
        if(keeper.attachment.getContentType().equals(PostContentType.TEXT.getCode())){
            if(getRealMapSize() >= mediaLimit){
                preview.setVisibility(View.GONE);
                preview2.setVisibility(View.GONE);
            }
            preview.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (keeperChangedListener != null)
                        keeperChangedListener.onImageKeeperAddClicked();
                }
            });
        }
        requestLayout();
    }

    public void setImageMap(LinkedHashMap<Integer, AttachmentDTO> imageMap, OnImageKeeperChanged keeperChangedListener) {
        // Keeps the caller's map itself, not a copy, so helper entries and deletions made here
        // show up in it. Nothing is rebuilt until the next layout change or notifyImageChanged.
        this.attachmentMap = imageMap;
        this.keeperChangedListener = keeperChangedListener;
    }

    public void setImageMap(LinkedHashMap<Integer, AttachmentDTO> imageMap, OnImageKeeperChanged keeperChangedListener, int limit) {
        this.attachmentMap = imageMap;
        this.keeperChangedListener = keeperChangedListener;
        this.mediaLimit = limit;
    }

    public void setImageMap(LinkedHashMap<Integer, AttachmentDTO> imageMap, OnImageKeeperChanged keeperChangedListener, int limit, OnDeleteImage deleteListener) {
        this.attachmentMap = imageMap;
        this.keeperChangedListener = keeperChangedListener;
        this.mediaLimit = limit;
        this.deleteListener = deleteListener;
    }

    public void setMediaLimit(int mediaLimit) {
        this.mediaLimit = mediaLimit;
    }

    class Keeper {
        AttachmentDTO attachment;
        Bitmap thumbnail;
        ViewGroup itemView;
    }

    public interface OnDeleteImage {

        /**
         * 执行删除操作
         */
        void onDeleteImageListener(AttachmentDTO attachmentDTO);

    }

    public interface OnImageKeeperChanged {
        /**
         * image views has been added or removed.
         */
        void onImageKeeperChanged();

        /**
         * add image clicked.
         */
        void onImageKeeperAddClicked();
    }

    public GridImageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        createVideoUtil(context);
    }

    public GridImageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createVideoUtil(context);
    }

    public void setPickerType(int pickerType) {
        this.pickerType = pickerType;
    }

    private void createVideoUtil(Context context) {
        videoUtil = new VideoUtil(context);
    }

    private void refreshViews() {
        // Runs first because cached cells are added again below, and a view that still has a
        // parent cannot be added a second time.
        removeAllViews();
        // With no real attachments nothing is shown, not even the add cell.
        if (getRealMapSize() == 0)
            return;

        // At or above the limit the add cell is dropped without notifying; below it, the helper is
        // appended again as the last entry.
        if(getRealMapSize() >= mediaLimit){
            deleteHelper(false);
        }else{
            addHelper();
        }

        int i = 0;
        Set<Map.Entry<Integer, AttachmentDTO>> entrySet = attachmentMap.entrySet();
        for (Map.Entry<Integer, AttachmentDTO> entry : entrySet) {
            Keeper keeper = createKeeper(entry);
            addView(keeper.itemView, i, computeCellLayout(i));
            i++;
        }
    }

    private FrameLayout.LayoutParams computeCellLayout(int index) {
        // Square cells a quarter of the current width, placed by margins. With width 400 and index
        // 5 the cells are 100 px and this one sits at left 100, top 100; the width dependence is
        // why onLayout rebuilds when the bounds change.
        int width = getWidth() / COLUMN_NUM;
        int height = width;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.setMargins((index % COLUMN_NUM) * width, (index / COLUMN_NUM) * height, 0, 0);
        return lp;
    }

    private Keeper createKeeper(final Map.Entry<Integer, AttachmentDTO> entry) {
        final AttachmentDTO attachment = entry.getValue();
        // A cached cell is returned as is, with no new thumbnail job.
        if (keeperCache.containsKey(attachment))
            return keeperCache.get(attachment);

        final Keeper keeper = new Keeper();
        keeper.attachment = attachment;
        keeper.itemView = (ViewGroup)View.inflate(getContext(), com.taltevo.android.R.layout.grid_image_keeper_item, null);
        ImageView del = (ImageView) keeper.itemView.findViewById(com.taltevo.android.R.id.del);
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                //this GridImageContainer
                attachmentMap.remove(entry.getKey());
                keeperCache.remove(attachment);
                removeView(keeper.itemView);
                // Listeners hear of the deletion before the bitmap is recycled and the grid is
                // rebuilt, after which the remaining cells shift into earlier slots.
                if (keeperChangedListener != null)
                    keeperChangedListener.onImageKeeperChanged();

                if(deleteListener != null){
                    deleteListener.onDeleteImageListener(entry.getValue());
                }

                //image cache
                if(keeper.thumbnail != null && !keeper.thumbnail.isRecycled()) {
                    keeper.thumbnail.recycle();
                    keeper.thumbnail = null;
                }

                //callback
                onImageRemoved(entry.getKey(), entry.getValue());

                //refresh views
                refreshViews();
            }
        });

        // The helper cell gets no delete button and an add-picture content description.
        if(attachment.getContentType().equals(PostContentType.TEXT.getCode())){
            del.setVisibility(View.GONE);
            keeper.itemView.findViewById(com.taltevo.android.R.id.preview1).setContentDescription(getContext().getString(com.taltevo.android.R.string.image_picker_add_picture));
        }

        //Create thumbnail for image.
        TaltevoApp.getThreadPool().submit(new ThreadPool.Job<Keeper>() {
            @Override
            public Keeper run(ThreadPool.JobContext jc) {
                if (attachment.getContentUrl() != null && attachment.getContentUrl().startsWith("http://") ) {
                }else{

                    if(attachment.getContentType().equals(PostContentType.TEXT.getCode())){
                        // picker type 1 shows the camera add button
                        if(pickerType == 1){
                            keeper.thumbnail = BitmapFactory.decodeResource(getResources(), com.taltevo.android.R.drawable.imagepicker_add_cam_btn_normal);
                        }else{
                            keeper.thumbnail = BitmapFactory.decodeResource(getResources(), com.taltevo.android.R.drawable.imagepicker_add_pic_btn_normal);
                        }
                    }else if(attachment.getContentType().equals(PostContentType.VIDEO.getCode())){
                        keeper.thumbnail = videoUtil.getVideoThumbnail(attachment.getContentUri());
                    }else{
                        keeper.thumbnail = ImageUtils.decodeThumbnail(attachment.getContentUri(), 200);
                    }
                }

                return keeper;
            }
        }, this, true);
        // The keeper is cached before the job finishes, so a refresh in the meantime reuses this
        // cell rather than starting a second job.
        keeperCache.put(attachment, keeper);
        return keeper;
    }

    /**
     * Called when a image removed.
     * @param key The key of the image in the image map.
     * @param attachment The attachment removed.
     */
    private void onImageRemoved(Integer key, AttachmentDTO attachment) {
    }
}
