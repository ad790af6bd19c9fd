/*
 * Vertical list of horizontal rows that wraps clickable tag labels. addTag clears the old rows and
 * waits for the next pre-draw pass, where the measured width becomes maxWidth and layoutTags fills
 * one row and recurses until every tag is placed. A click only reports the tag to the listener; no
 * selection is kept.
 */
package com.taltevo.android.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.rest.hotTag.TagDTO;

import java.util.ArrayList;
import java.util.List;

public class TagListView extends LinearLayout {

	private int tagIndex;
	private int maxWidth;
	
	private List<TagDTO> tags = new ArrayList<>();
	private OnItemClickListener itemClickListener;
	
	public TagListView(Context context) {
		super(context);
		init();
	}

	public TagListView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TagListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public void addTag(List<TagDTO> tags){
		this.tags = tags;
		tagIndex = 0;
		
		// removeAllViewsInLayout drops the previous rows without requesting a layout itself.
		removeAllViewsInLayout();
		
		getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Removing the listener first makes it run once per addTag call; each call
						// registers its own, and the width is read fresh every time, so a resized
						// view wraps to its new width.
						getViewTreeObserver().removeOnPreDrawListener(this);
						maxWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
						layoutTags();
						// Returning true lets the current draw pass go ahead.
						return true;
					}
				});
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		itemClickListener = listener;
	}
	
	private void init(){
		setOrientation(VERTICAL);
	}
	
	@SuppressWarnings("deprecation")
	private void layoutTags(){
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(HORIZONTAL);
		linearLayout.setPadding(dp(16), dp(5), dp(16), dp(5));
		addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		int remainWidth = maxWidth - linearLayout.getPaddingLeft() - linearLayout.getPaddingRight(); 
		// An unmeasured or too narrow view ends up with a single empty row.
		if (remainWidth <= 0){
			return;
		}
		while(tagIndex < tags.size()){
			TextView tagView = new TextView(getContext());
			tagView.setTextAppearance(getContext(), R.style.Sdk_TextAppearance_Gray_Light_Normal);
			tagView.setBackgroundResource(R.drawable.shape_bg_white);
			tagView.setPadding(dp(10), dp(5), dp(10), dp(5));
			
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (linearLayout.getChildCount() != 0)
				layoutParams.setMargins(dp(8), 0, 0, 0);

			final TagDTO tag = tags.get(tagIndex);
			int tagWidth = (int) tagView.getPaint().measureText(tag.getName())
					+ tagView.getPaddingLeft() + tagView.getPaddingRight() + layoutParams.leftMargin + layoutParams.rightMargin;
			// A tag that does not fit starts the next row, unless the row is still empty.
			if (remainWidth < tagWidth && linearLayout.getChildCount() != 0){
				break;
			}
			
			tagView.setOnClickListener(new MildClickListener() {
				@Override
				public void onMildClick(View view) {
					if(itemClickListener!=null)
						itemClickListener.onItemClick(tag);
				}
			});
			
			tagView.setText(tag.getName());
			linearLayout.addView(tagView, layoutParams);
			// remainWidth drops by the tag's full width, including its 8 dp left margin when it is
			// not the first in the row.
			remainWidth -= tagWidth;
			tagIndex++;
		}
		// A tag wider than an empty row is still placed, so every call consumes at least one tag
		// and the recursion stops.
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
