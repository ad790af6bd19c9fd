/*
 * Lists the files attached to a task with a type icon, name and readable size, and opens a
 * file-preview route when a row is tapped. Each row's delete icon is hidden, so the list offers no
 * removal. setFileValueItems replaces the whole list and redraws every row.
 */
package com.taltevo.android.vendor.modual.task.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.android.tools.AttachmentUtils;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.generaltask.GeneralTaskFileValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class FileAdapter extends RecyclerView.Adapter<SimpleRcvViewHolder> {
    private Context context;
    /**
     * Replaced as a whole by setFileValueItems; a null list counts as empty in getItemCount.
     */
    private List<GeneralTaskFileValue> fileValues = new ArrayList<>();

    public FileAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(fileValues) ? 0 : fileValues.size();
    }

    public void setFileValueItems(List<GeneralTaskFileValue> fileValues) {
        this.fileValues = fileValues;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleRcvViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bindData(fileValues.get(position));
    }

    @NonNull
    @Override
    public SimpleRcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_task_detail_file, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends SimpleRcvViewHolder {
        GeneralTaskFileValue fileValue;

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The URL and the URI are each Base64-encoded before they go into route
                // parameters, so they travel as plain parameter values. A null or empty value is
                // sent as an empty string.
                String contentUrl = Utils.isNullString(fileValue.getUrl()) ? "" : new String(Base64.encode(fileValue.getUrl().getBytes(), Base64.DEFAULT));
                String contentUri = Utils.isNullString(fileValue.getUri()) ? "" : new String(Base64.encode(fileValue.getUri().getBytes(), Base64.DEFAULT));

                // The route carries the file name, both encoded locations and the raw size.
                // fileType and iconName are sent empty, and operationType is 1.
                Router.open(new Route.Builder(context)
                        .path("zl://file-management/preview-details")
                        .withParam("name", fileValue.getFileName())
                        .withParam("fileType", "")
                        .withParam("contentUrl", contentUrl)
                        .withParam("contentUri", contentUri)
                        .withParam("iconName", "")
                        .withParam("operationType", 1)
                        .withParam("fileSize", fileValue.getFileSize())
                        .build());
            }
        };

        ImageView typeIcon;
        TextView nameView;
        TextView sizeView;
        ImageView deleteIcon;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            typeIcon = getView(R.id.iv_file_type);
            nameView = getView(R.id.tv_name);
            sizeView = getView(R.id.tv_size);
            deleteIcon = getView(R.id.iv_delete);
            deleteIcon.setVisibility(View.GONE);

            itemView.setOnClickListener(clickListener);
        }

        /**
         * A null entry clears the two texts but keeps the type icon from the last binding.
         * Otherwise the icon is chosen from the file name by AttachmentUtils.
         */
        public void bindData(GeneralTaskFileValue data) {
            this.fileValue = data;
            if (fileValue == null) {
                nameView.setText("");
                sizeView.setText("");
            } else {

                typeIcon.setBackgroundResource(AttachmentUtils.getAttachmentTypeImageResId(data.getFileName()));
                nameView.setText(data.getFileName());
                // A missing size is shown as the readable form of 0 instead of failing when
                // unboxed.
                sizeView.setText(FileUtils.getReadableFileSize(data.getFileSize() == null ? 0 : data.getFileSize()));
            }
        }

    }
}
