/*
 * Hosts a single-field text editor that is configured entirely through Intent extras and returns
 * the edited string to its caller in the "result" extra with RESULT_OK, or RESULT_CANCELED on
 * back. onCreate reads every extra into fields before building the views, because view setup
 * depends on the line count, default text, limit and hint ids. A TextWatcher recomputes the
 * remaining-count label and the contentChanged flag on each edit and invalidates the options menu.
 * This makes onPrepareOptionsMenu re-inflate the save item, enabled only for changed, non-empty
 * text. Saving runs checkInput, which can show a toast and keep the screen open.
 */
package com.taltevo.android.user.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;

public class TextEditorActivity extends BaseFragmentActivity {

    /**
     * Extra keys shared by buildIntent, which writes them, and parseArgument, which reads them
     * back.
     */
    public static final String KEY_EDITOR_KEY = "editor_key";

    public static final String KEY_EDITOR_TITLE = "editor_title";

    public static final String KEY_EDITOR_HINT = "editor_hint";
    public static final String KEY_EDITOR_INPUT_HINT = "editor_input_hint";
    public static final String KEY_EDITOR_INPUT_TYPE = "editor_input_type";
    // 输入出错时的提示
    public static final String KEY_EDITOR_ERROR = "editor_error";
    public static final String KEY_EDITOR_DEFAULT = "editor_default";

    public static final String KEY_EDITOR_TXT_LIMIT = "editor_txt_limit";
    public static final String KEY_EDITOR_TXT_LINES = "editor_txt_lines";
    // 表示是否需要检查提交时是否需要检查空.
    public static final String KEY_EMPTY_CHECK = "editor_empty_check_flag";
    // 表示是否需要显示剩余的可输入的字数
    public static final String KEY_EDITOR_IS_SHOW_TEXTNUM = "editor_is_show_textnum";
    // 是否需要显示input的错误提示.
    public static final String KEY_EDITOR_IS_SHOW_ERROR = "editor_is_show_error";

    /**
     * Starts at 16 but is always overwritten in parseArgument; a missing limit extra reads as 0
     * there.
     */
    private int countLimit = 16;
    public static final int COUNT_LIMIT = 16;

    private int titleResId;
    private int hintResId;
    private int inputHintResId;
    private int inputType;
    private int errorResId; // 写错误时候的提示

    /**
     * -1 marks a free-form editor that skips validation in checkInput and uses the generic hint; 4
     * turns on the email format check.
     */
    private int editorKey;

    private int lineCount = 1;
    // 是否需要空输入检查
    private boolean emptyCheck = false;

    private EditText editText;
    private String defaultText;

    private TextView leftNumView;

    private TextView hintView;
    private boolean showTextNum = false;
    /**
     * True only while the text differs from defaultText; it gates the save menu item.
     */
    private boolean contentChanged = false;

    private boolean showError = true;

    /**
     * The cancel result is set before super so it is in place when the activity finishes.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Shortest overload: passes lineCount 1 and showTextNum false, then delegates down the chain,
     * which fills inputHintResId with 0 and errorResId with 1.
     */
    public static Intent buildIntent(Context context, int editorKey, int titleResId, int hintResId,
                                     int inputType, String defaultText, int limit, boolean emptyCheck, boolean showError) {
        return buildIntent(context, editorKey, titleResId, hintResId, inputType, defaultText, limit, 1, emptyCheck, false, showError);
    }

    public static Intent buildIntent(Context context, int editorKey, int titleResId, int hintResId,
                                     int inputType, String defaultText, int limit, int lineCount, boolean emptyCheck, boolean showTextNum, boolean showError) {
        return buildIntent(context, editorKey, titleResId, hintResId,
                inputType, defaultText, limit, lineCount, emptyCheck, showTextNum, showError, 0);
    }

    public static Intent buildIntent(Context context, int editorKey, int titleResId, int hintResId,
                                     int inputType, String defaultText, int limit, int lineCount, boolean emptyCheck, boolean showTextNum, boolean showError, int inputHintResId) {
        return buildIntent(context, editorKey, titleResId, hintResId,
                inputType, defaultText, limit, lineCount, emptyCheck, showTextNum, showError, inputHintResId, 1);
    }

    /**
     * Full builder that every other overload ends in; setClass points the Intent at this activity
     * so callers only need to start it for a result.
     */
    public static Intent buildIntent(Context context, int editorKey, int titleResId, int hintResId,
                                     int inputType, String defaultText, int limit, int lineCount, boolean emptyCheck,
                                     boolean showTextNum, boolean showError, int inputHintResId, int errorResId){
        Intent intent = new Intent();
        intent.putExtra(KEY_EDITOR_KEY, editorKey);
        intent.putExtra(KEY_EDITOR_TITLE, titleResId);
        intent.putExtra(KEY_EDITOR_HINT, hintResId);
        intent.putExtra(KEY_EDITOR_ERROR, inputType);
        intent.putExtra(KEY_EDITOR_DEFAULT, defaultText);
        intent.putExtra(KEY_EDITOR_INPUT_TYPE, errorResId);
        intent.putExtra(KEY_EDITOR_TXT_LIMIT, limit);
        intent.putExtra(KEY_EDITOR_TXT_LINES, lineCount);
        intent.putExtra(KEY_EMPTY_CHECK, emptyCheck);
        intent.putExtra(KEY_EDITOR_IS_SHOW_TEXTNUM, showTextNum);
        intent.putExtra(KEY_EDITOR_IS_SHOW_ERROR, showError);
        intent.putExtra(KEY_EDITOR_INPUT_HINT, inputHintResId);
        intent.setClass(context, TextEditorActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text_editor);

        // Must run before initViews, which reads every field this sets.
        parseArgument();

        initViews();
    }

