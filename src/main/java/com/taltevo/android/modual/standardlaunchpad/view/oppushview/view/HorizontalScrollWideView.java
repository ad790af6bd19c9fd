/*
 * Shows push cards in a horizontally scrolling list of wide items backed by
 * HorizontalScrollWideAdapter. getView must be called before changeCursor or setModuleId, because
 * only getView creates the adapter those methods forward to. Each getView call inflates a fresh
 * RecyclerView and creates a new adapter with no cursor.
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
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.adapter.HorizontalScrollWideAdapter;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;

public class HorizontalScrollWideView extends OPPushBaseView {
    private HorizontalScrollWideAdapter wideAdapter;

    public HorizontalScrollWideView(Activity activity) {
        super(activity);
    }

    @Override
    public void changeCursor(Cursor cursor) {
        wideAdapter.changeCursor(cursor);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.oppush_recycler_view, container, false);
        // Left and right padding use padding_medium from the app's resources; top and bottom are
        // 0.
        recyclerView.setPadding(TaltevoApp.getResources().getDimensionPixelOffset(R.dimen.padding_medium ), 0,
                TaltevoApp.getResources().getDimensionPixelOffset(R.dimen.padding_medium), 0);
        // Unlike the other views, this adapter also receives the RecyclerView itself. The
        // RecyclerView is passed before the layout manager and the adapter are attached to it.
        wideAdapter = new HorizontalScrollWideAdapter(context, inflater, null, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL, new ColorDrawable(Color.TRANSPARENT)));
        recyclerView.setAdapter(wideAdapter);
        return recyclerView;
    }

    @Override
    public void setModuleId(Long moduleId) {
        super.setModuleId(moduleId);
        wideAdapter.setmModuleId(moduleId);
    }
}
