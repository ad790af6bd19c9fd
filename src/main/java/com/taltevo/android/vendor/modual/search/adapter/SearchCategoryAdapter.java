/*
 * Lists search categories and opens the detail search list for the tapped one. Each cell shows the
 * category name and a separator line, and every third cell is treated as the end of a row. The
 * list passed in is stored as given and must not be null, because getItemCount reads its size.
 */
package com.taltevo.android.vendor.modual.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.modual.search.SearchDetailsListActivity;
import com.taltevo.rest.ui.user.SearchTypeDTO;

import java.util.List;

/**
 * Desc: 搜索页面的栏目 adapter
 */
public class SearchCategoryAdapter extends RecyclerView.Adapter<SearchCategoryAdapter.SearchViewHolder>{

    private List<SearchTypeDTO> types;
    private Context context;

    public SearchCategoryAdapter(Context context,List<SearchTypeDTO> types){
        this.context = context;
        this.types = types;
    }

    @Override
    public int getItemCount() {
        // Reads the stored list itself, so changes to it appear only after the adapter is
        // notified.
        return this.types.size();
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        holder.bindView(position, this.types.get(position));
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_search_category, parent, false);
        return new SearchViewHolder(view);
    }

    class SearchViewHolder extends RecyclerView.ViewHolder{

        View itemView;
        TextView nameView;
        View lineView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameView = (TextView)itemView.findViewById(R.id.tv_name);
            this.lineView = itemView.findViewById(R.id.line);
        }

        public void bindView(int position, final SearchTypeDTO type) {
            if(type == null) return;
            // A null name shows a single space so the cell still has text.
            this.nameView.setText( type.getName() == null ? " " : type.getName());
            // Positions 2, 5, 8 and so on end a row of three, and the last cell has nothing after
            // it. With five categories the line shows at 0, 1 and 3 and is hidden at 2 and 4.
            if(position % 3 == 2 || position == types.size() - 1){
                lineView.setVisibility(View.GONE);
            }else{
                lineView.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind, so the click opens the category bound last. It
            // passes an empty string as the first argument, then the type's content type and its
            // name.
            itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    String categoryName = type.getName();
                    SearchDetailsListActivity.actionActivity(context, "", type.getContentType(), categoryName);
                }
            });
        }
    }
}
