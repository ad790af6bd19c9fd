/*
 * Shows a bottom sheet dialog listing the items the user has already selected, with a title
 * showing their count. Subclasses only supply the adapter for their item type. The adapter works
 * on the same list object the caller passed in, so removing an item from that list also changes
 * the caller's selection. The dialog listens to the adapter: each data change updates the count,
 * and the dialog closes itself once the list is empty.
 */
package com.taltevo.android.oa.multicheck;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.oa.multicheck.adapter.BaseListSelectedAdapter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public abstract class BaseSelectedFormDialog<Selected> extends Dialog {
    private ListView listView;
    private TextView titleView;

    private List<Selected> selectedList = new ArrayList<>();
    private BaseListSelectedAdapter<Selected> adapter;

    /**
     * Fires on every adapter change, so a row removed inside the dialog updates the title at once
     * and can close the dialog.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshView();
        }
    };

    /**
     * setupWindow runs inside this constructor, so createAdapter is called before any subclass
     * field is assigned. Implementations must rely only on their parameters.
     */
    public BaseSelectedFormDialog(@NonNull Context context, List<Selected> selectedList) {
        super(context);
        this.selectedList = selectedList;
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        // Android requires requestFeature to be called before any content is set, so this line
        // must come before setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_form_multi_selected_list);
        window.setWindowAnimations(R.style.bottom_dialog_anim);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));

        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width and bottom gravity make the dialog sit as a sheet along the bottom
        // edge.
        params.width = DensityUtils.displayWidth(getContext());
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        setCanceledOnTouchOutside(true);

        listView = (ListView) findViewById(R.id.list_view);
        adapter = createAdapter(getContext(), selectedList);
        listView.setAdapter(adapter);
        titleView = (TextView) findViewById(R.id.tv_title);
        bindListeners();
        refreshView();
    }

    protected abstract BaseListSelectedAdapter<Selected> createAdapter(Context context, List<Selected> selectedList);

    /**
     * Updates the title before the empty check, so the count is current even on the pass that
     * closes the dialog.
     */
    private void refreshView() {
        titleView.setText(getContext().getString(R.string.multi_form_selected_count, selectedList.size()));
        if (CollectionUtils.isEmpty(selectedList)) {
            dismiss();
            return;
        }

        // Height between half and two thirds of the screen, depending on the item count
        listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing the listener first means the height is computed once per refresh, not
                // on every frame.
                listView.getViewTreeObserver().removeOnPreDrawListener(this);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
                // With a 1800 px screen and 100 px rows, 5 items give max(900, min(1200, 500)) =
                // 900, and 15 items give max(900, min(1200, 1500)) = 1200. The empty check above
                // ensures at least one item exists when this runs.
                layoutParams.height = Math.max(DensityUtils.displayHeight(getContext()) / 2, Math.min(DensityUtils.displayHeight(getContext()) * 2 / 3, (listView.getChildAt(0).getHeight() * selectedList.size())));
                listView.setLayoutParams(layoutParams);
                return true;
            }
        });
    }

    /**
     * The close icon and the backdrop layout both dismiss the dialog.
     */
    private void bindListeners() {
        findViewById(R.id.ic_close).setOnClickListener(clickListener);
        findViewById(R.id.layout_bg).setOnClickListener(clickListener);
        adapter.registerDataSetObserver(dataSetObserver);
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            dismiss();
        }
    };
}
