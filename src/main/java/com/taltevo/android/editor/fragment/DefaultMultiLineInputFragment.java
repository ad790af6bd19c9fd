/*
 * Runs a full-screen multi-line text editor whose title, hint, starting text, character limit and
 * editability come from arguments; buildIntent writes those same keys. onCreate reads the
 * arguments and onViewCreated binds the views and applies the limit. The Done menu item returns
 * the text to the calling activity under "result" with RESULT_OK. The home button asks whether to
 * save only when the text differs from the starting text. When a positive limit below
 * Integer.MAX_VALUE is set, a counter shows the current length against it.
 */
package com.taltevo.android.editor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.Utils;

public class DefaultMultiLineInputFragment extends BaseFragment {
    /**
     * The default is replaced in readArguments; a missing limit argument reads as 0, which turns
     * off truncation, the filter and the counter.
     */
    private int textLimit = Integer.MAX_VALUE;
    private EditText editText;
    private TextView limitTextView;
    private String hint;
    private String inputText;
    /**
     * False makes the field unfocusable, so its text can be read but not typed into.
     */
    private boolean editable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        textLimit = getArguments().getInt("text_num_limit");
        hint = getArguments().getString("hint");
        inputText = getArguments().getString("input");
        // Editability defaults to true when the argument is absent; the other keys fall back to 0
        // or null.
        editable = getArguments().getBoolean("isEditable", true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_action_done, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default_multiline_input, null);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_done) {
            submitResult();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            confirmExit();
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    private void submitResult() {
        Intent intent = new Intent();
        // The whole text is returned, already capped by the length filter when a limit applies.
        intent.putExtra("result", editText.getText().toString());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void confirmExit() {
        // A null starting text compares as empty, so an untouched empty field exits without a
        // dialog. The comparison uses inputText after any truncation in loadDisplayName, so a
        // shortened starting text does not count as a change by itself.
        if (!editText.getText().toString().equals(inputText == null ? "" : inputText)) {
            new AlertDialog.Builder(getContext()).setTitle(R.string.prompt_dialog_title)
                    .setMessage(R.string.dialog_msg_save_edit)
                    .setNegativeButton(R.string.dialog_not_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Discards the edits: the activity finishes with no result set.
                            getActivity().finish();
                        }
                    })
                    .setPositiveButton(R.string.dialog_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            submitResult();
                        }
                    })
                    .create().show();
        } else {
            getActivity().finish();
        }
    }

    private void loadDisplayName() {
        if (!Utils.isNullString(displayName)) {
            setTitle(displayName);
        }
        editText = findViewByRes(R.id.et_content);
        limitTextView = findViewByRes(R.id.tv_text_limit);
        editText.setHint(hint);
        // An over-long starting text is cut to the limit before display: 120 characters with a
        // limit of 100 keeps the first 100. A limit of 0 keeps the text whole.
        if (!Utils.isNullString(inputText)) {
            int length = inputText.length();
            if (textLimit > 0 && length > textLimit) {
                inputText = inputText.substring(0, textLimit);
            }
            editText.setText(inputText);
            // Places the cursor after the last character.
            editText.setSelection(inputText.length());
        }
        if (!editable) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
        // Values of 0 or below and Integer.MAX_VALUE mean no limit, so no counter and no length
        // filter are added.
        if (textLimit > 0 && textLimit < Integer.MAX_VALUE) {
            limitTextView.setVisibility(View.VISIBLE);
            updateTextLimit();
            // The filter stops typing or pasting past the limit; the watcher below refreshes the
            // counter after each change.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLimit)});
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateTextLimit();
                }
            });
        }
    }

    private void updateTextLimit() {
        // Fills the format string with the current length and the limit, both as strings, for
        // example "37" and "100".
        limitTextView.setText(ModuleApplication.getContext().getString(R.string.formater_text_limit, String.valueOf(editText.getText().length()), String.valueOf(textLimit)));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views exist only from this point on, so binding and the limit setup wait until the view
        // is created.
        loadDisplayName();
    }

    /**
     * Builds an intent that opens this fragment inside FragmentLaunch; the extra keys match those
     * read in readArguments, with the title under "displayName".
     */
    public static Intent buildIntent(Context context, String title, int textLimit, String hint, String content, boolean isEditable) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", DefaultMultiLineInputFragment.class.getName());
        intent.putExtra("displayName", title);
        intent.putExtra("text_num_limit", textLimit);
        intent.putExtra("hint", hint);
        intent.putExtra("input", content);
        intent.putExtra("isEditable", isEditable);
        return intent;
    }
}
