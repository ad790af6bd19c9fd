/*
 * Binds rows of the news cache cursor to list items, one item per row. Each inflated view keeps a
 * Holder in its tag, so its child views are looked up only once. getItem moves the shared cursor
 * to the requested position and builds a News from that row; bindView and getItemId both go
 * through it. No cursor is set at construction, so the owner must supply one later through
 * changeCursor.
 */
package com.taltevo.android.vendor.modual.newsflash;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.taltevo.android.R;
import com.taltevo.android.cache.NewsCache;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.vendor.modual.newsfeed.News;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.news.NewsTopFlag;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NewsFlashAdapter extends CursorAdapter {

	private LayoutInflater inflater;
	private ListView listView;
	private Map<String, Integer> idCache = new HashMap<>();

	/**
	 * No initial cursor and no auto-requery flag are passed, so rows appear only after
	 * changeCursor. The ListView is kept so that adapter positions can be shifted past its header
	 * rows.
	 */
	public NewsFlashAdapter(Activity activity, ListView listView) {
		super(activity, null, false);
		this.listView = listView;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * The first bind of an inflated view creates the Holder and stores it in the tag. Later binds
	 * of that recycled view reuse it.
	 */
	private Holder getHolder(View view) {
		Holder holder = (Holder) view.getTag();
		if (null == holder) {
			holder = new Holder(view);
			view.setTag(holder);
		}
		return holder;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// List positions count header views before adapter rows, so with one header, cursor row 2
		// is checked at list position 3. A checked row is drawn disabled.
		view.setEnabled(!listView.isItemChecked(listView.getHeaderViewsCount()
				+ cursor.getPosition()));
		final Holder holder = getHolder(view);
		
		// Returns null only when there is no cursor or the position is out of range. In that case
		// the view is reset to blanks, a count of "0" and the default cover.
		News news = getItem(cursor.getPosition());
		if (news == null) {
			holder.title.setText("");
			holder.like.setText("0");
			holder.datetime.setText("");
			RequestManager.applyPortrait(holder.cover, R.drawable.default_bg,
					null);
			return;
		}
		
		if (cursor.getPosition() == 0){
			idCache.clear();
		}
		
		// The label is shown only when the flag is non-null and equals the TOP code. The GONE
		// branch also clears the label on recycled views.
		if (news.topFlag != null && news.topFlag.byteValue() == NewsTopFlag.TOP.getCode()){
			holder.top.setVisibility(View.VISIBLE);
		}else{
			holder.top.setVisibility(View.GONE);
		}
		holder.title.setText(news.title);
		holder.like.setText(news.viewCount != null ? news.viewCount + "" : "0");
		holder.datetime.setText(DateUtils.changeDate2String3(new Date(
                news
                        .publishTime.getTime())));
		RequestManager.applyPortrait(holder.cover, R.drawable.default_bg,
				news.coverUri);
	}

	@Override
	public long getItemId(int position) {
		// Positions with no row get id 0; otherwise the id is the hash of the newly built News.
		News news = getItem(position);
		if (null == news)
			return 0;
		return news.hashCode();
	}

	@Override
	public News getItem(int position) {
		// This moves the adapter's own cursor, so after any getItem call the cursor rests at this
		// position. A negative position or one at or past getCount yields null.
		mCursor = getCursor();
		if (mCursor != null && position >= 0 && position < mCursor.getCount()) {
			mCursor.moveToPosition(position);
			return NewsCache.build(mCursor);
		}
		return null;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.news_flash_item, parent, false);
	}
	
	/**
	 * Holds direct references to one row view's children, filled from the news_flash_item layout.
	 */
	public static class Holder {
		NetworkImageView cover;
		TextView title;
		TextView like;
		TextView datetime;
		TextView top;

		public Holder(View view) {
			cover = (NetworkImageView) view.findViewById(R.id.img_cover);
			cover.setConfig(new NetworkImageView.Config(1));
			title = (TextView) view.findViewById(R.id.tv_title);
			ImageView likeView = (ImageView) view.findViewById(R.id.img_like);
			like = (TextView) view.findViewById(R.id.tv_like);
			top = (TextView) view.findViewById(R.id.tv_top);
			datetime = (TextView) view.findViewById(R.id.tv_datetime);
		}
	}
}
