/*
 * Shows a list of attachment records in a RecyclerView, one row per AttachmentDTO, and opens the
 * file a user taps. onCreateViewHolder inflates each row into a ViewHolder, and onBindViewHolder
 * hands it the item at that position. The holder fills in the icon, name, time and size, and keeps
 * the item for its click listener. Every holder shares the adapter's context so a click can start
 * the file viewer. The list is held as given, so changes to it reach the screen only through the
 * usual notify calls.
 */
package com.taltevo.android.vendor.modual.attachment.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.filemanager.fragment.FileManagerViewerFragment;
import com.taltevo.android.oa.filemanager.utils.FileManagerUtil;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.AttachmentUtils;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.rest.yellowPage.AttachmentDTO;

import java.util.List;

public class AttachmentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used by each holder's click listener to open files; row inflation takes its context from the
     * parent instead.
     */
    private Context context;
    private List<AttachmentDTO> attachments;

    public AttachmentsAdapter(Context context, List<AttachmentDTO> attachments) {
        this.context = context;
        this.attachments = attachments;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, and its size is the row count.
        return this.attachments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bindData(this.attachments.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_attachment, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Non-static so that its click listener can reach the adapter's context.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView fileTypeIcon;
        private TextView fileNameView;
        private TextView fileTimeView;
        private TextView fileSizeView;
        private LinearLayout fileInfoLayout;

        /**
         * The item bound most recently. The click listener reads it, so a recycled holder opens
         * whatever it currently shows.
         */
        private AttachmentDTO attachment;
        private int fileTypeResId;

        public ViewHolder(View itemView) {
            super(itemView);
            fileTypeIcon = itemView.findViewById(R.id.iv_file_type);
            fileNameView = itemView.findViewById(R.id.tv_file_name);
            fileTimeView = itemView.findViewById(R.id.tv_file_time);
            fileSizeView = itemView.findViewById(R.id.tv_file_size);
            fileInfoLayout = itemView.findViewById(R.id.layout_file_info);
            // The clickListener field initializer runs before this constructor body, so the
            // listener is already assigned here.
            itemView.setOnClickListener(clickListener);
        }

        public void bindData(AttachmentDTO attachment) {
            this.attachment = attachment;
            this.fileTypeResId = AttachmentUtils.getAttachmentTypeImageResId(attachment.getName());
            this.fileTypeIcon.setBackgroundResource(fileTypeResId);
            this.fileNameView.setText(attachment.getName());
            if (attachment.getCreateTime() != null) {
                this.fileTimeView.setText(DateUtils.changeDate2String3(attachment.getCreateTime()));
                this.fileTimeView.setVisibility(View.VISIBLE);
            } else {
                this.fileTimeView.setVisibility(View.GONE);
            }
            if (attachment.getFileSize() != null) {
                // The size is narrowed to int before it is formatted.
                this.fileSizeView.setText(FileManagerUtil.formatSize(attachment.getFileSize().intValue()));
                this.fileSizeView.setVisibility(View.VISIBLE);
            } else {
                this.fileSizeView.setVisibility(View.GONE);
            }
            // The info row is hidden only when both time and size are absent. For example, a
            // record with a size but no create time keeps the row, showing just the size.
            this.fileInfoLayout.setVisibility(this.fileTimeView.getVisibility() == View.GONE
                    && this.fileSizeView.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
        }

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (attachment != null) {
                    // The name is passed twice and no local path is given. A missing size becomes
                    // 0, and the last argument is the fixed byte 1.
                    FileManagerViewerFragment.openFileByRoute(context, attachment.getName(), attachment.getName(),
                            attachment.getContentUrl(), attachment.getContentUri(), null,
                            Long.valueOf(attachment.getFileSize() == null ? 0 : Long.valueOf(attachment.getFileSize().intValue())),
                            (byte) 1);
                }
            }
        };
    }
}
