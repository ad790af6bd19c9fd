/*
 * Lets the user pick one family from a list and returns the chosen index to the caller. The caller
 * passes the whole family list as a JSON string of ListUserFamilyByCommunityIdRestResponse, plus
 * the index currently selected. onCreate parses the JSON into families, and the adapter draws each
 * family's name, with a tinted check mark on the selected row. A tap puts the tapped position in
 * the result under KEY_SELECT_ID with RESULT_OK and closes the screen, so the result is a list
 * index, not an id.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.family.ListUserFamilyByCommunityIdRestResponse;

import java.util.List;

public class FamilySelectActivity extends BaseFragmentActivity {

    private ListView listView;
    private FamilySelectAdapter adapter;
    private List<FamilyDTO> families;

    private int selectedPosition;
    private Drawable checkedIcon;

    /**
     * Key for the extra that carries the JSON family list.
     */
    public static final String KEY_ADDRESS_ID = "key_address_id";
    /**
     * Key for the selected index, used both in the starting intent and in the result.
     */
    public static final String KEY_SELECT_ID = "key_owner_id";

    /**
     * selectedId is read back as a row position, so it must be an index into the family list.
     */
    public static void actionActivity(Activity activity, String jsonFamilies, int selectedId, int requestCode) {
        Intent intent = new Intent(activity, FamilySelectActivity.class);
        intent.putExtra(KEY_ADDRESS_ID, jsonFamilies);
        intent.putExtra(KEY_SELECT_ID, selectedId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.park_select_building_number);
        setContentView(R.layout.activity_schedule);
        String jsonString = getIntent().getStringExtra(KEY_ADDRESS_ID);
        ListUserFamilyByCommunityIdRestResponse response = GsonHelper.fromJson(jsonString, ListUserFamilyByCommunityIdRestResponse.class);
        // families comes from the parsed wrapper's inner response, in the order the JSON lists
        // them.
        families = response.getResponse().getDtos();
        // A missing extra selects row 0.
        selectedPosition = getIntent().getIntExtra(KEY_SELECT_ID, 0);
        redirectToMainIfNeeded();
    }

    private void redirectToMainIfNeeded() {
        listView = (ListView) findViewById(R.id.list);
        // Adds an empty footer that cannot be selected; because it sits after the rows, tapped
        // positions still match indices in families.
        listView.addFooterView(new View(this), null, false);

        // mutate() gives this screen its own drawable state, so tinting does not change other uses
        // of the same resource. This one tinted instance is shared by every row.
        checkedIcon = getResources().getDrawable(R.drawable.ic_checked).mutate();
        TintUtils.tintDrawable(checkedIcon, ContextCompat.getColor(this, R.color.sdk_color_theme));

        adapter = new FamilySelectAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent data = new Intent();
                // Returns the tapped position; for example, tapping the third row returns 2.
                data.putExtra(KEY_SELECT_ID, position);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    class FamilySelectAdapter extends BaseAdapter {

        class ViewHolder {
            TextView nameView;
            ImageView checkedView;

            private ViewHolder(View view) {
                nameView = (TextView) view.findViewById(R.id.category_name);
                checkedView = (ImageView) view.findViewById(R.id.iv_checked);
            }
        }

        /**
         * The holder is cached in the view's tag, so a recycled row reuses its view lookups and a
         * new row builds them once.
         */
        private ViewHolder getViewHolder(View view) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
            return viewHolder;
        }

        @Override
        public int getCount() {
            return families.size();
        }

        @Override
        public Object getItem(int i) {
            return families.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A non-null convertView is a recycled row, so every field below is reset rather than
            // only set when a value is present.
            View view = convertView;

            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_family_select, viewGroup, false);
            }

            FamilyDTO household = families.get(i);

            ViewHolder viewHolder = getViewHolder(view);

            String buildingName = household.getName();
            if (!Utils.isNullString(buildingName)) {
                viewHolder.nameView.setText(buildingName);
            } else {
                // Clears any text left over from the row's previous family.
                viewHolder.nameView.setText("");
            }

            viewHolder.checkedView.setImageDrawable(checkedIcon);

            // For example, selectedPosition 2 shows the check on the third row only; setting GONE
            // on the others hides a check left over from recycling.
            if (i == selectedPosition) {
                viewHolder.checkedView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkedView.setVisibility(View.GONE);
            }

            return view;
        }
    }
}
