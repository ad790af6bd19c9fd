package com.asksira.dropdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DropDownView (com.asksira.android:dropdownview), which no registry serves. Shows the
 * selected item (or the placeholder when none is selected); a tap opens the list below it, and
 * picking an item selects it and tells the OnSelectionListener.
 */
public class DropDownView extends AppCompatTextView {

    public interface OnSelectionListener {
        void onItemSelected(DropDownView view, int position);
    }

    private final List<String> items = new ArrayList<>();
    private String placeholderText = "";
    private int selectingPosition = -1;
    private OnSelectionListener onSelectionListener;

    public DropDownView(Context context) {
        this(context, null);
    }

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setOnClickListener(v -> expand());
    }

    public void setDropDownListItem(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        showSelection();
    }

    public void setPlaceholderText(String placeholderText) {
        this.placeholderText = placeholderText == null ? "" : placeholderText;
        showSelection();
    }

    public void setSelectingPosition(int position) {
        selectingPosition = position;
        showSelection();
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        onSelectionListener = listener;
    }

    private void showSelection() {
        setText(selectingPosition >= 0 && selectingPosition < items.size() ? items.get(selectingPosition) : placeholderText);
    }

    private void expand() {
        if (items.isEmpty()) {
            return;
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            selectingPosition = position;
            showSelection();
            if (onSelectionListener != null) {
                onSelectionListener.onItemSelected(this, position);
            }
        });
        popup.show();
    }
}
