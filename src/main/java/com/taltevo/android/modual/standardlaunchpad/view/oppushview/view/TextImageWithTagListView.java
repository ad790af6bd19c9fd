/*
 * Shows push cards in a vertical list of rows with an image, title, tag and time, and
 * TextImageWithTagListAdapter binds each row. getView builds the RecyclerView, a fresh adapter
 * with no cursor and a thin margin divider. changeCursor and setModuleId forward to that adapter,
 * so getView must have run first. Taps on a row are handled inside the adapter.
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
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.adapter.TextImageWithTagListAdapter;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;

public class TextImageWithTagListView extends OPPushBaseView {
    private TextImageWithTagListAdapter textImageAdapter;

    public TextImageWithTagListView(Activity activity) {
        super(activity);
    }

    @Override
    public void changeCursor(Cursor cursor) {
        textImageAdapter.changeCursor(cursor);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.oppush_recycler_view, container, false);
        textImageAdapter = new TextImageWithTagListAdapter(context, inflater, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                context, LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(context, R.drawable.layer_list_divider_with_leftright_margin_xl), false);
        // The decoration's height is set to 1, which keeps the separator between rows thin.
        dividerItemDecoration.setHeight(1);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(textImageAdapter);
        // Padding is cleared on all sides after setup, which overrides any padding in the inflated
        // layout.
        recyclerView.setPadding(0, 0, 0, 0);
        return recyclerView;
    }

    @Override
    public void setModuleId(Long moduleId) {
        super.setModuleId(moduleId);
        textImageAdapter.setmModuleId(moduleId);
    }
}
