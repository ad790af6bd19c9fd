/*
 * Shows shop hits in a search result list: each row inflates the item_search_app layout, loads the
 * shop logo from its URL and shows the shop name with the adapter's search keyword highlighted
 * through SearchUtils. The base adapter works with ShopDTO items and gets its holder through
 * createItemViewHolder and fills it through bindItemViewHolder.
 */
package com.taltevo.android.vendor.modual.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.refresh.adapter.SmartViewHolder;
import com.taltevo.android.sdk.widget.zlimageview.ZlImageView;
import com.taltevo.android.vendor.modual.search.SearchUtils;
import com.taltevo.rest.business.ShopDTO;

public class SearchShopAdapter extends BaseSearchContentTypeAdapter<ShopDTO> {

    public SearchShopAdapter(String type, String keyword, String searchTypeText) {
        super(type, keyword, searchTypeText);
    }

    @Override
    protected SmartViewHolder createItemViewHolder(ViewGroup viewGroup, OnMildItemClickListener listener) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_app, viewGroup, false), listener);
    }

    /**
     * The cast holds because createItemViewHolder in this adapter only ever returns this
     * ViewHolder type.
     */
    @Override
    protected void bindItemViewHolder(SmartViewHolder holder, ShopDTO item, int viewType) {
        ((ViewHolder) holder).bind(item);
    }

    class ViewHolder extends SmartViewHolder {
        ZlImageView imageView;
        TextView titleView;

        /**
         * The image and title views are looked up once per holder, so bind only sets their content
         * when a row is reused.
         */
        public ViewHolder(View itemView, OnMildItemClickListener listener) {
            super(itemView, listener);
            imageView = (ZlImageView) (findViewById(R.id.zl_image_view));
            imageView.setConfig(new ZlImageView.Config(1));
            titleView = (TextView) (findViewById(R.id.tv_title));
        }

        void bind(ShopDTO item) {
            // A null item returns before any view is touched, so a reused row keeps whatever it
            // showed last.
            if (null == item) {
                return;
            }
            imageView.setImageUrl(item.getShopLogo());
            titleView.setText(SearchUtils.keywordHighlight(titleView.getContext(), keyword, item.getShopName()));
        }
    }
}
