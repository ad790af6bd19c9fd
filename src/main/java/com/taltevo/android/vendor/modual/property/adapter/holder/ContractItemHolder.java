/*
 * Holds the title, value and divider views of one contract row, looked up once in the constructor,
 * so binding only sets text and divider visibility.
 */
package com.taltevo.android.vendor.modual.property.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.property.model.ContractItem;

public class ContractItemHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final TextView valueView;
    private final View dividerView;

    public ContractItemHolder(@NonNull View withView) {
        super(withView);
        titleView = withView.findViewById(R.id.tv_title);
        valueView = withView.findViewById(R.id.tv_value);
        dividerView = withView.findViewById(R.id.divider);
    }

    public void bindData(ContractItem item) {
        titleView.setText(item.getKey());
        // Both getters turn null fields into an empty string before the text is set.
        valueView.setText(item.getValues());
    }

    public void setDivider(boolean isLast) {
        // GONE rather than INVISIBLE frees the divider's space on the last row.
        dividerView.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }
}
