/*
 * A debug screen with two OA demo entries: a contacts picker demo and an associates debug
 * activity. onCreateView only inflates the layout. onViewCreated then looks up both TextViews and
 * attaches one shared MildClickListener, which dispatches on the clicked view id. The lookups rely
 * on the view already existing, which is why they run in onViewCreated and not in onCreate.
 */
package com.taltevo.android.developer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.associates.activity.AssociatesDebugActivity;
import com.taltevo.android.oa.contacts.activity.OAContactsDemoActivity;
import com.taltevo.android.sdk.widget.MildClickListener;

public class OADemoFragment extends BaseFragment {

    private TextView contactsSelectView;
    private TextView associatesView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("OA Demo");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_oa_demo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        findViews();
        // This step only attaches the shared click listener to both views. It must follow
        // findViews because it dereferences both fields, which are null until findViews sets them.
        loadDisplayName();
    }

    private void loadDisplayName() {
        contactsSelectView.setOnClickListener(clickListener);
        associatesView.setOnClickListener(clickListener);
    }

    private void findViews() {
        contactsSelectView = (TextView) findViewByRes(R.id.tv_oa_contacts_select);
        associatesView = (TextView) findViewByRes(R.id.tv_oa_associates);
    }

    /**
     * The listener is created as a field initialiser, so it already exists when loadDisplayName
     * attaches it during onViewCreated.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_oa_contacts_select) {
                // Passes the organisation id from WorkbenchHelper together with a fixed 0 as the
                // third argument.
                OAContactsDemoActivity.actionActivity(getContext(), WorkbenchHelper.getOrgId(), 0);
            } else if (id == R.id.tv_oa_associates) {
                AssociatesDebugActivity.actionActivity(getContext());
            }
        }
    };
}
