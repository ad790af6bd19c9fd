/*
 * Lists the files attached to a read-only form field under its title. createView parses the field
 * value into a file list, using an empty object after a failed parse. It then either shows the
 * empty-form text or fills a vertical RecyclerView through the inner FileAdapter. Each row shows a
 * type icon, name and readable size, and opens a file preview route when tapped. fileAdapter is
 * created only for a non-empty list, and shouldHideInViewMode relies on that to hide the field
 * when there are no files.
 */
package com.taltevo.android.modual.form.component.viewer;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.tools.AttachmentUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormFileValue;
import com.taltevo.rest.generalformv2.PostGeneralFormFileValueItem;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 自定义表单文件组件Vertical
 */
public class VFileViewerCompenent extends BaseComponent {
    private TextView valueView;
    private TextView titleView;
    private RecyclerView recyclerView;
    private FileAdapter fileAdapter;

    public VFileViewerCompenent(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO formFieldDTO) {
        super(context, formLayoutController, formFieldDTO);
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_viewer_file_vertical, null, false);
        valueView = view.findViewById(R.id.tv_value);
        titleView = view.findViewById(R.id.tv_title);
        divider.setVisibility(View.GONE);
        titleView.setText(dto.getFieldName());
        recyclerView = view.findViewById(R.id.recycler_view);
        // A transparent divider 4dp high serves only as spacing between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayout.VERTICAL, ContextCompat.getDrawable(context, R.drawable.shape_transparent));
        dividerItemDecoration.setHeight(DensityUtils.dp2px(context, 4.0f));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));

        PostGeneralFormFileValue postGeneralFormFileValue = null;
        try {
            postGeneralFormFileValue = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormFileValue.class);
        } catch (Exception e) {
            postGeneralFormFileValue = null;
            e.printStackTrace();
        } finally {
            if (postGeneralFormFileValue == null) {
                postGeneralFormFileValue = new PostGeneralFormFileValue();
            }
        }

        // A null or empty file list shows the empty text, and fileAdapter then stays null.
        if (CollectionUtils.isEmpty(postGeneralFormFileValue.getFiles())) {
            valueView.setText(R.string.form_empty);
            recyclerView.setVisibility(View.GONE);
            valueView.setVisibility(View.VISIBLE);
        } else {
            fileAdapter = new FileAdapter(postGeneralFormFileValue.getFiles());
            recyclerView.setAdapter(fileAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            valueView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected boolean shouldHideInViewMode() {
        // With at least one file the base class decides; otherwise the field is always hidden in
        // view mode.
        if (fileAdapter != null && fileAdapter.getItemCount() != 0) {
            return super.shouldHideInViewMode();
        }
        return true;
    }

    /**
     * Binds each file item to a row. It keeps the list it was given and counts a null or empty
     * list as zero items.
     */
    private class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<PostGeneralFormFileValueItem> files;

        public FileAdapter(List<PostGeneralFormFileValueItem> files) {
            this.files = files;
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.isEmpty(files) ? 0 : files.size();
        }

        /**
         * The cast in this method holds because onCreateViewHolder only ever creates this
         * ViewHolder type.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bindData(files.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent but not attached, because RecyclerView attaches rows
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.form_list_item_file, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Each holder keeps the item it last bound. Its single click listener, set once in the
         * constructor, therefore acts on the current row after recycling.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView fileTypeView;
            private TextView nameView;
            private TextView sizeView;
            private ImageView deleteView;
            private MildClickListener clickListener = new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // The url and the uri are Base64-encoded before being passed as route
                    // parameters, and are sent as empty strings when missing. The file size goes
                    // through unchanged, while fileType and iconName are empty.
                    String flowFileUrl = Utils.isNullString(item.getUrl()) ? "" : new String(Base64.encode(item.getUrl().getBytes(), Base64.DEFAULT));
                    String contentUri = Utils.isNullString(item.getUri()) ? "" : new String(Base64.encode(item.getUri().getBytes(), Base64.DEFAULT));
                    Router.open(new Route.Builder(context)
                            .path("zl://file-management/preview-details")
                            .withParam("name", item.getFileName())
                            .withParam("fileType", "")
                            .withParam("contentUrl", flowFileUrl)
                            .withParam("contentUri", contentUri)
                            .withParam("iconName", "")
                            .withParam("operationType", 1)
                            .withParam("fileSize", item.getFileSize())
                            .build());
                }
            };
            PostGeneralFormFileValueItem item;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                fileTypeView = itemView.findViewById(R.id.iv_file_type);
                nameView = itemView.findViewById(R.id.tv_name);
                sizeView = itemView.findViewById(R.id.tv_size);
                deleteView = itemView.findViewById(R.id.iv_delete);

                // These rows are read-only, so the delete icon is hidden.
                deleteView.setVisibility(View.GONE);
                itemView.setOnClickListener(clickListener);
            }

            public void bindData(PostGeneralFormFileValueItem item) {
                this.item = item;
                // A null item clears only the name and size texts.
                if (item == null) {
                    nameView.setText("");
                    sizeView.setText("");
                } else {
                    fileTypeView.setBackgroundResource(AttachmentUtils.getAttachmentTypeImageResId(item.getFileName()));
                    nameView.setText(item.getFileName());
                    // A missing size counts as 0, and the Long is narrowed to int before
                    // formatting.
                    sizeView.setText(FileUtils.getReadableFileSize(item.getFileSize() == null ? 0 : item.getFileSize().intValue()));
                }
            }
        }
    }
}
