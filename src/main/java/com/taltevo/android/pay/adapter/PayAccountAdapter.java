/*
 * Shows a list of BusinessNameDTO entries, one row each, inflated from list_item_pay_account with
 * the entry's company name remark as the row title. Rows are recycled: getView reuses the view it
 * is passed, and getHolder keeps a PayTypeAdapter.Holder in the view's tag so the title lookup is
 * done once per view.
 */
package com.taltevo.android.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.sdk.pay.R;
import com.taltevo.pay.user.BusinessNameDTO;

import java.util.List;

public class PayAccountAdapter extends BaseAdapter {

    private List<BusinessNameDTO> businessNames;

    public PayAccountAdapter(Context context, List<BusinessNameDTO> businessNames) {
        this.businessNames = businessNames;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty instead of failing.
        return null == businessNames ? 0 : businessNames.size();
    }

    @Override
    public long getItemId(int i) {
        BusinessNameDTO item = getItem(i);
        // The id is the item's hash code, so equal items share an id; the position is used only
        // when getItem yields null.
        return item != null ? item.hashCode() : i;
    }

    @Override
    public BusinessNameDTO getItem(int i) {
        // A null list, a negative index or one at or past the size gives null instead of throwing.
        if (businessNames != null && i >= 0 && i < businessNames.size()) {
            return businessNames.get(i);
        }
        return null;
    }

    public PayTypeAdapter.Holder getHolder(View view) {
        // The tag is empty the first time a row view is seen, so the holder is built then and
        // reused on every later bind of that view.
        PayTypeAdapter.Holder holder = (PayTypeAdapter.Holder) view.getTag();
        if (null == holder) {
            holder = new PayTypeAdapter.Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // while leaving the adding of the view to the list.
            view = layoutInflater.inflate(R.layout.list_item_pay_account, viewGroup, false);
        }
        PayTypeAdapter.Holder holder = getHolder(view);
        BusinessNameDTO item = getItem(i);
        String title = item.getCompanyNameRemark();
        holder.title.setText(title);
        return view;
    }

    static class Holder {
        public Holder(View view) {
            TextView toggle = (TextView) view.findViewById(R.id.title);
        }
    }
}
