/*
 * Lists activity attachments in a RecyclerView, one row per ActivityAttachmentDTO, with a type
 * icon, the name and an optional time and size. onCreateViewHolder inflates the row layout, and
 * each holder's click listener opens the attachment last bound by bindData through
 * FileManagerViewerFragment.openFileByRoute.
 */
package com.taltevo.android.modual.activity.adapter;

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
import com.taltevo.rest.activity.ActivityAttachmentDTO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class ActivityAttachmentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private List<ActivityAttachmentDTO> attachments = new ArrayList<>();

	public ActivityAttachmentsAdapter(Context context, List<ActivityAttachmentDTO> attachments) {
		this.context = context;
		// The caller's list is kept by reference, so later changes to it show up once the adapter
		// is notified.
		this.attachments = attachments;
	}

	@Override
	public int getItemCount() {
		return attachments.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// Every holder comes from onCreateViewHolder as a ViewHolder, so this check always binds.
		if (holder instanceof ViewHolder) {
			((ViewHolder) holder).bindData(attachments.get(position));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.recycler_item_attachment, parent, false);
		return new ViewHolder(v);
	}

	private class ViewHolder extends RecyclerView.ViewHolder {

		private ImageView fileTypeIcon;
		private TextView fileNameView;
		private TextView fileTimeView;
		private TextView fileSizeView;
		private LinearLayout fileInfoLayout;

		/**
		 * Set in bindData and read by the click listener; until the first bind it is null, and
		 * clicks do nothing.
		 */
		private ActivityAttachmentDTO attachment;
		private int fileTypeResId;

		public ViewHolder(View itemView) {
			super(itemView);

			fileTypeIcon = (ImageView) itemView.findViewById(R.id.iv_file_type);
			fileNameView = (TextView) itemView.findViewById(R.id.tv_file_name);
			fileTimeView = (TextView) itemView.findViewById(R.id.tv_file_time);
			fileSizeView = (TextView) itemView.findViewById(R.id.tv_file_size);
			fileInfoLayout = (LinearLayout) itemView.findViewById(R.id.layout_file_info);
			itemView.setOnClickListener(clickListener);
		}

		private MildClickListener clickListener = new MildClickListener() {
			@Override
			public void onMildClick(View v) {

				if(attachment!=null){
					// The file size is narrowed through intValue before becoming a Long, and a
					// missing size is passed as 0.
					FileManagerViewerFragment.openFileByRoute(context, attachment.getName(), attachment.getName(),
							attachment.getContentUrl(), attachment.getContentUri(), null, attachment.getFileSize() == null ? 0L : Long.valueOf(attachment.getFileSize().intValue()), (byte)1);
				}
			}
		};

		public void bindData(ActivityAttachmentDTO attachment) {
			this.attachment = attachment;
			// The type icon is chosen from the file name alone.
			fileTypeResId = AttachmentUtils.getAttachmentTypeImageResId(attachment.getName());

			fileTypeIcon.setBackgroundResource(fileTypeResId);
			fileNameView.setText(attachment.getName());

			// A missing create time hides the time view; a view recycled from another row gets its
			// visibility reset either way.
			if(attachment.getCreateTime()!=null){
				Timestamp createTime = attachment.getCreateTime();
				fileTimeView.setText(DateUtils.changeDate2String3(createTime));
				fileTimeView.setVisibility(View.VISIBLE);
			}else {
				fileTimeView.setVisibility(View.GONE);
			}

			// The size is formatted from its int value; a missing size hides the view.
			if (attachment.getFileSize() != null) {
				fileSizeView.setText(FileManagerUtil.formatSize(attachment.getFileSize().intValue()));
				fileSizeView.setVisibility(View.VISIBLE);
			} else {
				fileSizeView.setVisibility(View.GONE);
			}

			// Hides the whole info row only when both time and size are hidden; for example, a
			// size with no time keeps the row visible with just the size.
			fileInfoLayout.setVisibility(
					(fileTimeView.getVisibility() == View.GONE && fileSizeView.getVisibility() == View.GONE)
							? View.GONE
							: View.VISIBLE
			);
		}
	}

}
