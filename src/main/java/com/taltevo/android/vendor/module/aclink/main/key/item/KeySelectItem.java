/*
 * Wraps one form row that shows a label and a chosen value, which the user changes by tapping the
 * row. The row only reports the tap through SelectClickListener, and the caller pushes the chosen
 * text back with setContent. getView must run before the other view methods, since it inflates the
 * layout once and caches the child views they use.
 */
package com.taltevo.android.vendor.module.aclink.main.key.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.AclinkFormTitlesDTO;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.module.aclink.R;

/*
* @see [key,[choose]],
*/
public class KeySelectItem {
    private AclinkFormTitlesDTO data;
    protected View rootView;
    private Context context;
    private TextView keyView;
    private TextView valueView;
    private View signView;
    private SelectClickListener selectListener;

    public KeySelectItem(Context context, AclinkFormTitlesDTO data) {
        this.context = context;
        this.data = data;
    }
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.aclink_item_key_select, null);
            keyView = rootView.findViewById(R.id.tv_key);
            valueView = rootView.findViewById(R.id.tv_value);
            signView = rootView.findViewById(R.id.sign);
        }
        return rootView;
    }

    /**
     * A null key leaves the row untouched, and an empty value sets the choose hint rather than
     * text. The click handler is reattached on every call and reads selectListener only when the
     * tap happens, so the listener may be set before or after binding.
     */
    public void bindData(String key, String value) {
        if (key == null) {
            return;
        }
        keyView.setText(key);
        if (TextUtils.isEmpty(value)) {
            valueView.setHint(R.string.aclink_choose_hint);
        } else {
            valueView.setText(value);
        }
        rootView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (null != selectListener) {
                    selectListener.clickListener();
                }
            }
        });
    }

    /**
     * Hint text is not part of getText, so a row that shows only the hint returns an empty string.
     */
    public String getContent() {
        return valueView.getText().toString().trim();
    }

    /**
     * Null is ignored and the current text stays.
     */
    public void setContent(String content) {
        if (content != null) {
            valueView.setText(content);
        }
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

    /**
     * 点击回调
     */
    public void setSelectListener(SelectClickListener listener) {
        this.selectListener = listener;
    }
    public interface SelectClickListener {
        public void clickListener();
    }
}
