/*
 * Lists organizations from a database cursor and marks the row whose id equals the selected id
 * with a tinted check icon. Each row becomes an OrganizationDTO via
 * AccountOrganizationCache.buildOrganization, both for drawing and in getItem.
 */
package com.taltevo.android.user.profile;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;

import com.taltevo.android.R;
import com.taltevo.android.cache.AccountOrganizationCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.rest.organization.OrganizationDTO;

public class SelectCompanyAdapter extends CursorAdapter {

    /**
     * Null marks no row, since bindData needs a non-null organization id to match.
     */
    private Long selectedId;

    public SelectCompanyAdapter(Activity activity) {
        // Starts with no cursor and no auto-requery, so rows appear only once a cursor is
        // supplied.
        super(activity, null, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Holder holder = getHolder(view);

        OrganizationDTO org = AccountOrganizationCache.buildOrganization(cursor);
        holder.bindData(org, selectedId);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.list_item_activity_select_company,
                parent, false);
    }

    /**
     * Redraws all rows so the check icon moves to the new id.
     */
    public void setSelectedId(Long selectedId) {
        this.selectedId = selectedId;
        this.notifyDataSetChanged();
    }

    @Override
    public OrganizationDTO getItem(int i) {
        // Moves the adapter's cursor to row i and returns null when there is no cursor or i is out
        // of range.
        mCursor = getCursor();
        if (mCursor == null || !mCursor.moveToPosition(i)) {
            return null;
        }

        return AccountOrganizationCache.buildOrganization(mCursor);
    }

    /**
     * Creates the holder once per row view and keeps it in the view's tag, so recycled views skip
     * the lookups and the tinting.
     */
    private Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }

        return holder;
    }

    class Holder {
        TextView nameText;
        ImageView selectIcon;

        public Holder(View view) {
            nameText = (TextView) view.findViewById(R.id.company_tv);
            selectIcon = (ImageView) view.findViewById(R.id.select_img);
            // The icon is tinted with the theme color when the holder is made; an icon with no
            // drawable is left as it is.
            Drawable drawable = selectIcon.getDrawable();
            if (drawable != null) {
                selectIcon.setImageDrawable(TintUtils.tintDrawable(drawable,
                        ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_theme)));
            }
        }

        public void bindData(OrganizationDTO org, Long selectedId) {
            if (org == null) {
                return;
            }
            nameText.setText(org.getName());
            selectIcon.setVisibility(org.getId() != null && org.getId().equals(selectedId) ? View.VISIBLE : View.GONE);
        }
    }
}
