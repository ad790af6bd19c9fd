/*
 * Wraps one form row that shows a field label and an editable text box, and keeps the form-title
 * data the row was built for. Call getView first: it inflates the layout once and caches the child
 * views that bindData, getContent and hiddenOrShowSign then use.
 */
package com.taltevo.android.vendor.module.aclink.main.key.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.AclinkFormTitlesDTO;
import com.taltevo.android.vendor.module.aclink.R;

/*
* @see [keyname,[edit]],
*/
public class KeyEditItem {
    private AclinkFormTitlesDTO data;
    protected View rootView;
    private Context context;
    private TextView keyNameView;
    private EditText valueEdit;
    private View signView;

    public KeyEditItem(Context context, AclinkFormTitlesDTO data) {
        this.context = context;
        this.data = data;
    }
    /**
     * Inflates without a parent, so the caller must add the returned view to a container; later
     * calls return the same cached view.
     */
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.aclink_item_key_edit, null);
            keyNameView = rootView.findViewById(R.id.tv_keyname);
            valueEdit = rootView.findViewById(R.id.et_value);
            signView = rootView.findViewById(R.id.sign);
        }
        return rootView;
    }

    /**
     * A null keyName leaves the row untouched. The value goes into the hint, not the text, so
     * getContent still returns only what the user types; an empty value shows the empty-field
     * message instead.
     */
    public void bindData(String keyName, String value) {
        if (keyName == null) {
            return;
        }
        keyNameView.setText(keyName);
        valueEdit.setHint(TextUtils.isEmpty(value) ? context.getString(R.string.aclink_error_editor_empty) : value);
    }

    public String getContent() {
        return valueEdit.getText().toString().trim();
    }

    public void hiddenOrShowSign(boolean show) {
        if (show) {
            signView.setVisibility(View.VISIBLE);
        } else {
            signView.setVisibility(View.GONE);
        }
    }

    public AclinkFormTitlesDTO getData() {
        return data;
    }

    public void setData(AclinkFormTitlesDTO data) {
        this.data = data;
    }
}
