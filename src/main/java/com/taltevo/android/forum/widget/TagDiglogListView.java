/*
 * Vertical list of horizontal rows that wraps clickable tag labels and tracks one selected tag.
 * addTag stores the list, fixes the available width (set earlier by addvalueWidth or taken from
 * the measured width) and calls layoutTags, which fills one row and recurses for the rest. A click
 * moves the selection styling onto the tapped tag and reports it to the listener.
 */
package com.taltevo.android.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.rest.hotTag.TagDTO;

import java.util.ArrayList;
import java.util.List;

public class TagDiglogListView extends LinearLayout {

	private int tagIndex;
	private int maxWidth;
	
	private List<TagDTO> tags = new ArrayList<>();
	private OnItemClickListener itemClickListener;
	
	private int normalBackgroundRes =  R.drawable.forum_tag_bg_icon_2;
	private int selectedBackgroundRes =  R.drawable.forum_tag_bg_selected_icon;
	private View selectedView;

	public TagDiglogListView(Context context) {
		super(context);
		init();
	}

	public TagDiglogListView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TagDiglogListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	/**
	 * Rows are appended after any existing children; nothing is removed here.
	 */
	public void addTag(List<TagDTO> tags){
		this.tags = tags;
		this.tagIndex = 0;
		// maxWidth is kept once non-zero, so later calls reuse it; if the view is not yet measured
		// the result is zero or negative, and layoutTags adds one empty row and stops.
		if(maxWidth == 0)
			maxWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		layoutTags();
	}

	public void addvalueWidth(int valueWidth){
		this.maxWidth = valueWidth;
	}
	
	/**
	 * Affects only tags created by later addTag calls.
	 */
	public void setBackgroundResource(int normalBackgroundRes,int selectedBackgroundRes) {
		this.normalBackgroundRes = normalBackgroundRes;
		this.selectedBackgroundRes = selectedBackgroundRes;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		itemClickListener = listener;
	}
	
	private void init(){
		setOrientation(VERTICAL);
	}
	
	private void layoutTags(){
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(HORIZONTAL);
		linearLayout.setPadding(dp(16), dp(5), dp(16), dp(5));
		addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Example at 2 px per dp: maxWidth 360 leaves 296 after 32 px of padding on each side; a
		// first tag with 100 px of text takes 140, and a second takes 156 with its 16 px margin,
		// which still fits because the test is strict.
		int remainWidth = maxWidth - linearLayout.getPaddingLeft() - linearLayout.getPaddingRight();
		if (remainWidth <= 0)
			return;
		while(tagIndex < tags.size()){
			TextView tagView = new TextView(getContext());
			tagView.setTextAppearance(getContext(), R.style.Sdk_TextAppearance_Gray_Light_Normal);
			tagView.setBackgroundResource(normalBackgroundRes);
			tagView.setPadding(dp(10), dp(5), dp(10), dp(5));
			
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (linearLayout.getChildCount() != 0)
				layoutParams.setMargins(dp(8), 0, 0, 0);

			final TagDTO tag = tags.get(tagIndex);
			int tagWidth = (int) tagView.getPaint().measureText(tag.getName())
					+ tagView.getPaddingLeft() + tagView.getPaddingRight() + layoutParams.leftMargin + layoutParams.rightMargin;
			// A tag that does not fit ends a non-empty row and is tried first on the next one.
			if (remainWidth < tagWidth && linearLayout.getChildCount() != 0){
				break;
			}
			
			tagView.setOnClickListener(new MildClickListener() {
				@Override
				public void onMildClick(View view) {

					// selectedView spans all rows, so selecting a tag in any row restores the
					// previous one's normal background and text color.
					if (null != selectedView) {
						selectedView.setBackgroundResource(normalBackgroundRes);
						if (selectedView instanceof TextView){
							((TextView) selectedView).setTextColor(ContextCompat.getColor(getContext(),R.color.sdk_color_008));
						}
					}

					view.setBackgroundResource(selectedBackgroundRes);
					if (view instanceof TextView){
						((TextView) view).setTextColor(ContextCompat.getColor(getContext(),R.color.sdk_color_134));
					}

					selectedView = view;

					if(itemClickListener!=null)
						itemClickListener.onItemClick(tag);

				}
			});

			tagView.setText(tag.getName());
			linearLayout.addView(tagView, layoutParams);
			remainWidth -= tagWidth;
			tagIndex++;
		}
		// Each call places at least one tag, since an empty row accepts any width, so the
		// recursion ends after one call per row.
		if(tagIndex < tags.size()){
			layoutTags();
		}
	}

	private int dp(int dp){
		return DensityUtils.dp2px(getContext(), dp);
	}
	
	public interface OnItemClickListener{
		void onItemClick(TagDTO tag);
	}
}
