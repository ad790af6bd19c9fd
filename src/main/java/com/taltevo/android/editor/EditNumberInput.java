/*
 * A numeric form field whose value can be computed by a formula over other fields in the same data
 * pool. Its Calculator turns the default value into a formula and a list of subscribed keys.
 * addToPool registers the field, and each edit calls DataPoolHelper.notifyChange with this field's
 * key. reCalculator re-evaluates only for subscribed keys and shows the result rounded to two
 * places. getView must run before any method that touches editText, because the EditText is
 * created only there.
 */
package com.taltevo.android.editor;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.editor.helper.Calculator;
import com.taltevo.android.editor.helper.DataPoolHelper;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.general_approval.PostApprovalFormTextValue;

import java.math.BigDecimal;
import java.util.List;

public class EditNumberInput extends EditView implements TextWatcher, View.OnFocusChangeListener {

    public String mTitle;
    public String mContent;
    public String mHint;
    public boolean mIsRequire;
    private View rootView;
    private TextView titleView;
    private EditText editText;
    private String tag;
    private String formTagName;
    /**
     * Kept raw so setPosition can rebuild the formula from it; it stays empty, and no formula
     * exists, until setDefaultValue gets non-empty input.
     */
    private String defaultValue = "";
    private String formula;
    private String poolName;
    private List<String> subscribedKeys;
    private Calculator calculator;
    /**
     * Row index within a table; -1 means the field is not in a table, which setDefaultValue checks
     * before applying a position.
     */
    private int position = -1;
    /**
     * Set only by addToPool with a non-empty prefix; it selects the dotted key used when notifying
     * changes.
     */
    private String poolPrefix;
    private PostApprovalFormTextValue textValue;

    public EditNumberInput(int viewIndex, String tag, String tagName, String title, String hint, String content,
                           boolean isRequire, String poolName) {
        super(tagName);
        this.viewId = viewIndex;
        this.tag = tag;
        this.formTagName = tagName;
        this.mTitle = title;
        this.mContent = content;
        this.mHint = hint;
        this.mIsRequire = isRequire;
        this.poolName = poolName;
        calculator = new Calculator(poolName);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Newlines are stripped to keep the value on one line; setText here re-enters this method
        // with the cleaned text before the notify below runs.
        String temp = s.toString();
        if (temp.contains("\n")) {
            temp = temp.replaceAll("\n", "");
            editText.setText(temp);
            editText.setSelection(temp.length());
        }
        // The key is formTagName alone, or the prefix and tag joined by a dot, e.g.
        // "table.amount".
        DataPoolHelper.notifyChange(poolName,TextUtils.isEmpty(poolPrefix)?formTagName:poolPrefix+"."+formTagName);
    }

    public void addToPool(String poolPrefix){
        if (TextUtils.isEmpty(poolPrefix)){
            // Registered under the calculator's pool key; inside a table the row is appended, e.g.
            // prefix "table", tag "amount", position 2 gives "table.amount.2", so setPosition
            // should come before this call.
            DataPoolHelper.putData(calculator.getKey(),formTagName,this);
        }else {
            this.poolPrefix = poolPrefix;
            DataPoolHelper.putData(calculator.getKey(),poolPrefix+"."+formTagName+"."+position,this);
        }
    }

    public void setDefaultValue(String defaultValue) {
        if (TextUtils.isEmpty(defaultValue)) {
            return;
        }
        this.defaultValue = defaultValue;
        // Subscription uses the formula before any row position is applied; the position step
        // below then replaces formula with one built from the raw default value.
        formula = calculator.formatString(defaultValue);
        subscribedKeys = calculator.subscribe(formula);
        if (position!=-1){
            setPosition(position);
        }
        recalculate();
    }

    /**
     * 设置编辑框在表格中所处的行数位置
     */
    public void setPosition(int position){
        this.position = position;
        // Rebuilt from defaultValue rather than the current formula, so repeated calls don't stack
        // positions.
        formula = calculator.motifyFormulaPosition(defaultValue,this.position);
    }

    private void recalculate(){
        // Writing the result triggers afterTextChanged, so a computed value is itself announced to
        // the pool and can cascade into other formulas.
        showFormattedValue(calculator.eval(formula).toString());
    }

