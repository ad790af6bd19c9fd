/*
 * Renders a footer card whose edit text opens the launchpad layout-management panel; the view
 * loads no data of its own. bindView and updateData both just mark the view finished, and bindView
 * then makes the root transparent and visible only when launchpadType is 0. The appearance style
 * starts at 2 from the constructor and is applied when newView inflates the card, and again
 * whenever the base class receives a matching style event.
 */
package com.taltevo.android.modual.standardlaunchpad.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.modual.standardlaunchpad.layoutmanagement.LaunchPadLayoutManageFragment;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.OnDialogStatusListener;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.volley.vendor.RequestHandler;

public class LaunchPadFooterView extends LaunchPadBaseView {

    private CardView cardView;
    private TextView editView;

    /**
     * Packs launchpadType, plus layoutId when present, as arguments for the layout management
     * fragment shown in a full-screen panel dialog; layoutId is checked because putLong takes a
     * primitive and unboxing null would throw.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("launchpadType", launchpadType);
            if(layoutId != null){
                bundle.putLong("layoutId", layoutId);
            }
            new PanelFullDialog.Builder(activity)
                    .setPanelBackgroundColor(ContextCompat.getColor(activity, R.color.activity_bg))
                    .setPanelFragmentBuilder(LaunchPadLayoutManageFragment.newBuilder(bundle))
                    .setOnDialogStatusListener(new OnDialogStatusListener() {

                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    })
                    .show();


        }
    };

    public LaunchPadFooterView(FragmentActivity activity, LayoutInflater inflater, Handler handler, RequestHandler requestHandler) {
        super(activity, inflater, handler, requestHandler);
        // Set before any newView call, so the first onAppearanceStyleUpdate applies style 2.
        appearanceStyle = 2;
    }

    @Override
    public void bindView() {
        // Marking the view finished shows the root; the visibility set just after overrides that,
        // hiding the footer for any launchpadType other than 0.
        updateStatus(Status.LOAD_FINISHED);
        getView().setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
        getView().setVisibility(launchpadType == 0 ? View.VISIBLE : View.GONE);
        setContentBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
    }

    @Override
    public View newView() {
        contentView = inflater.inflate(R.layout.launchpad_footer_view, null);
        cardView = (CardView) contentView.findViewById(R.id.cardview);
        editView = (TextView) contentView.findViewById(R.id.tv_edit);
        editView.setOnClickListener(clickListener);

        // cardView and editView are assigned above, so the style hook finds them non-null here.
        onAppearanceStyleUpdate();

        return contentView;
    }

    @Override
    public void onAppearanceStyleUpdate() {
        // Styles 1 and 2 differ in card color, elevation and text color; any other value leaves
        // the current look unchanged.
        switch (appearanceStyle) {
            case 1:
                if (null != cardView) {
                    cardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                    cardView.setElevation(DensityUtils.dp2px(activity, 0.5f));
                }
                if (null != editView) {
                    editView.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_008));
                }
                break;
            case 2:
                if (null != cardView) {
                    cardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.sdk_color_148));
                    cardView.setElevation(0);
                }
                if (null != editView) {
                    editView.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_052));
                }
                break;
        }
    }

    @Override
    public void updateData() {
        super.updateData();
        // Sends no request: a refresh only marks the view finished again.
        updateStatus(Status.LOAD_FINISHED);
    }
}
