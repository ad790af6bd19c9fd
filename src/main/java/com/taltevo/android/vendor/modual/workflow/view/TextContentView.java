/*
 * Shows a key and its value as one line of text in a single TextView.
 */
package com.taltevo.android.vendor.modual.workflow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.utils.Utils;

public class TextContentView extends BaseItemView {

    private TextView contentView;

    public TextContentView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // bindData writes to contentView, so getView must be called first.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.post_item_text_content, null);
            contentView = (TextView) view.findViewById(R.id.content);
        }
        return view;
    }

    @Override
    public void bindData(BaseItemView.KeyValue keyValue) {
        if (keyValue != null) {
            String key = keyValue.getKey();
            String text = keyValue.getValue();
            // Key and value are joined with a full-width colon and a space. For example, key
            // Reason with a null value becomes Reason： followed by the none string.
            contentView.setText(key + "： " + (Utils.isNullString(text) ? context.getString(R.string.none) : text));
        }
    }
    
}
