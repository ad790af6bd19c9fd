/*
 * RecyclerView adapter for the pay-method list: an optional header row at position 0, then one row
 * per PayMethod. It keeps one checked method, compared by reference. A tap on a row checks that
 * row's method, rebinds every row and notifies the OnPayTypeListener. A row whose method has a
 * wallet is disabled and shows a balance hint when the paid amount is larger than the wallet
 * balance. The constructor turns null amounts into 0, so that comparison and the display code
 * never unbox null.
 */
package com.taltevo.android.pay.v2.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.android.pay.PayUtils;
import com.taltevo.android.pay.v2.PayMethod;
import com.taltevo.android.sdk.pay.R;

import java.util.List;

public class PayTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position 0 uses the header type only while headerEnabled is true.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    private Context context;
    private boolean headerEnabled = true;

    private List<PayMethod> payMethods;
    private PayMethod checkedPayMethod;

    private OnPayTypeListener payTypeListener;

    /**
     * The list must be non-null and each entry must have a payMethodDTO, because the loop
     * dereferences both; defaults are written into the caller's objects.
     */
    public PayTypeAdapter(Context context, List<PayMethod> payMethods) {
        this.context = context;
        this.payMethods = payMethods;
        for (PayMethod payMethod : this.payMethods) {
            if(payMethod.payMethodDTO.getPaidAmount()==null){
                payMethod.payMethodDTO.setPaidAmount(0L);
            }
            if (payMethod.walletDTO != null) {
                if(payMethod.walletDTO.getBalanceAmount()==null){
                    payMethod.walletDTO.setBalanceAmount(0L);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the header as one extra row: three methods with the header give 4, and a null
        // list with the header gives 1.
        return (payMethods == null ? 0 : payMethods.size()) + (headerEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int type = VIEW_TYPE_ITEM;
        if (position == 0) {
            type = headerEnabled ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TypeHolder) {
            TypeHolder typeHolder = (TypeHolder) holder;
            //  Skip the header position
            int index = position - (headerEnabled ? 1 : 0);
            // Passes the adapter position rather than the list index, because bindView compares it
            // with getItemCount.
            typeHolder.bindView(position, payMethods.get(index));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Every view type other than the header gets a pay-type row.
        if (viewType == VIEW_TYPE_HEADER) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.list_item_dialog_pay_header, parent, false);
            viewHolder = new HeaderHolder(headerView);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_dialog_pay_type, parent, false);
            viewHolder = new TypeHolder(view);
        }
        return viewHolder;
    }

    public void setCheckedPayMethod(PayMethod payMethod) {
        this.checkedPayMethod = payMethod;
        // Rebinds all rows so the check mark shows only on the new method.
        notifyDataSetChanged();
    }

    /**
     * Turning the header on or off shifts every position by one, so the whole list is rebound.
     */
    public void setHeaderEnable(boolean enable) {
        this.headerEnabled = enable;
        notifyDataSetChanged();
    }

    public void setOnPayTypeListener(OnPayTypeListener listener) {
        this.payTypeListener = listener;
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class TypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View rootView;
        private ImageView iconView;
        private TextView titleView;
        private TextView fundsHintView;
        private ImageView checkedView;
        private PayMethod payMethod;
        private Drawable defaultBackground;

        public TypeHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            // Keeps the layout's background so it can be put back when a row that lost it as last
            // item is reused elsewhere.
            defaultBackground = itemView.getBackground();
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            fundsHintView = (TextView) itemView.findViewById(R.id.tv_funds_hint);
            checkedView = (ImageView) itemView.findViewById(R.id.iv_checked);
            itemView.setOnClickListener(this);
        }

        public void bindView(int position, PayMethod payMethod) {

            //最后一项去掉背景
            if (position == getItemCount() - 1) {
                rootView.setBackground(null);
            } else {
                rootView.setBackground(defaultBackground);
            }

            this.payMethod = payMethod;

            // A load that throws is printed, and the rest of the row still binds.
            try {
                Glide.with(context).load(payMethod.payMethodDTO.getPaymentLogo())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                        .into(iconView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (this.payMethod.walletDTO != null) {
                // Enabled only if the paid amount fits the balance: 1500 paid against a 1200
                // balance disables the row, dims the icon to 0.4 and shows the hint with 12.0.
                rootView.setEnabled(this.payMethod.payMethodDTO.getPaidAmount() <= this.payMethod.walletDTO.getBalanceAmount());
                iconView.setAlpha(rootView.isEnabled() ? 1.0f : 0.4f);
                titleView.setEnabled(rootView.isEnabled());
                titleView.setText(PayUtils.getPayMethodDisplayName(context, this.payMethod));
                fundsHintView.setVisibility(rootView.isEnabled() ? View.GONE : View.VISIBLE);
                fundsHintView.setText(context.getString(R.string.pay_funds_hint, (float)this.payMethod.walletDTO.getBalanceAmount() / 100));
                checkedView.setEnabled(rootView.isEnabled());
            }  else {
                // Methods without a wallet can always be chosen and show the plain payment name.
                rootView.setEnabled(true);
                iconView.setAlpha(1.0f);
                titleView.setEnabled(true);
                checkedView.setEnabled(true);
                titleView.setText(this.payMethod.payMethodDTO.getPaymentName());
                fundsHintView.setVisibility(View.GONE);
            }

            // Reference comparison: only the exact PayMethod object passed as checked is marked.
            checkedView.setSelected(checkedPayMethod != null && checkedPayMethod == payMethod);
        }

        @Override
        public void onClick(View v) {
            // Android does not fire click listeners on disabled views, so a disabled wallet row
            // cannot become checked through this path.
            checkedPayMethod = payMethod;
            notifyDataSetChanged();

            if (payTypeListener != null) {
                // PayConfirmDialog receives this and updates its amount and description for the
                // new method.
                payTypeListener.onPayTypeChoose(payMethod);
            }
        }
    }

    /**
     * 支付类型改变监听
     */
    public interface OnPayTypeListener {
        void onPayTypeChoose(PayMethod payMethod);
    }
}
