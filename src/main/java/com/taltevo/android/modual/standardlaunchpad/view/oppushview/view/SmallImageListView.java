/*
 * Shows push cards in a vertical list of small-image items backed by SmallImageListAdapter.
 * getView inflates a RecyclerView, creates the adapter with no cursor, adds a transparent divider
 * and attaches the adapter. changeCursor and setModuleId forward to the adapter, so getView must
 * have run first; before that the field is null.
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
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.adapter.SmallImageListAdapter;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;

/**
 * @含layout：
 * <p><pre>layout/oppush_recycler_view(RecyclerView)
 * 	</pre></p>
 */
public class SmallImageListView extends OPPushBaseView {
    private SmallImageListAdapter smallImageAdapter;

    public SmallImageListView(Activity activity) {
        super(activity);
    }

    @Override
    public void changeCursor(Cursor cursor) {
        smallImageAdapter.changeCursor(cursor);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.oppush_recycler_view, container, false);
        // A new adapter is made on every getView call, so each returned view stays empty until
        // changeCursor is called.
        smallImageAdapter = new SmallImageListAdapter(context, inflater, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The transparent ColorDrawable leaves only blank spacing between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.TRANSPARENT)));
        recyclerView.setAdapter(smallImageAdapter);
        return recyclerView;
    }

    @Override
    public void setModuleId(Long moduleId) {
        super.setModuleId(moduleId);
        smallImageAdapter.setmModuleId(moduleId);
    }
}
