/*
 * Shows push cards in a vertical news-feed list backed by NewsFeedListAdapter. getView builds the
 * RecyclerView and a fresh adapter with no cursor. changeCursor and setModuleId only forward to
 * that adapter, so calling either one before getView fails on a null field.
 */
package com.taltevo.android.modual.standardlaunchpad.view.oppushview.view;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.adapter.NewsFeedListAdapter;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;

/**
 * @含layout：
 * 	<p><pre>layout/oppush_recycler_view(RecyclerView)
 * 	</pre></p>
 */
public class NewsFeedListView extends OPPushBaseView {
    private NewsFeedListAdapter newsFeedAdapter;

    public NewsFeedListView(Activity activity) {
        super(activity);
    }

    @Override
    public void changeCursor(Cursor cursor) {
        newsFeedAdapter.changeCursor(cursor);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.oppush_recycler_view, container, false);
        newsFeedAdapter = new NewsFeedListAdapter(context, inflater, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Unlike the transparent spacers in the image lists, the divider here is the
        // layer_list_divider_with_leftright_margin_xl drawable. It is loaded through
        // ContextCompat, which resolves it against the context's theme.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL,
                ContextCompat.getDrawable(context, R.drawable.layer_list_divider_with_leftright_margin_xl), false));
        recyclerView.setAdapter(newsFeedAdapter);
        return recyclerView;
    }

    @Override
    public void setModuleId(Long moduleId) {
        super.setModuleId(moduleId);
        newsFeedAdapter.setmModuleId(moduleId);
    }
}
