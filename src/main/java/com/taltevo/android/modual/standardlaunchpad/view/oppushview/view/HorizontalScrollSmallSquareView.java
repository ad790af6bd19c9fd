/*
 * Shows push cards in a horizontally scrolling list of small squares backed by
 * HorizontalScrollSmallSquareAdapter. getView builds the RecyclerView and creates the adapter with
 * no cursor. It must therefore run before changeCursor or setModuleId, because both forward to
 * that adapter and would otherwise hit a null field. Data arrives only through changeCursor.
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
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.adapter.HorizontalScrollSmallSquareAdapter;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;

public class HorizontalScrollSmallSquareView extends OPPushBaseView {
    private HorizontalScrollSmallSquareAdapter smallSquareAdapter;

    public HorizontalScrollSmallSquareView(Activity activity) {
        super(activity);
    }

    @Override
    public void changeCursor(Cursor cursor) {
        smallSquareAdapter.changeCursor(cursor);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.oppush_recycler_view, container, false);
        // Only left and right padding are set, from the padding_xl dimension in the app's
        // resources; top and bottom are 0.
        recyclerView.setPadding(TaltevoApp.getResources().getDimensionPixelOffset(R.dimen.padding_xl), 0,
                TaltevoApp.getResources().getDimensionPixelOffset(R.dimen.padding_xl), 0);
        smallSquareAdapter = new HorizontalScrollSmallSquareAdapter(context, inflater, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // The transparent ColorDrawable paints nothing, so the decoration adds only blank spacing,
        // and its width is sdk_spacing_medium here.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL, new ColorDrawable(Color.TRANSPARENT));
        dividerItemDecoration.setWidth(TaltevoApp.getResources().getDimensionPixelOffset(R.dimen.sdk_spacing_medium));
        // This view alone switches off the decoration's last-divider option; the other views leave
        // it at its default.
        dividerItemDecoration.setLastDividerEnable(false);

        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(smallSquareAdapter);
        return recyclerView;
    }

    @Override
    public void setModuleId(Long moduleId) {
        super.setModuleId(moduleId);
        smallSquareAdapter.setmModuleId(moduleId);
    }
}
