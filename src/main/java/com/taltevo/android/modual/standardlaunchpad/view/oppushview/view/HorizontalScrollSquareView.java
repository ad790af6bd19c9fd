/*
 * Shows push cards in a horizontally scrolling list of squares backed by
 * HorizontalScrollSquareAdapter. getView must run first, because it creates the adapter that
 * changeCursor and setModuleId forward to, and until then that field is null. The adapter starts
 * with a null cursor, so the list stays empty until changeCursor supplies one.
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
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.adapter.HorizontalScrollSquareAdapter;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;

public class HorizontalScrollSquareView extends OPPushBaseView {
    private HorizontalScrollSquareAdapter squareAdapter;

    public HorizontalScrollSquareView(Activity activity) {
        super(activity);
    }

    @Override
    public void changeCursor(Cursor cursor) {
        squareAdapter.changeCursor(cursor);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.oppush_recycler_view, container, false);
        // Medium side padding is read from this view's context here, whereas the other views read
        // it from TaltevoApp.
        recyclerView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.padding_medium), 0, context.getResources().getDimensionPixelOffset(R.dimen.padding_medium), 0);
        // A new adapter is made on each getView call, so no earlier cursor carries over to a
        // rebuilt view.
        squareAdapter = new HorizontalScrollSquareAdapter(context, inflater, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Unlike the small-square view, no width is set here, so the gap between squares is
        // whatever the decoration uses without one. The transparent drawable leaves that gap
        // blank.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL, new ColorDrawable(Color.TRANSPARENT)));
        recyclerView.setAdapter(squareAdapter);
        return recyclerView;
    }

    @Override
    public void setModuleId(Long moduleId) {
        super.setModuleId(moduleId);
        squareAdapter.setmModuleId(moduleId);
    }
}
