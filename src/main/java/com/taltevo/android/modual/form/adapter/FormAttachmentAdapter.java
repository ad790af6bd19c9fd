/*
 * Lists the files attached to a general form field in a RecyclerView. Each row shows a type icon,
 * the file name, a readable size and the upload time. onBindViewHolder gives the item to the
 * holder, which keeps it for its click callback. On a tap the callback Base64-encodes the file's
 * URL and URI and opens a preview route with them, the name and the size as parameters.
 */
package com.taltevo.android.modual.form.adapter;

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
import com.taltevo.android.tools.AttachmentUtils;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.generalformv2.PostGeneralFormFileValueItem;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * desc: 通用表单文件选择器的内容列表适配器
 */

public class FormAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PostGeneralFormFileValueItem> attachments;

    public FormAttachmentAdapter(List<PostGeneralFormFileValueItem> attachments) {
        this.attachments = attachments;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return CollectionUtils.isEmpty(attachments) ? 0 : attachments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder)holder).bindData(attachments.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, so RecyclerView adds the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_form_file,parent,false);
        return new ViewHolder(view);
    }


    private class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView iconView;//类型图标
        private TextView nameView;//名称
        private TextView sizeView;//大小
        private TextView timeView;//上传时间

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_file_type);
            nameView = itemView.findViewById(R.id.tv_file_name);
            timeView = itemView.findViewById(R.id.tv_file_time);
            sizeView = itemView.findViewById(R.id.tv_file_size);
            // clickListener is already assigned here, because field initializers run after super()
            // and before the rest of the constructor body.
            itemView.setOnClickListener(clickListener);
        }

        private PostGeneralFormFileValueItem attachment;

        public void bindData(PostGeneralFormFileValueItem attachment) {
            this.attachment = attachment;

            if (attachment == null){
                nameView.setText("");
                sizeView.setText("");
            } else {
                // The icon resource is chosen from the file name, for example its extension, by
                // AttachmentUtils.
                iconView.setBackgroundResource(AttachmentUtils.getAttachmentTypeImageResId(attachment.getFileName()));
                nameView.setText(attachment.getFileName());
                // A missing upload time clears the text so a recycled row does not keep an old
                // time.
                if (attachment.getUploadTime() == null){
                    timeView.setText("");
                } else {
                    // The upload time is taken as epoch milliseconds, the unit the Date
                    // constructor expects.
                    timeView.setText(DateUtils.changeDate2String3(new Date(attachment.getUploadTime())));
                }

                // The long size is narrowed to int before formatting, and a null size is shown as
                // 0.
                sizeView.setText(FileUtils.getReadableFileSize(attachment.getFileSize() == null ? 0 : attachment.getFileSize().intValue()));
            }

        }

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // A value that Utils.isNullString rejects is sent as an empty string. Otherwise
                // its bytes are encoded with Base64.DEFAULT, which wraps lines at 76 characters
                // and ends with a newline, so the receiver must decode it the same way.
                String contentUrl = Utils.isNullString(attachment.getUrl())
                        ? ""
                        : new String(Base64.encode(attachment.getUrl().getBytes(), Base64.DEFAULT));
                String contentUri = Utils.isNullString(attachment.getUri())
                        ? ""
                        : new String(Base64.encode(attachment.getUri().getBytes(), Base64.DEFAULT));
                // fileType and iconName are sent empty, operationType is fixed at 1, and fileSize
                // goes through as the raw value, which may be null.
                Router.open(new Route.Builder(v.getContext()).path("zl://file-management/preview-details")
                        .withParam("name", attachment.getFileName())
                        .withParam("fileType", "")
                        .withParam("contentUrl", contentUrl)
                        .withParam("contentUri", contentUri)
                        .withParam("iconName", "")
                        .withParam("operationType", Integer.valueOf(1))
                        .withParam("fileSize",attachment.getFileSize())
                        .build());

            }
        };
    }
}
