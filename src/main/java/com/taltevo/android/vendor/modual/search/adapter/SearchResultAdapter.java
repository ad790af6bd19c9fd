/*
 * Adapts a list of SearchResultDto rows for a ListView that shows one search type. getView
 * inflates list_item_search_result only when no recycled view is given, fills title and content
 * through bindRow with the current keyword marked, and hides the section header. bindRow is static
 * and package-visible so SearchResultCategoryAdapter can bind its rows the same way and add only
 * its header logic.
 */
package com.taltevo.android.vendor.modual.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.search.SearchUtils;
import com.taltevo.android.vendor.modual.search.model.SearchResultDto;

import java.util.List;

/**
 * The rows of one search type's result list: the title and content with the keyword marked.
 */
public class SearchResultAdapter extends BaseAdapter {

    private final Context context;
    private final List<SearchResultDto> results;
    /**
     * Read at bind time; setKeyWord does not notify the list, so rows already on screen keep their
     * old marking until they are bound again.
     */
    private String keyWord;

    public SearchResultAdapter(Context context, List<SearchResultDto> results) {
        this.context = context;
        this.results = results;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
        bindRow(convertView, getItem(position), keyWord);
        // The shared layout has a section header; this list has no sections, so the header is
        // hidden on every bind.
        convertView.findViewById(R.id.tv_search_result_header).setVisibility(View.GONE);
        return convertView;
    }

    static void bindRow(View row, SearchResultDto dto, String keyword) {
        TextView titleView = row.findViewById(R.id.tv_search_result_title);
        TextView contentView = row.findViewById(R.id.tv_search_result_content);
        titleView.setText(SearchUtils.keywordHighlight(row.getContext(), keyword, dto.getSubject()));
        // Null or empty content hides the second line; the else branch makes it visible again
        // because a recycled row may have had it hidden.
        if (TextUtils.isEmpty(dto.getContent())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(SearchUtils.keywordHighlight(row.getContext(), keyword, dto.getContent()));
        }
    }
}
