/*
 * Style for groups without a title. It builds only a footer with a "view more" link, shown only
 * when moreFlag is set, and leaves titleView null so the title getters return null.
 */
package com.taltevo.android.modual.standardlaunchpad.view.title.style;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.standardlaunchpad.view.title.TitleModel;
import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * 标题样式0：无标题
 */
public class NoTitleStyleView extends BaseTitleView {

    private TextView viewMore;

    public NoTitleStyleView(TitleModel model, LayoutInflater inflater) {
        super(model, inflater);
        setupViews();
    }

    private void setupViews(){
        footerView = inflater.inflate(R.layout.launchpad_footer, null, false);
        footerView.setVisibility(model.moreFlag ? View.VISIBLE : View.GONE);
        viewMore = footerView.findViewById(R.id.tv_view_more);
        bindClickListener();
    }

    private void bindClickListener() {
        // Looks the link up again instead of using viewMore; both refer to the same view. Binding
        // here works because the listener field is initialised before setupViews runs.
        footerView.findViewById(R.id.tv_view_more).setOnClickListener(viewMoreClickListener);
    }

    private MildClickListener viewMoreClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (clickListener != null){
                clickListener.onViewMoreClicked();
            }
        }
    };

    @Override
    public void setFooterTextColor(int color) {
        if (viewMore != null){
            viewMore.setTextColor(color);
        }
    }

    /**
     * Nothing to colour, as this style has no title text view.
     */
    @Override
    public void setTitleTextColor(int color) {
    }
}
