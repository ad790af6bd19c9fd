/*
 * Binds cached news rows from a cursor into the rows of a ListView, showing the cover image,
 * title, like state and count, a pinned marker and a cycling tag icon. A row's date and/or time
 * label appears only on the first row that produced that label, so neighbouring items with the
 * same day or minute share one visible header. mFirstPositionByText holds that grouping and is
 * reset whenever position 0 is bound. getItem moves the adapter's own cursor and builds a News
 * through NewsCache, and bindView uses it for each row. The constructor starts with no cursor, so
 * one must be supplied later through changeCursor.
 */
package com.taltevo.android.vendor.modual.newsfeed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.NewsCache;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.TimeUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.news.NewsTopFlag;
import com.taltevo.rest.user.UserLikeType;
import com.taltevo.rest.widget.TimeWidgetStyle;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class NewsAdapter extends CursorAdapter {

    private LayoutInflater mInflater;

    private ListView mListView;

    /**
     * Used when setmTimeWidgetStyle is never called or is given null.
     */
    private TimeWidgetStyle mTimeWidgetStyle = TimeWidgetStyle.DATE;//默认使用date

    /**
     * Maps a date/time label to the cursor position of the first row bound with it since position
     * 0 was last bound; bindView shows the label only on that row.
     */
    private Map<String, Integer> mFirstPositionByText = new HashMap<>();

    /**
     * Chosen per row by position modulo three, e.g. position 4 gives index 1, the second icon.
     */
    private int[] tagIcons = new int[]{R.drawable.ic_news_tag_1, R.drawable.ic_news_tag_2, R.drawable.ic_news_tag_3};

    public NewsAdapter(Activity context, ListView listView) {
        // Starts with no cursor and no auto-requery; rows appear only once a cursor is passed to
        // changeCursor.
        super(context, null, false);
        this.mContext = context;
        this.mListView = listView;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.news_item, parent, false);
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
     */
    public static class Holder {

        NetworkImageView cover;
        TextView date;
        TextView time;
        TextView top;
        TextView title;
        ImageView like;
        TextView likeCount;
        ImageView tag;

        public Holder(View root) {
            cover = (NetworkImageView) root.findViewById(R.id.img_cover);
            cover.setConfig(new NetworkImageView.Config(1));
            tag = (ImageView) root.findViewById(R.id.img_tag);
            title = (TextView) root.findViewById(R.id.tv_title);
            date = (TextView) root.findViewById(R.id.tv_date);//时间戳
            time = (TextView) root.findViewById(R.id.tv_time);//时间戳
            like = (ImageView) root.findViewById(R.id.img_like);
            likeCount = (TextView) root.findViewById(R.id.tv_like);
            top = (TextView) root.findViewById(R.id.tv_top);
        }
    }

    /**
     * newView attaches no Holder, so the first bind of each inflated row creates one and stores it
     * as the view tag; recycled rows reuse it.
     */
    private Holder getHolder(View convertView) {
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // ListView positions count header views but cursor positions do not, so the header count
        // is added before asking for the checked state; a checked row is shown disabled.
        boolean isChecked = mListView.isItemChecked(cursor.getPosition() + mListView.getHeaderViewsCount());
        view.setEnabled(!isChecked);
        News news = getItem(cursor.getPosition());

        Holder holder = getHolder(view);

        // Binding the first row starts a new grouping pass, so labels recorded for an earlier
        // cursor or scroll are dropped.
        if (cursor.getPosition() == 0) {
            mFirstPositionByText.clear();
        }

        // DATE shows only a month-day label, TIME only an hour-minute label, and any other style
        // shows both, grouped by the combined text.
        switch (mTimeWidgetStyle) {
            case DATE:
                holder.time.setVisibility(View.GONE);
                String month = TimeUtils.getMonth(news.publishTime) + "月" + TimeUtils.getDayOfMonth(news.publishTime) + "日";
                if (!mFirstPositionByText.containsKey(month))
                    mFirstPositionByText.put(month, cursor.getPosition());

                // Example: rows 0, 1 and 2 dated the 5th, 5th and 4th, bound top-down, record 0
                // for the 5th and 2 for the 4th, so row 1 hides its label. INVISIBLE keeps the
                // space so rows stay aligned.
                if (mFirstPositionByText.get(month) == cursor.getPosition()) {
                    holder.date.setVisibility(View.VISIBLE);
                    holder.date.setText(month);
                } else {
                    holder.date.setVisibility(View.INVISIBLE);
                }
                break;
            case TIME:
                holder.date.setVisibility(View.GONE);
                String mFormat = DateUtils.changeDate2StringHourMinutes(new Date(news.publishTime.getTime()));
                if (!mFirstPositionByText.containsKey(mFormat))
                    mFirstPositionByText.put(mFormat, cursor.getPosition());

                if (mFirstPositionByText.get(mFormat) == cursor.getPosition()) {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(mFormat);
                } else {
                    holder.time.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                String dayLabel = TimeUtils.getMonth(news.publishTime) + "月" + TimeUtils.getDayOfMonth(news.publishTime) + "日";
                String timeLabel = DateUtils.changeDate2StringHourMinutes(new Date(news.publishTime.getTime()));
                String textIndex = dayLabel + timeLabel;
                if (!mFirstPositionByText.containsKey(textIndex))
                    mFirstPositionByText.put(textIndex, cursor.getPosition());

                if (mFirstPositionByText.get(textIndex) == cursor.getPosition()) {
                    holder.date.setVisibility(View.VISIBLE);
                    holder.time.setVisibility(View.VISIBLE);
                    holder.date.setText(dayLabel);
                    holder.time.setText(timeLabel);
                } else {
                    holder.date.setVisibility(View.INVISIBLE);
                    holder.time.setVisibility(View.INVISIBLE);
                }
                break;
        }



        // topFlag and likeFlag are nullable codes; null counts as not pinned or not liked.
        if (news.topFlag != null && news.topFlag == NewsTopFlag.TOP.getCode())
            holder.top.setVisibility(View.VISIBLE);
        else
            holder.top.setVisibility(View.GONE);

        holder.title.setText(news.title);
        holder.like.setSelected(news.likeFlag != null && news.likeFlag == UserLikeType.LIKE.getCode());

        // A null count is displayed as 0.
        holder.likeCount.setText(news.likeCount == null ? "0" : (news.likeCount + ""));

        holder.tag.setImageResource(tagIcons[cursor.getPosition() % tagIcons.length]);
        // For these two namespace values the icon just set is tinted with a fixed color.
        if (TaltevoApp.getBaseConfig().getNamespace() == 999974 || TaltevoApp.getBaseConfig().getNamespace() == 999989) {
            holder.tag.setImageDrawable(TintUtils.tintDrawable(holder.tag.getDrawable(), Color.parseColor("#C40004")));
        }
        RequestManager.applyPortrait(holder.cover, R.drawable.default_bg, news.coverUri);
    }

    @Override
    public News getItem(int position) {
        // Moves the adapter's shared cursor to the requested row, so any caller holding that
        // cursor sees its position change.
        mCursor = getCursor();
        mCursor.moveToPosition(position);
        return NewsCache.build(mCursor);
    }

    @Override
    public long getItemId(int position) {
        News news = getItem(position);
        // The ID is the News object's hashCode, or 0 when NewsCache returns null.
        return  news == null ? 0 : news.hashCode();
    }

    /**
     * Null is ignored and the previous style is kept; a new style applies only to rows bound after
     * the call.
     */
    public void setmTimeWidgetStyle(TimeWidgetStyle mTimeWidgetStyle) {
        if (mTimeWidgetStyle != null) {
            this.mTimeWidgetStyle = mTimeWidgetStyle;
        }
    }

}
