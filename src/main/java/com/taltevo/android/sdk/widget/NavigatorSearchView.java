/*
 * Wraps a search layout in a FrameLayout: it inflates the layout into itself, keeps the
 * SearchView, the text field found inside it and a cancel button, and forwards its setters and
 * getters to them. Most forwarding methods check their target for null first and then do nothing
 * or return null or 0, so a part missing from the layout turns those calls into no-ops.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NavigatorSearchView extends FrameLayout {

    private SearchView searchView;
    private EditText editText;
    private Button cancelButton;

    public NavigatorSearchView(@NonNull Context context) {
        this(context, null);
    }

    public NavigatorSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigatorSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain to this one, so initView runs exactly once however the
        // view is created.
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_search, this, true);
        searchView = (SearchView) findViewById(R.id.searchView);
        // The text field is looked up inside searchView by the id search_src_text; the text,
        // selection, IME and listener methods below all act on that field.
        editText = (EditText) searchView.findViewById(R.id.search_src_text);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        searchView.setIconified(false);
        searchView.onActionViewExpanded();

        searchView.setQueryHint(context.getString(R.string.search));
    }

    public void addTextChangedListener(TextWatcher watcher) {
        if (editText != null) {
            editText.addTextChangedListener(watcher);
        }
    }

    public Button getButton() {
        return cancelButton;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Returns the field's live Editable, not a copy of its text.
     */
    public Editable getInputText() {
        if (editText != null) {
            return editText.getText();
        }
        return null;
    }

    public SearchView getSearchView() {
        return searchView;
    }

    public void setButtonOnClickListener(OnClickListener clickListener) {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(clickListener);
        }
    }

    public void setButtonText(@Nullable CharSequence text) {
        if (cancelButton != null) {
            cancelButton.setText(text);
        }
    }

    public void setColorFilter(@ColorInt int color, @NonNull PorterDuff.Mode mode) {
        if (searchView != null) {
            // Tints the background drawable of the search_plate view inside searchView with the
            // given color and PorterDuff mode.
            searchView.findViewById(R.id.search_plate).getBackground().setColorFilter(color, mode);
        }
    }

    public void setImeOptions(int imeOptions) {
        if (editText != null) {
            editText.setImeOptions(imeOptions);
        }
    }

    public void setInputText(@Nullable CharSequence text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        if (editText != null) {
            editText.setOnEditorActionListener(listener);
        }
    }

    public void setQueryHint(@Nullable CharSequence queryHint) {
        if (searchView != null) {
            searchView.setQueryHint(queryHint);
        }
    }

    public void setSelection(int index) {
        if (editText != null) {
            editText.setSelection(index);
        }
    }

    public void showButton(boolean show) {
        if (cancelButton != null) {
            // GONE rather than INVISIBLE, so a hidden button frees its space in the layout.
            cancelButton.setVisibility(show ? VISIBLE : GONE);
        }
    }

    @Nullable
    public CharSequence getQueryHint() {
        return searchView != null ? searchView.getQueryHint() : null;
    }

    public int getImeOptions() {
        return editText != null ? editText.getImeOptions() : 0;
    }
}
