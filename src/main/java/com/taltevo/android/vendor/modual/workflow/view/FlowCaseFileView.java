/*
 * Shows one key and value row whose value is JSON describing attached files. The file names are
 * parsed out and listed one per line, the none string covers empty results, and the raw text is
 * shown when parsing fails.
 */
package com.taltevo.android.vendor.modual.workflow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.workflow.module.FlowCaseFile;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.flow.FlowCaseFileDTO;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

public class FlowCaseFileView extends BaseItemView {

    private TextView keyView;
    private TextView contentView;

    public FlowCaseFileView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // The view is inflated once and the text views are looked up here, so getView must run
        // before bindData, which uses keyView and contentView without checks.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.post_item_multi_line, null);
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
        // A key rejected by Utils.isNullString leaves the key view's existing text.
        if (!Utils.isNullString(key)) {
            keyView.setText(key);
        }
        String value = keyValue.getValue();
        if (!Utils.isNullString(value)) {
            try {
                FlowCaseFile flowCaseFile= GsonHelper.fromJson(value, FlowCaseFile.class);
                if (CollectionUtils.isNotEmpty(flowCaseFile.getFiles())) {
                    ArrayList<FlowCaseFileDTO> files = flowCaseFile.getFiles();
                    StringBuilder fileNames = new StringBuilder();
                    int size = files.size();
                    // Puts a newline between names but none after the last, and a null name adds
                    // nothing; for example, names a.pdf, null and b.png become a.pdf, an empty
                    // line, then b.png.
                    for (int i = 0; i < size; i++) {
                        String fileName = files.get(i).getFileName();
                        fileNames.append(fileName == null ? "" : fileName);
                        if (i < size - 1) {
                            fileNames.append("\n");
                        }
                    }
                    value = fileNames.toString();
                    // The joined text is checked again, so a list whose names were all null can
                    // fall back to the none string.
                    if (Utils.isNullString(value)) {
                        value = context.getString(R.string.none);
                    }
                    contentView.setText(value);
                } else {
                    contentView.setText(R.string.none);
                }
            } catch (Exception e) {
                contentView.setText(value);
                e.printStackTrace();
            }
        } else {
            contentView.setText(R.string.none);
        }
    }
}
