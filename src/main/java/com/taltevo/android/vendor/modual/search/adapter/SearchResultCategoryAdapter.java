/*
 * Binds the all-types result list by reusing SearchResultAdapter.bindRow for title and content and
 * then drawing the type header above the row. The adapter does no grouping itself, so the list
 * must already be ordered by type, with showHeader set on the first row of each type.
 */
package com.taltevo.android.vendor.modual.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.search.model.SearchResultDto;

import java.util.List;

/**
 * The rows of the all-types search result list, grouped by content type: a row that opens a
 * section shows its type name above it.
 */
public class SearchResultCategoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<SearchResultDto> results;
    /**
     * Shared by every row at bind time; setKeyword does not redraw rows already shown.
     */
    private String keyword;

    public SearchResultCategoryAdapter(Context context, List<SearchResultDto> results) {
        this.context = context;
        this.results = results;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public SearchResultDto getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_search_result, parent, false);
        }
        SearchResultDto dto = getItem(position);
        SearchResultAdapter.bindRow(convertView, dto, keyword);
        TextView headerView = convertView.findViewById(R.id.tv_search_result_header);
        // Set both ways on every bind, since a recycled view may come from a row that showed its
        // header.
        headerView.setVisibility(dto.isShowHeader() ? View.VISIBLE : View.GONE);
        headerView.setText(dto.getSearchTypeName());
        return convertView;
    }
}
