/*
 * A RecyclerView adapter that lists CardModel entries for a settings screen, with at most one
 * header view at adapter position 0 and one footer view at the last position. Card indexes are
 * shifted by one when a header exists, and getRealStartPosition and getRealEndIPosition give the
 * adapter range that holds cards. When the RecyclerView uses a GridLayoutManager, a span lookup
 * makes the header and footer fill a whole row. This lookup is installed again each time a header
 * or footer is added and when the adapter is attached. A long press on a card's drag handle is
 * passed to the registered listener together with the row's holder.
 */
package com.taltevo.android.vendor.modual.card.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.android.vendor.modual.card.CardModel;

import java.util.List;

public class SmartCardSettingsAdapter extends RecyclerView.Adapter<SimpleRcvViewHolder> {

    private List<CardModel> cards;
    private OnLongClickListener longClickListener;
    private RecyclerView recyclerView;
    /**
     * The view types 1000, 1001 and 1002 tell card rows, the header and the footer apart in
     * getItemViewType and onCreateViewHolder.
     */
    private int normalViewType = 1000;

    public void setOnLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    private View headerView;
    private int headerViewType = 1001;
    private View footerView;
    private int footerViewType = 1002;

    /**
     * The RecyclerView is kept only to reach its layout manager for the span lookup; if it is
     * null, that step is skipped.
     */
    public SmartCardSettingsAdapter(RecyclerView recyclerView, List<CardModel> cards) {
        this.cards = cards;
        this.recyclerView = recyclerView;
    }

    public interface OnLongClickListener {
        boolean onLongClick(RecyclerView.ViewHolder holder);
    }


    /**
     * Only one header is allowed, and a second call throws. The header takes position 0, so every
     * card moves down by one.
     */
    public void addHeaderView(View headerView) {
        if (haveHeaderView())
            throw new IllegalStateException("hearview has already exists!");
        else {
            this.headerView = headerView;
            updateSpanSizeLookup();
            // The lookup is updated before the insert is announced, so the next layout already
            // gives the header the full width.
            this.notifyItemInserted(0);
        }
    }

    public void addFooterView(View footerView) {
        if (haveFooterView())
            throw new IllegalStateException("footerView has already exists!");
        else {
            this.footerView = footerView;
            updateSpanSizeLookup();
            // getItemCount already counts the new footer, so the last position is the footer's:
            // with a header and 3 cards the count is 5 and the footer is inserted at 4.
            this.notifyItemInserted(getItemCount() - 1);
        }
    }

    public boolean haveHeaderView() {
        if (headerView != null) {
            return true;
        }
        return false;
    }

    public boolean haveFooterView() {
        if (footerView != null) {
            return true;
        }
        return false;
    }

    private boolean isHeaderPosition(int position) {
        return haveHeaderView() && position == 0;
    }

    private boolean isFooterPosition(int position) {
        // This is based on getItemCount, so the footer position moves whenever the number of cards
        // changes.
        return haveFooterView() && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        // A null card list counts as zero; the total is the cards plus one for each of the header
        // and the footer.
        int count = cards == null ? 0 : cards.size();
        if (haveHeaderView()) {
            count++;
        }
        if (haveFooterView()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first. With no cards and both extras present, position 0 is the
        // header and position 1 is the footer.
        if (isHeaderPosition(position))
            return headerViewType;
        else if (isFooterPosition(position))
            return footerViewType;
        else
            return normalViewType;
    }

    public int getRealStartPosition() {
        return haveHeaderView() ? 1 : 0;
    }

    public int getRealEndIPosition() {
        // This is the last adapter position holding a card. With a header, 4 cards and a footer,
        // the count is 6 and this returns 4, so cards occupy 1..4. With nothing at all it returns
        // -1.
        return haveFooterView() ? getItemCount() - 2 : getItemCount() - 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Errors while installing the lookup are printed and swallowed, so attaching goes on.
        try {
            updateSpanSizeLookup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This replaces any lookup already on a GridLayoutManager. Header and footer positions take
     * the full span count and each card takes one span. Other layout managers are left untouched.
     */
    private void updateSpanSizeLookup() {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // This is evaluated during layout, so it uses the header and footer state at
                    // that moment.
                    return isHeaderPosition(position) || isFooterPosition(position)
                            ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }

    }

    @Override
    public SimpleRcvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == headerViewType) {
            // The header and footer holders wrap the exact View objects passed to addHeaderView
            // and addFooterView rather than inflating new ones.
            return new SimpleRcvViewHolder(headerView);
        } else if (viewType == footerViewType) {
            return new SimpleRcvViewHolder(footerView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_settings_smart_card, parent, false);
            return new SimpleRcvViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final SimpleRcvViewHolder holder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            //header和footer 无需绑定数据
            return;
        }
        if (haveHeaderView()) {
            // This turns the adapter position into an index into cards: with a header, adapter
            // position 1 maps to cards[0].
            position--;
        }
        TextView tvTitle = holder.getView(R.id.tv_card_name);
        View dragView = holder.getView(R.id.ic_drag);
        CardModel cardModel = cards.get(position);
        // Cards with a standalone handler show its title and a visible drag handle; the others
        // show a fixed string resource and hide the handle.
        if (cardModel.getStandaloneHandler() != null) {
            tvTitle.setText(cardModel.getStandaloneHandler().getTitle());
            dragView.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(R.string.launchpad_vanke_smart_card_text_1);
            dragView.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, replacing the old one. It reads longClickListener
        // at press time, so a listener registered after binding is still used. It returns false
        // when none is set, leaving the press unconsumed.
        dragView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    return longClickListener.onLongClick(holder);
                }
                return false;
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
