/*
 * Renders a file-type form field as its label plus one row per attached file, with a gap line
 * between rows. bindData reads the field value as JSON holding a file list and fills each row with
 * the file's name and readable size. Tapping a row opens that file through the file manager
 * viewer. getView must run first, because keyText, emptyText and contentContainer are only
 * assigned there. An empty value leaves the layout as inflated, and an empty or missing file list
 * shows the none string.
 */
package com.taltevo.android.modual.activity.view;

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

public class ActivityCaseFileView extends ActivityBaseItemView {
    private LinearLayout contentContainer;
    private TextView emptyText;
    private TextView keyText;

    public ActivityCaseFileView(Context context) {
        super(context);
    }

    private void addDivider (LayoutInflater inflater, ViewGroup viewGroup) {
        // The gap height comes from the default module divider dimension, converted to whole
        // pixels.
        int marge = context.getResources().getDimensionPixelOffset(R.dimen.divider_module_default);
        EditGapLine view = new EditGapLine(null, marge, false, false);
        view.getView(inflater, viewGroup);
    }

    @Override
    public void bindData(GeneralFormFieldDTO fieldDTO) {
        if (fieldDTO == null) {
            return;
        }
        String name = fieldDTO.getFieldName();
        String fieldValue = fieldDTO.getFieldValue();

        keyText.setText(Utils.isNullString(name) ? "" : name);

        if (!TextUtils.isEmpty(fieldValue)) {
            try {
                GeneralFormFileValue value = GsonHelper.fromJson(fieldValue, GeneralFormFileValue.class);
                if (value != null && CollectionUtils.isNotEmpty(value.getFiles())) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    List<GeneralFormFileValueDTO> files = value.getFiles();
                    int len = files.size();

                    // Rows are appended to whatever contentContainer already holds, since nothing
                    // clears it here. For three files, addDivider runs after the first and second
                    // rows only.
                    for (int i = 0; i < len; i++) {
                        GeneralFormFileValueDTO item = files.get(i);
                        View file = inflater.inflate(R.layout.oa_case_file_view_item, contentContainer, false);
                        TextView tvName = (TextView) file.findViewById(R.id.tv_name);
                        TextView tvSize = (TextView) file.findViewById(R.id.tv_oa_case_file_size);
                        NetworkImageView iv = (NetworkImageView) file.findViewById(R.id.niv_image);
                        String fName = Utils.isNullString(item.getFileName()) ? "" : item.getFileName();
                        // A missing size counts as 0 bytes, so the row still shows a readable
                        // size.
                        long fSize = item.getFileSize() == null ? 0L : item.getFileSize().longValue();
                        String fUrl = Utils.isNullString(item.getUrl()) ? "" : item.getUrl();
                        // The uri falls back to the url (itself at least an empty string), so the
                        // viewer always gets a non-null value.
                        String uri = Utils.isNullString(item.getUri()) ? fUrl : item.getUri();

                        String size = FileUtils.getReadableFileSize(fSize);
                        tvName.setText(fName);
                        tvSize.setText(size);
                        // Every row shows the same attachment drawable, passed with an empty image
                        // url, whatever the file type.
                        RequestManager.applyPortrait(iv, R.drawable.approval_detail_attachment_icon, "");

                        boolean isLast = i >= (len - 1);
                        // These are copied into final locals so the anonymous click listener can
                        // capture this row's values.
                        String finalUrl = fUrl;
                        String finalFName = fName;
                        long finalFSize = fSize;
                        file.setOnClickListener(new MildClickListener() {
                            @Override
                            public void onMildClick(View view) {
                                FileManagerViewerFragment.openFileByRoute(context, finalFName, finalFName, finalUrl, uri, "", Long.valueOf(finalFSize), Byte.valueOf((byte) 1));
                            }
                        });
                        contentContainer.addView(file);
                        if (!isLast) {
                            addDivider(inflater, contentContainer);
                        }
                    }
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setText(R.string.none);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                emptyText.setText(name);
                e.printStackTrace();
            }
        }
    }

    @Override
    public View getView() {
        // Inflates once and looks up the child views; later calls return the same cached view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_case_file_view, null);
            contentContainer = (LinearLayout) view.findViewById(R.id.ll_content);
            emptyText = (TextView) view.findViewById(R.id.content);
            keyText = (TextView) view.findViewById(R.id.key);
        }
        return view;
    }
}
