/*
 * Lists the files from a JSON value as tappable rows: each FlowCaseFileDTO becomes an inflated
 * item in contentLayout showing its name, with a divider between rows. Tapping a row opens the
 * file through FileManagerViewerFragment.openFileByRoute. The plain contentView is hidden when
 * rows are shown; otherwise it carries the none string or the raw value. getView must run before
 * bindData, since the layout and text views are looked up only there.
 */
package com.taltevo.android.vendor.modual.workflow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.editor.EditGapLine;
import com.taltevo.android.oa.filemanager.fragment.FileManagerViewerFragment;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.workflow.module.FlowCaseFile;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.flow.FlowCaseFileDTO;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

public class FlowCaseOAFileView extends BaseItemView {

    private TextView keyView;
    private TextView contentView;
    private LinearLayout contentLayout;

    public FlowCaseOAFileView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        if (view == null) {
            // The view is inflated once without a parent, and later calls return the same view;
            // bindData relies on the fields set here.
            view = LayoutInflater.from(context).inflate(R.layout.post_item_multi_line_oa, null);
            contentLayout = (LinearLayout)view.findViewById(R.id.ll_content);
            contentView = (TextView) view.findViewById(R.id.content);
            keyView = (TextView) view.findViewById(R.id.key);
        }
        return view;
    }

    @Override
    public void bindData(KeyValue keyValue) {
        if (keyValue == null) {
            return;
        }
        String key = keyValue.getKey();
        if (!Utils.isNullString(key)) {
            keyView.setText(key);
        }
        String value = keyValue.getValue();
        if (!Utils.isNullString(value)) {
            try {
                // A null parse result makes getFiles throw, and the catch below then shows the raw
                // value.
                FlowCaseFile flowCaseFile= GsonHelper.fromJson(value, FlowCaseFile.class);

                if (CollectionUtils.isNotEmpty(flowCaseFile.getFiles())) {
                    ArrayList<FlowCaseFileDTO> files = flowCaseFile.getFiles();
                    int size = files.size();
                    for (int i = 0; i < size; i++) {

                        final FlowCaseFileDTO file = files.get(i);

                        LayoutInflater inflater = LayoutInflater.from(context);
                        // The row is inflated against contentLayout for its layout parameters but
                        // not attached, because addView below attaches it.
                        View itemView = inflater.inflate(R.layout.flow_case_oa_file_view_item, contentLayout, false);

                        TextView fileName = (TextView) itemView.findViewById(R.id.tv_name);
                        // Null fields are replaced before the listener captures them: a missing
                        // name becomes an empty string, a missing size becomes 0 and a missing url
                        // becomes an empty string.
                        final String name = Utils.isNullString(file.getFileName()) ? "" : file.getFileName();
                        final long fileSize = file.getFileSize() == null ? 0L : file.getFileSize().longValue();
                        final String url = Utils.isNullString(file.getUrl()) ? "" : file.getUrl();
                        // Falls back to the url when no uri is given
                        final String uri = Utils.isNullString(file.getUri()) ? url : file.getUri();
                        fileName.setText(name);

                        // This is true only for the final index, so with three files the first and
                        // second rows get dividers after them but the third does not.
                        final boolean isLast =  i >= size - 1;

                        itemView.setOnClickListener(new MildClickListener() {
                            @Override
                            public void onMildClick(View v) {
                                // The name is passed twice, followed by the url, the uri, an empty
                                // string, the boxed size and a fixed byte value.
                                FileManagerViewerFragment.openFileByRoute(context, name, name, url, uri, "", Long.valueOf(fileSize), Byte.valueOf((byte) 1));
                            }
                        });
                        contentLayout.addView(itemView);

                        if (!isLast) {
                            addGapLine(inflater, contentLayout);
                        }
                    }
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setText(R.string.none);
                    contentView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                contentView.setText(value);
                e.printStackTrace();
            }
        } else {
            contentView.setText(R.string.none);
        }
    }

    /**
     * Builds a divider with the default module divider height and hands it the inflater and parent
     * through getView, whose result is not kept.
     */
    private void addGapLine(LayoutInflater inflater, ViewGroup parent) {
        EditGapLine gapLine = new EditGapLine(null, context.getResources().getDimensionPixelOffset(R.dimen.divider_module_default), false, false);
        gapLine.getView(inflater, parent);
    }

}
