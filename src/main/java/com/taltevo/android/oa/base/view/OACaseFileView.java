/*
 * Renders one file-attachment form field: the field name as a label and, below it, a row for each
 * file parsed from the field value's JSON. Each row shows the file name, a readable size and a
 * fixed attachment icon, and a click opens the file through FileManagerViewerFragment. getView
 * must run before bindData, because it inflates the layout and finds the views that bindData
 * writes to. An empty value stops after the label, an empty file list shows the none text, and a
 * parse failure shows the field name there.
 */
package com.taltevo.android.oa.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.editor.EditGapLine;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.oa.filemanager.fragment.FileManagerViewerFragment;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO;
import com.taltevo.officeauto.rest.general_approval.GeneralFormFileValue;
import com.taltevo.officeauto.rest.general_approval.GeneralFormFileValueDTO;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @Description: 审批文件项
 */
public class OACaseFileView extends OABaseItemView{

    private TextView keyView;
    private LinearLayout contentLayout;
    private TextView emptyText;

    public OACaseFileView(Context context) {
        super(context);
    }

    @Override
    public void bindData(GeneralFormFieldDTO dto) {
        if (dto == null) {
            return;
        }

        String key = dto.getFieldName();
        String value = dto.getFieldValue();

        keyView.setText(Utils.isNullString(key) ? "" : key);
        if (TextUtils.isEmpty(value)) {
            return;
        }

        // Parsing and row building share one try block, so a failure partway leaves any rows
        // already added and puts the field name in emptyText.
        try {
            GeneralFormFileValue fileValue = GsonHelper.fromJson(value, GeneralFormFileValue.class);
            if (fileValue != null && CollectionUtils.isNotEmpty(fileValue.getFiles())) {
                LayoutInflater inflater = LayoutInflater.from(context);
                List<GeneralFormFileValueDTO> fileValueList = fileValue.getFiles();
                int size = fileValueList.size();
                for (int i = 0; i < size; i++) {
                    GeneralFormFileValueDTO f = fileValueList.get(i);
                    View view = inflater.inflate(R.layout.oa_case_file_view_item, contentLayout, false);

                    TextView fileName = (TextView) view.findViewById(R.id.tv_name);
                    TextView fileSize = (TextView) view.findViewById(R.id.tv_oa_case_file_size);
                    NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.niv_image);

                    final String name = Utils.isNullString(f.getFileName()) ? "" : f.getFileName();
                    // A missing size counts as 0 bytes, a missing URL becomes empty, and a missing
                    // URI falls back to the URL, so both are always non-null when the file is
                    // opened.
                    final long size_ = null == f.getFileSize() ? 0 : f.getFileSize().longValue();
                    final String url = Utils.isNullString(f.getUrl()) ? "" : f.getUrl();
                    final String uri =  Utils.isNullString(f.getUri()) ? url : f.getUri();
                    final String sSize = FileUtils.getReadableFileSize(size_);

                    fileName.setText(name);
                    fileSize.setText(sSize);
                    // Every row uses the same local attachment drawable with an empty image URL.
                    RequestManager.applyPortrait(imageView, R.drawable.approval_detail_attachment_icon, "");

                    // Marks the final row so that dividers go only between rows: three files give
                    // two dividers.
                    boolean last = i >= size - 1;
                    view.setOnClickListener(new MildClickListener() {
                        @Override
                        public void onMildClick(View v) {
                            // Captures this row's own final values, so each click opens its own
                            // file.
                            FileManagerViewerFragment.openFileByRoute(context, name, name, url, uri, "", size_, Byte.valueOf((byte) 1));
                        }
                    });
                    contentLayout.addView(view);

                    if (!last) {
                        this.addDivider(inflater, contentLayout);
                    }
                }
                // Hidden once rows exist, so only the file rows show under the label.
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setText(R.string.none);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            emptyText.setText(key);
            e.printStackTrace();
        }
    }

    @Override
    public View getView() {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.oa_case_file_view, null);
            contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
            emptyText = (TextView) view.findViewById(R.id.content);
            keyView = (TextView) view.findViewById(R.id.key);
        }
        return view;
    }

    private void addDivider(LayoutInflater inflater, ViewGroup container) {
        // Reads divider_module_default in pixels and passes it, with the inflater and container,
        // to EditGapLine.
        int offset = context.getResources().getDimensionPixelOffset(R.dimen.divider_module_default);
        new EditGapLine(null, offset, false, false).getView(inflater, container);
    }
}
