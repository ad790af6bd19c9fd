/*
 * Shows a member list that actionActivity hands over through a static field, sorted there with
 * ContactOrderCollections. onCreate reads the title, organization and showCall from the Intent,
 * builds the list with its watermark, wires clicks, then fills the adapter or shows an empty page.
 * Calling and opening contact details happen only when showCall is true.
 */
package com.taltevo.android.oa.contacts.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.contacts.ContactHelper;
import com.taltevo.android.contacts.fragment.ContactInfoFragment;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.contacts.adapter.OAContactListAdapter;
import com.taltevo.android.oa.contacts.utils.ContactOrderCollections;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;

import java.util.Collections;
import java.util.List;

import javax.validation.constraints.NotNull;

public class OAContactsListActivity extends BaseFragmentActivity {

    private OAContactListAdapter adapter;

    private long organizationId;
    private boolean showCall;
    /**
     * Shared across instances. Each launch overwrites it and sorts it in place, so the caller's
     * list is reordered as well.
     */
    private static List<OrganizationMemberDetailDTO> memberList;

    private FrameLayout contentFrame;
    private RecyclerView recyclerView;

    private UiProgress uiProgress;

    private String title;

    public static void actionActivity(Context context, long organizationId, @NotNull String title, List<OrganizationMemberDetailDTO> list, boolean showcall) {
        Intent intent = new Intent(context, OAContactsListActivity.class);
        Bundle args = new Bundle();
        args.putLong("organizationId", organizationId);
        args.putString("title", title);
        args.putBoolean("is_show_call", showcall);
        memberList = list;

        if (memberList != null) {
            Collections.sort(memberList, new ContactOrderCollections());
        }

        intent.putExtras(args);
        context.startActivity(intent);
    }

    /**
     * Arguments come first so showCall is known when the adapter is built; views must exist before
     * listeners and data.
     */
    private void clearFixedOrientation() {
        parseArgument();
        redirectToMainIfNeeded();
        initListener();
        initData();
    }

    private void initData() {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        // A null or empty list shows the empty page through uiProgress instead of rows.
        if (memberList == null || memberList.isEmpty()) {
            uiProgress.error(R.drawable.uikit_blankpage_empty_icon, getString(R.string.oa_contacts_no_members_yet), null);
        } else {
            adapter.setData(memberList);

            if (showCall) {
                // The member count subtitle appears only when calling is enabled.
                setSubtitle(getString(R.string.oa_contacts_num_people_format, memberList.size()));
            }
        }
    }

    private void initListener() {
        adapter.setOnItemClickListener(new OAContactListAdapter.OnItemClickListener() {
            @Override
            public void onCallClick(OrganizationMemberDetailDTO item) {
                String contactToken = item.getContactToken();
                // A member with no contact token gets no call, even when showCall is set.
                if (TextUtils.isEmpty(contactToken)) return;

                if (showCall)
                    DeviceUtils.call(OAContactsListActivity.this, contactToken);
            }

            @Override
            public void onItemClick(OrganizationMemberDetailDTO item) {
                if (null == item) return;

                if (showCall) {
                    Long targetId = item.getTargetId();
                    Long detailId = item.getDetailId();
                    // A positive detail id opens contact info. Otherwise, a missing or
                    // non-positive target id shows the not-registered notice, and a positive
                    // target id alone does nothing.
                    if (detailId != null && detailId > 0) {
                        ContactInfoFragment.newInstance(OAContactsListActivity.this, targetId, detailId, null, true, organizationId);
                    } else if (targetId == null || targetId <= 0) {
                        AlertDialog dlg = new AlertDialog.Builder(OAContactsListActivity.this)
                                .setMessage(R.string.contacts_unregister_hint)
                                .setPositiveButton(R.string.contacts_i_know, null).create();
                        dlg.show();
                    }
                }
            }
        });
    }

    private void parseArgument() {
        Bundle args = this.getIntent().getExtras();
        if (args != null) {
            this.organizationId = args.getLong("organizationId", this.organizationId);
            this.title = args.getString("title");

            this.showCall = args.getBoolean("is_show_call", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_contacts_list);
        clearFixedOrientation();
    }

    @SuppressLint("RestrictedApi")
    private void redirectToMainIfNeeded() {
        contentFrame = findViewById(R.id.fl_container);
        recyclerView = findViewById(R.id.rv_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OAContactListAdapter();
        adapter.setShowCall(showCall);
        recyclerView.setAdapter(adapter);

        // With a null callback, uiProgress has no retry hook; this screen never reloads.
        uiProgress = new UiProgress(this, null);
        uiProgress.attach(contentFrame, recyclerView);

        //添加水印
        String watermarkText = ContactHelper.getWaterMarkText(this);
        if (!TextUtils.isEmpty(watermarkText)) {
            ContactHelper.setWaterMarkText(watermarkText, recyclerView);
        }

        //设置透明
        int color = ContextCompat.getColor(this, R.color.bg_transparent);

        // Makes whichever action bar exists transparent, trying the base action bar first and then
        // the support action bar.
        if (getBaseActionBar() != null) {
            getBaseActionBar().setBackgroundColor(color);
        } else {
            //如果外面有actionbar的情况
            if (getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
            }
        }
    }
}
