/*
 * Lists the user's companies from ActivityCompanyUtils by name in a single-choice list. It checks
 * the company whose id matches the one passed in as JSON. A tap returns the tapped company as JSON
 * with RESULT_OK and closes the screen.
 */
package com.taltevo.android.modual.activity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.activity.ActivityCompanyUtils;
import com.taltevo.android.modual.activity.entity.ActivityCompanyEntity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the company of a sign-up among the user's companies; the one already chosen is checked.
 * The choice goes back as JSON under "result_data".
 */
public class ActivitySelectCompanyActivity extends BaseFragmentActivity {

    /**
     * selectedCompanyJson is the company already chosen, in the same JSON form this screen
     * returns.
     */
    public static void actionActivityForResult(Activity activity, String selectedCompanyJson, int requestCode) {
        Intent intent = new Intent(activity, ActivitySelectCompanyActivity.class);
        intent.putExtra("selected_company", selectedCompanyJson);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<ActivityCompanyEntity> companies = ActivityCompanyUtils.getActivityCompanyList(this);
        ActivityCompanyEntity selected = GsonHelper.fromJson(getIntent().getStringExtra("selected_company"), ActivityCompanyEntity.class);
        List<String> names = new ArrayList<>();
        // -1 stands for no match and leaves nothing checked; if several companies match, the last
        // one is checked.
        int checked = -1;
        for (int i = 0; i < companies.size(); i++) {
            names.add(companies.get(i).getName());
            if (selected != null && selected.getId() == companies.get(i).getId()) {
                checked = i;
            }
        }
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // names is filled in the same order as companies, so a row's position indexes both lists.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        // Only a tap sets a result; backing out returns no company.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("result_data", GsonHelper.toJson(companies.get(position)));
            setResult(RESULT_OK, data);
            finish();
        });
        setContentView(listView);
    }
}
