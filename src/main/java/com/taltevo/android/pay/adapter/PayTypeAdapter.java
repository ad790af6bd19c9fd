/*
 * Shows the available payment methods, one row per PayMethodDTO, inflated from list_item_pay_type.
 * Each row's icon is loaded from the method's payment logo through Glide and its title is the
 * payment name. Views are recycled: getView reuses the view it is given and getHolder keeps a
 * Holder in the view's tag. The Holder type is also used by PayAccountAdapter for its rows.
 */
package com.taltevo.android.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.android.sdk.pay.R;
import com.taltevo.rest.order.PayMethodDTO;

import java.util.List;

public class PayTypeAdapter extends BaseAdapter {

    /**
     * Glide requests are started with this context, not the parent's, so their lifecycle follows
     * whatever context was passed to the constructor.
     */
    private Context context;
    private List<PayMethodDTO> payMethods;

    public PayTypeAdapter(Context context, List<PayMethodDTO> payMethods) {
        this.context = context;
        this.payMethods = payMethods;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return null == payMethods ? 0 : payMethods.size();
    }

    @Override
    public long getItemId(int i) {
        PayMethodDTO item = getItem(i);
        // Ids come from the item's hash code; the position is used only when getItem returns null.
        return item != null ? item.hashCode() : i;
    }

    @Override
    public PayMethodDTO getItem(int i) {
        // Indexes outside 0 to size minus one, or a null list, give null.
        if (payMethods != null && i >= 0 && i < payMethods.size()) {
            return payMethods.get(i);
        }
        return null;
    }

    public Holder getHolder(View view) {
        // The first bind of a view finds no tag, builds the holder and stores it, so later binds
        // skip the lookups.
        Holder holder = (Holder) view.getTag();
        if (null == holder) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            view = layoutInflater.inflate(R.layout.list_item_pay_type, viewGroup, false);
        }
        Holder holder = getHolder(view);
        // The item is used without a null check, so getView expects i to be within 0 to getCount()
        // minus one and the list to hold no null entries.
        PayMethodDTO item = getItem(i);
        String paymentLogo = item.getPaymentLogo();
        try {
            // An exception from starting the image load is printed and ignored so the row's title
            // is still filled in.
            Glide.with(context)
                    .load(paymentLogo)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(holder.icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String title = item.getPaymentName();
        holder.title.setText(title);
        return view;
    }

    /**
     * PayAccountAdapter stores this same holder type on its rows and reads only title from it.
     */
    static class Holder {
        ImageView icon;
        TextView title;

        public Holder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