    public void reCalculator(String key){
        // subscribedKeys is null until setDefaultValue gets a non-empty value, so a field without
        // a formula ignores every notification.
        if (subscribedKeys!=null && subscribedKeys.contains(key)){
            recalculate();
        }
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String getTagName() {
        return formTagName;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        View view = null;
        // Inflates the view and wires its listeners once; later calls return the cached view, so
        // listeners are never added twice.
        if (rootView == null) {
            view = rootView = inflater.inflate(R.layout.topic_editer_number_input, container, false);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            editText = (EditText) view.findViewById(R.id.et_edit_text_content);
            titleView.setText(mTitle);
            if (!TextUtils.isEmpty(mContent)) {
                editText.setText(mContent);
            }
            if (!TextUtils.isEmpty(mHint)) {
                editText.setHint(mHint);
            }
            editText.addTextChangedListener(this);
            editText.setOnFocusChangeListener(this);
            view.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        return rootView;
    }

    @Override
    public int getTitleSize() {
        return titleView.getText().toString().trim().length();
    }

    @Override
    public void setTitleSize(int tSize) {
        titleView.setMaxEms(tSize);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setTextNumLimit(int textNumLimit) {
        // Needs getView to have run first, since it reads both editText and rootView.
        ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(ModuleApplication.getContext(), editText, textNumLimit,
                rootView.getContext().getString(R.string.form_most_input_num_format, textNumLimit));
    }

    @Override
    public boolean checkValid() {
        boolean isValid = true;
        // Whitespace-only input counts as missing, and the toast names the field by its title.
        if (mIsRequire && TextUtils.isEmpty(editText.getText().toString().trim())) {
            ToastManager.showToastShort(ModuleApplication.getContext(), ModuleApplication.getContext().getString(R.string.form_required_format, titleView.getText()));
            isValid = false;
        }
        return isValid;
    }

    public void setRequire(boolean require) {
        this.mIsRequire = require;
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public String getString() {
        if (editText != null) {
            // Reuses the object parsed by setText, so any other fields it carried are written
            // back; only the trimmed text is replaced.
            if (textValue == null) {
                textValue = new PostApprovalFormTextValue();
            }
            String text = editText.getText().toString().trim();
            textValue.setText(text);
            return GsonHelper.toJson(textValue);
        }
        return "";
    }

    public void setText(String content){
        if (!TextUtils.isEmpty(content)) {
            if (editText != null) {
                // Ignored when content is empty or the view isn't built yet.
                textValue = GsonHelper.newGson().fromJson(content, PostApprovalFormTextValue.class);
                showFormattedValue(textValue.getText());
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // Also counts as empty when the field is hidden or is not focusable in touch mode, i.e.
        // shown read-only.
        return rootView.getVisibility() != View.VISIBLE || Utils.isNullString(editText.getText().toString()) || !(getEditText().isFocusable() && getEditText().isFocusableInTouchMode());
    }

    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);
        if (rootView != null) {
            rootView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void saveDraft(String tag, SparseArray<String> array) {
        if (editText != null && formTagName != null) {
            // The raw, unformatted text is stored under the hash of tag plus field name, the same
            // key useDraft reads.
            array.put((tag + formTagName).hashCode(), editText.getText().toString());
        }
    }

    @Override
    public void useDraft(String tag, SparseArray<String> array) {
        if (editText != null && formTagName != null) {
            // A missing entry gives null, which clears the field; the change also notifies the
            // pool.
            editText.setText(array.get((tag + formTagName).hashCode()));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Delayed slightly so the cursor moves to the end after the focus change has placed
            // it.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editText.setSelection(editText.getText().toString().length());
                }
            }, 10);
        }
    }

    /**
     * 四舍五入保留两位，去除末尾的0
     */
    private void showFormattedValue(String value){
        if (TextUtils.isEmpty(value)){
            return;
        }
        // Throws NumberFormatException for text that isn't a decimal. Example: "12.345" rounds to
        // 12.35; "7" becomes "7.00", loses its trailing zeros to give "7.", then loses the dot to
        // give "7"; "12.50" gives "12.5".
        BigDecimal bigDecimal = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP);
        String newStr = bigDecimal.toString().replaceAll("0+?$","").replaceAll("[.]$","");
        editText.setText(newStr);
        editText.setSelection(editText.getText().toString().length());
    }
}