    private void parseArgument() {
        Bundle bundle = getIntent().getExtras();
        // -1 is the default when the key is absent, which selects the free-form path.
        editorKey = bundle.getInt(KEY_EDITOR_KEY, -1);
        titleResId = bundle.getInt(KEY_EDITOR_TITLE);
        inputType = bundle.getInt(KEY_EDITOR_INPUT_TYPE);
        hintResId = bundle.getInt(KEY_EDITOR_HINT);
        inputHintResId = bundle.getInt(KEY_EDITOR_INPUT_HINT);
        errorResId = bundle.getInt(KEY_EDITOR_ERROR);
        defaultText = bundle.getString(KEY_EDITOR_DEFAULT);
        countLimit = bundle.getInt(KEY_EDITOR_TXT_LIMIT);
        lineCount = bundle.getInt(KEY_EDITOR_TXT_LINES);
        // Defaults to true when the extra is absent, unlike the field initializer; buildIntent
        // always writes it, so the default only applies to Intents built elsewhere.
        emptyCheck = bundle.getBoolean(KEY_EMPTY_CHECK, true);
        showTextNum = bundle.getBoolean(KEY_EDITOR_IS_SHOW_TEXTNUM, false);
        showError = bundle.getBoolean(KEY_EDITOR_IS_SHOW_ERROR, true);
        // Normalized to an empty string so the later length() and equals() calls on it cannot hit
        // null.
        if(defaultText == null){
            defaultText = "";
        }
        setTitle(titleResId);
    }

    private void initViews() {
        editText = (EditText) findViewById(R.id.editor_text);
        // The text is set before the selection call below so the cursor can be placed after it;
        // for a default of "abc" the selection lands at 3.
        editText.setText(defaultText);
        leftNumView = findViewById(R.id.leftnum_text);
        editText.setInputType(inputType);
        //设置提示文本
        if(inputHintResId != 0){
            editText.setHint(inputHintResId);
            editText.setVisibility(View.VISIBLE);
        }
        if (defaultText != null) {
            editText.setSelection(defaultText.length());
        }
        // A line count of 0, which a missing extra yields, also takes the single-line branch.
        if (lineCount <= 1) {
            editText.setSingleLine(true);
            editText.setLines(1);
        }else{
            editText.setSingleLine(false);
            editText.setLines(lineCount);
            // Multi-line boxes anchor text at the top-left so it fills from the first line instead
            // of centering vertically.
            editText.setGravity(Gravity.LEFT | Gravity.TOP);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null){
                    updateTextCount(s.toString().length());
                }

                // Compares against the original text, so retyping the default exactly (say "Tom"
                // back to "Tom") turns the flag off again.
                contentChanged = defaultText != null && s != null && !defaultText.equals(s.toString());

                // Forces onPrepareOptionsMenu to run so the save item's enabled state follows
                // every edit.
                invalidateOptionsMenu();
            }
        });


        if(showTextNum){
            leftNumView.setVisibility(View.VISIBLE);
            // Seeds the counter with the default text length, since the watcher only fires on
            // later edits.
            updateTextCount(defaultText != null ? defaultText.length() : 0);
        }else {
            leftNumView.setVisibility(View.GONE);
        }

        hintView = (TextView) findViewById(R.id.editor_hint);

        // Runs last because it writes into hintView, which is looked up just above.
        redirectToMainIfNeeded();
    }

    /**
     * Formats current length and limit into the label, for example 5 and 16; does nothing when the
     * counter is hidden, so the watcher can call it unconditionally.
     */
    private void updateTextCount(int length) {
        if(showTextNum){
            leftNumView.setText(getString(R.string.formater_text_limit,
                    String.valueOf(length),
                    String.valueOf(countLimit)));
        }
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_action_save){
            String newValue = editText.getText().toString();
            // Returning false on a failed check leaves the editor open with the toast checkInput
            // showed.
            if(!checkInput(newValue)) return false;

            Intent intent = new Intent();
            intent.putExtra("result",newValue);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared before inflating because this runs on every invalidation; otherwise
        // the save item would be added again each time.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_save, menu);
        menu.findItem(R.id.menu_action_save).setEnabled(contentChanged && !Utils.isNullString(editText.getText().toString()));
        return super.onPrepareOptionsMenu(menu);
    }

    private boolean checkInput(String newValue) {
        // With the empty check off, an empty value passes before any other rule, even the email
        // check.
        if(!emptyCheck && Utils.isNullString(newValue)) return true; // 不检查空

        // Free-form editors accept anything that reached this point.
        if(editorKey == -1){
            return true;
        }

        // 邮箱
        if(editorKey == 4){
            if(!ValidatorUtil.isEmail(newValue)){
                ToastManager.showToastShort(this ,R.string.info_editor_email_error);
                return false;
            }
        }

        // Reached for every other key, including email values that passed the format check.
        if(Utils.isNullString(newValue)){
            ToastManager.showToastShort(this , R.string.no_empty_please);
            return false;
        }

        return true;
    }

    /**
     * Installs the length filter from ValidatorUtil using countLimit, with an error message only
     * when showError is set (empty string otherwise). For -1 it shows the generic hint text;
     * otherwise it shows hintResId if non-zero and uses errorResId as the message when non-zero,
     * falling back to the generic error.
     */
    private void redirectToMainIfNeeded() {
        if(-1 == editorKey){
            hintView.setText(R.string.info_editor_hint);
            ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(
                    this, editText, countLimit, showError ? getString(R.string.info_editor_error) : "");
        }else{
            if(hintResId != 0){
                hintView.setText(hintResId);
                hintView.setVisibility(View.VISIBLE);
            }

            ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(this, editText, countLimit,
                    showError ? getString(errorResId != 0 ? errorResId : R.string.info_editor_error) : "");
        }
    }

}
