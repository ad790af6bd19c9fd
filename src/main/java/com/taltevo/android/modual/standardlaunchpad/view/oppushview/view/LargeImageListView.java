/*
 * Shows push cards in a vertical list of large-image items backed by LargeImageListAdapter.
 * getView inflates the RecyclerView, creates the adapter with no cursor and attaches it.
 * changeCursor and setModuleId forward to that adapter, so getView must have run first or the
 * field is still null.
 */
package com.taltevo.android.modual.standardlaunchpad.view.oppushview.view;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.adapter.LargeImageListAdapter;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;

public class LargeImageListView extends OPPushBaseView {
    private LargeImageListAdapter largeImageAdapter;

    public LargeImageListView(Activity activity) {
        super(activity);
    }

    @Override
    public void changeCursor(Cursor cursor) {
        largeImageAdapter.changeCursor(cursor);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        // No padding is set here, so the list keeps whatever padding the inflated layout defines.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.oppush_recycler_view, container, false);
        largeImageAdapter = new LargeImageListAdapter(context, inflater, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The divider drawable is transparent, so items are separated by blank space rather than a
        // visible line.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.TRANSPARENT)));
        recyclerView.setAdapter(largeImageAdapter);
        return recyclerView;
    }

    @Override
    public void setModuleId(Long moduleId) {
        super.setModuleId(moduleId);
        largeImageAdapter.setmModuleId(moduleId);
    }
}
