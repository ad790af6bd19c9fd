/*
 * Shows thumbnails of the pictures attached to a comment being edited, each with a delete button.
 * setImageValues stores the caller's list, and the non-static ViewHolder reads that same list when
 * a view is tapped. Glide loads each picture center-cropped with slightly rounded corners and a
 * grey placeholder. Tapping the picture opens ImageViewerActivity on the whole list at that
 * position. Tapping delete removes the item from the shared list, so the caller's list shrinks
 * too, and then the rows are redrawn.
 */
package com.taltevo.android.vendor.modual.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.android.R;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.rest.generaltask.GeneralTaskImageValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class TaskCommentEditPicAdapter extends RecyclerView.Adapter<SimpleRcvViewHolder> {


    private Context context;
    private List<GeneralTaskImageValue> imageValues;
    public TaskCommentEditPicAdapter(Context context) {
        this.context=context;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return CollectionUtils.isEmpty(imageValues)?0:imageValues.size();
    }

    public void setImageValues(List<GeneralTaskImageValue> imageValues) {
        // Holds a reference rather than a copy, which is why a delete tap edits the caller's list.
        this.imageValues = imageValues;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleRcvViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bindData(imageValues.get(position),position);
    }

    @NonNull
    @Override
    public SimpleRcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with the adapter's constructor context rather than the parent's context.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_task_comment_pic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move with the rows after a delete.
        return position;
    }


    class ViewHolder extends SimpleRcvViewHolder{

        private ImageView picView;
        private ImageView deleteView;
        private GeneralTaskImageValue imageValue;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) getView(R.id.iv_pic);
            deleteView = (ImageView) getView(R.id.iv_delete);

            // One listener serves both views and tells them apart by view id.
            picView.setOnClickListener(clickListener);
            deleteView.setOnClickListener(clickListener);
        }

        public void bindData(GeneralTaskImageValue imageValue,int position){

            // The bound value is kept so delete can remove that exact object, and the position is
            // kept for the viewer.
            this.imageValue = imageValue;
            this.position =position;
            // A null value loads an empty URL instead of passing null to Glide.
            String url = imageValue == null ? "" : imageValue.getUrl();

            // The transforms run in order: cropping first, then rounding, so the corners fall on
            // the visible edges. The corner radius is 2dp converted to pixels.
            Glide.with(TaskCommentEditPicAdapter.this.context).load(url).apply(new RequestOptions()
            .placeholder(R.drawable.bg_default_grey).error(R.drawable.bg_default_grey).transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(context, 2.0F))))
                    .into(picView);
        }

        private MildClickListener clickListener =new MildClickListener() {
            @Override
            public void onMildClick(View v) {

                if(v.getId()==R.id.iv_pic){
                    // The list is rebuilt on every tap, so it matches imageValues after any
                    // deletes. Each Image's index is its place in the list.
                    ArrayList<Image> images = new ArrayList<>();
                    int i =0;
                    for (GeneralTaskImageValue imageValue : imageValues) {
                        Image image = new Image();
                        image.fileName = imageValue.getImageName();
                        image.index = i;
                        image.urlPath = imageValue.getUrl();
                        images.add(image);
                        i++;
                    }
                    ImageViewerActivity.activeActivity(context,images,position,0);
                } else if (v.getId()==R.id.iv_delete){
                    if(imageValues!=null){
                        // remove(Object) drops the first element equal to the bound value. The
                        // full refresh then rebinds every row, so each holder's stored position
                        // matches the shorter list.
                        imageValues.remove(imageValue);
                        notifyDataSetChanged();
                    }
                }
            }
        };
    }

}
