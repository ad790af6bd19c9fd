/*
 * Shows a labelled list of attachments for a workflow field. getView inflates the layout once and
 * caches the file container, placeholder text and key label. bindData uses those cached views, so
 * it must run after getView. It parses the field's JSON value into a FlowCaseFile and turns each
 * file into a tappable row, with a divider between rows, that opens the file through
 * FileManagerViewerFragment. An empty file list shows the none string, and a value that cannot be
 * handled is shown as raw text.
 */
package com.taltevo.android.oa.base.view.workflow;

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
import com.taltevo.android.vendor.modual.workflow.view.BaseItemView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.flow.FlowCaseFileDTO;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 附件信息
 */

public class OAFlowCaseFileView extends BaseItemView {
    /**
     * Receives one inflated row per file; bindData only adds rows and never removes them, so each
     * call appends to whatever is already there.
     */
    private LinearLayout fileContainer;//附件布局
    private TextView contentView; //暂无显示布局

    private TextView keyView;//工作流后台字段

    public OAFlowCaseFileView(Context context) {
        super(context);
    }


    @Override
    public void bindData(KeyValue keyValue) {
        if (keyValue != null) {
            String key = keyValue.getKey();
            if (!Utils.isNullString(key)) {
                keyView.setText(key);
            }

            String value = keyValue.getValue(); //文件详情
            if (!Utils.isNullString(value)) {
                FlowCaseFile flowCaseFile;
                try {
                    // Any exception thrown while parsing or while building the rows lands in the
                    // catch below, which shows the raw value instead.
                    flowCaseFile = GsonHelper.fromJson(value, FlowCaseFile.class);
                    if (CollectionUtils.isNotEmpty(flowCaseFile.getFiles())) {
                        ArrayList<FlowCaseFileDTO> files = flowCaseFile.getFiles();//为空时: 填写值：暂无 ，非空：填写文件
                        final int count = files.size();
                        for (int i = 0; i < count; i++) {
                            final FlowCaseFileDTO fileDTO = files.get(i);
                            LayoutInflater inflater = LayoutInflater.from(context);
                            // Passing fileContainer with attachToRoot false gives the row that
                            // parent's layout params, while the row is still added only by the
                            // explicit addView below.
                            View fileItemView = inflater.inflate(R.layout.flow_case_oa_file_view_item, fileContainer, false);
                            TextView nameTextView = (TextView) fileItemView.findViewById(R.id.tv_name);
                            // A null or empty name, a null size and a null URL become "", 0 and
                            // "", so the click handler always captures non-null values.
                            final String fileName = Utils.isNullString(fileDTO.getFileName()) ? "" : fileDTO.getFileName();
                            final long fileSize = (null == fileDTO.getFileSize()) ? 0L : fileDTO.getFileSize().longValue();
                            final String startUrl = Utils.isNullString(fileDTO.getUrl()) ? "" : fileDTO.getUrl();
                            // 没有 uri 时使用 url
                            final String resouceUrl = Utils.isNullString(fileDTO.getUri()) ? startUrl : fileDTO.getUri();
                            nameTextView.setText(fileName);
                            // True only for the final index; with 3 files, dividers follow rows 0
                            // and 1, giving 3 rows and 2 dividers.
                            final boolean isLast = (i >= count - 1);
                            fileItemView.setOnClickListener(new MildClickListener() {
                                @Override
                                public void onMildClick(View v) {
                                    // Every value here was captured for this row, so each row
                                    // opens its own file rather than the last one in the loop.
                                    FileManagerViewerFragment.openFileByRoute(context, fileName, fileName, startUrl, resouceUrl, "", Long.valueOf(fileSize), Byte.valueOf((byte) 1));
                                }
                            });
                            fileContainer.addView(fileItemView);
                            if (!isLast) {
                                addDivider(inflater, fileContainer);
                            }
                        }

                        // The placeholder is hidden only on this branch, after at least one row
                        // has been added.
                        contentView.setVisibility(View.GONE);
                    } else {
                        contentView.setText(R.string.none);
                        contentView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Falls back to showing the unparsed JSON text when parsing or row building
                    // throws.
                    contentView.setText(value);
                    e.printStackTrace();
                }
            } else {
                contentView.setText(R.string.none);
            }
        }
    }

    @Override
    public View getView() {
        if (null == view) {
            // Inflated with a null root so that the caller attaches it; caching it in view makes
            // later getView calls return the same tree.
            view = LayoutInflater.from(context).inflate(R.layout.view_oa_flow_case_file, null);
            fileContainer = (LinearLayout) view.findViewById(R.id.ll_content);
            contentView = (TextView) view.findViewById(R.id.content);
            keyView = (TextView) view.findViewById(R.id.tv_key);
        }
        return view;
    }

    /**
     * Builds a gap line whose height comes from the divider_module_default dimension and passes it
     * the inflater and the target group; the value that getView returns is not used here.
     */
    private void addDivider(LayoutInflater inflater, ViewGroup viewGroup) {
        EditGapLine gapLine = new EditGapLine(null,
                context.getResources().getDimensionPixelOffset(R.dimen.divider_module_default), false, false);
        gapLine.getView(inflater, viewGroup);
    }
}
