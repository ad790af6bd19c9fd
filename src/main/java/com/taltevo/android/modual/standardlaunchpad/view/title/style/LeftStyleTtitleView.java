/*
 * Builds a left-aligned launchpad title and a separate footer from a TitleModel, all in the
 * constructor. It fills the texts, picks from the title style and the more flag which of the
 * subtitle, header "more" link and footer to show, and sizes the title by the model's size code.
 * Both "more" links pass their clicks to the base class's clickListener.
 */
package com.taltevo.android.modual.standardlaunchpad.view.title.style;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.standardlaunchpad.view.title.TitleModel;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.portal.TitleStyle;

/**
 * 标题样式1：标题文字居左
 */
public class LeftStyleTtitleView extends BaseTitleView {

    private TextView title;
    private TextView subTitle;
    private TextView viewMore;
    private TextView footerViewMore;

    public LeftStyleTtitleView(TitleModel model, LayoutInflater inflater) {
        super(model, inflater);
        // Everything is built here, so the base-class fields titleView and footerView are set once
        // construction returns.
        setupViews();
    }

    private void setupViews(){
        titleView = inflater.inflate(R.layout.launchpad_title_left_style, null, false);
        title = titleView.findViewById(R.id.tv_title);
        title.setText(model.title);

        subTitle = titleView.findViewById(R.id.tv_sub_title);
        subTitle.setText(model.subTitle);

        viewMore = titleView.findViewById(R.id.tv_view_more);

        footerView = inflater.inflate(R.layout.launchpad_footer, null, false);
        footerViewMore = footerView.findViewById(R.id.tv_view_more);

        TitleStyle titleStyle = TitleStyle.fromCode(model.titleStyle);

        // A null style is handled like an unmatched one: the subtitle, the header link and the
        // footer are all hidden.
        if (titleStyle == null) {
            subTitle.setVisibility(View.GONE);
            viewMore.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        } else switch (titleStyle){
            // CENTER_ONE and CENTER_THREE put "more" in the footer and CENTER_TWO puts it in the
            // header, each only when moreFlag is set; only CENTER_THREE shows the subtitle.
            case CENTER_ONE:
                subTitle.setVisibility(View.GONE);
                viewMore.setVisibility(View.GONE);
                footerView.setVisibility(model.moreFlag ? View.VISIBLE : View.GONE);
                break;
            case CENTER_TWO:
                subTitle.setVisibility(View.GONE);
                viewMore.setVisibility(model.moreFlag ? View.VISIBLE : View.GONE);
                footerView.setVisibility(View.GONE);
                break;
            case CENTER_THREE:
                subTitle.setVisibility(View.VISIBLE);
                viewMore.setVisibility(View.GONE);
                footerView.setVisibility(model.moreFlag ? View.VISIBLE : View.GONE);
                break;
            default:
                subTitle.setVisibility(View.GONE);
                viewMore.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                break;
        }

        // Resources give an int pixel size, which is applied below in raw pixels so that it is not
        // scaled a second time.
        float size = ModuleApplication.getContext().getResources().getDimensionPixelSize(R.dimen.launchpad_title_size_medium);
        // 1: 小, 3: 大, 其他为中
        switch (model.titleSize){
            case 1:
                size = ModuleApplication.getContext().getResources().getDimensionPixelSize(R.dimen.launchpad_title_size_small);
                break;
            case 3:
                size = ModuleApplication.getContext().getResources().getDimensionPixelSize(R.dimen.launchpad_title_size_large);
                break;
        }

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        // viewMoreClickListener is a field initializer, which runs before the constructor body
        // calls setupViews, so it is already set when it is bound here.
        bindClickListeners();

    }

    private void bindClickListeners() {
        viewMore.setOnClickListener(viewMoreClickListener);
        footerViewMore.setOnClickListener(viewMoreClickListener);
    }

    /**
     * The listener checks clickListener when a click happens, so a listener set after construction
     * is still used, and a click with none set does nothing.
     */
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
        // Colours both "more" links, the header one and the footer one, whichever of them is
        // shown.
        if (viewMore != null){
            viewMore.setTextColor(color);
        }

        if (footerViewMore != null){
            footerViewMore.setTextColor(color);
        }
    }

    @Override
    public void setTitleTextColor(int color) {
        if (title != null){
            title.setTextColor(color);
        }
    }
}
