/*
 * Lists contracts handed over as JSON. actionActivity serializes the title and the list into the
 * intent, and onCreate sets up a vertical RecyclerView with a ContractListAdapter before decoding
 * the list and passing it to the adapter.
 */
package com.taltevo.android.vendor.modual.property.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.modual.property.adapter.ContractListAdapter;
import com.taltevo.android.vendor.modual.property.model.ContractItem;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ContractListActivity extends BaseFragmentActivity {

    /**
     * Intent extra key that actionActivity writes the list JSON under and onCreate reads it from.
     */
    public final static String CONTRACT_LIST = "contract_list";

    private RecyclerView recyclerView;

    public static void actionActivity(Context context, String displayName, List<ContractItem> list) {
        Intent intent = new Intent(context, ContractListActivity.class);
        intent.putExtra("displayName", displayName);
        intent.putExtra(CONTRACT_LIST, GsonHelper.toJson(list));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_list);

        recyclerView = findViewById(R.id.rv_list);
        // The layout manager and adapter are attached before any data arrives, so the list can
        // show whatever setList supplies afterwards.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ContractListAdapter adapter = new ContractListAdapter();
        recyclerView.setAdapter(adapter);

        Intent intent = getIntent();
        String title = intent.getStringExtra("displayName");
        String listJson = intent.getStringExtra(CONTRACT_LIST);

        //set the Title of Toolbar
        if (title != null) {
            setTitle(title);
        }
        // A missing or empty extra skips decoding and setList entirely.
        if (!TextUtils.isEmpty(listJson)) {
            try {
                // The TypeToken keeps the List<ContractItem> element type for Gson, which erasure
                // would otherwise drop; if decoding or setList throws, the trace is printed and
                // the screen stays open without that data.
                adapter.setList(GsonHelper.fromJson(listJson, new TypeToken<List<ContractItem>>() {}.getType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
