/*
 * The RecyclerView gets ListUtils.selectedStaticList, a static list shared with the picker, and
 * delete taps are routed through the adapter's itemRemoved. Every way of leaving goes through
 * finish, so each exit reports RESULT_OK.
 */
package com.taltevo.android.oa.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.contacts.adapter.OAContactsMultiSelectedAdapter;
import com.taltevo.android.oa.contacts.utils.ListUtils;

import java.util.ArrayList;

/**
 * The picker's current selection (ListUtils.selectedStaticList) as a list the user can remove
 * entries from; entries marked unDelete stay. Leaving returns RESULT_OK, and the caller reads the
 * edited list back from ListUtils.selectedStaticList.
 */
public class OAContactsSelectedActivity extends BaseFragmentActivity {

    private OAContactsMultiSelectedAdapter adapter;

    /**
     * A null organizationId is sent as 0L, so the extra is always present.
     */
    public static void actionActivityForResult(Activity activity, Long organizationId, int requestCode) {
        Intent intent = new Intent(activity, OAContactsSelectedActivity.class);
        intent.putExtra("organizationId", organizationId == null ? 0L : organizationId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_contacts_selected);
        // An empty list replaces null, so the adapter and later readers of the static field never
        // see null here.
        if (ListUtils.selectedStaticList == null) {
            ListUtils.selectedStaticList = new ArrayList<>();
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OAContactsMultiSelectedAdapter();
        adapter.setList(ListUtils.selectedStaticList);
        // A delete tap on an item marked isUnDelete is ignored.
        adapter.setOnDeleteClickListener((item, position) -> {
            if (!item.isUnDelete()) {
                adapter.itemRemoved(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void finish() {
        // The result is set inside finish rather than at a button, so the back key also returns
        // RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }
}
