/*
 * Read-only fragment that lists the users chosen in a form field. actionActivity packs a title and
 * the users as Gson JSON into the arguments and launches the fragment through FragmentLaunch.
 * onViewCreated unpacks them and then builds a RecyclerView with dividers and a
 * FormSelectedUsersAdapter, so parsing must come first.
 */
package com.taltevo.android.modual.form.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.form.adapter.FormSelectedUsersAdapter;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.PostGeneralFormValueUser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FormSelectedUsersFragment extends BaseFragment {

    private String pageTitle;
    /**
     * Never null after parseArguments, which falls back to an empty list.
     */
    private List<PostGeneralFormValueUser> users;

    private RecyclerView recyclerView;
    private FormSelectedUsersAdapter usersAdapter;

    public static void actionActivity(Context context, String pageTitle, List<PostGeneralFormValueUser> users) {
        Bundle args = new Bundle();
        args.putString("pageTitle", pageTitle);
        // The keys pageTitle and users must match the ones parseArguments reads.
        args.putString("users", GsonHelper.toJson(users));

        FragmentLaunch.launch(context, FormSelectedUsersFragment.class.getName(), args);
    }

    private void loadDisplayName() {
        setTitle(pageTitle);
        recyclerView = (RecyclerView) findViewByRes(R.id.recycler_view);

        // Rows are separated by the layer_list_divider_with_margin_xl drawable.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                1, ContextCompat.getDrawable(getContext(), R.drawable.layer_list_divider_with_margin_xl), false);
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        usersAdapter = new FormSelectedUsersAdapter(users);
        recyclerView.setAdapter(usersAdapter);
    }

    private void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageTitle = bundle.getString("pageTitle");
            String users = bundle.getString("users");
            if (!Utils.isNullString(users)) {
                try {
                    // The anonymous TypeToken keeps the element type, so Gson builds
                    // PostGeneralFormValueUser objects; parse errors are printed and swallowed.
                    this.users = GsonHelper.fromJson(users, new TypeToken<List<PostGeneralFormValueUser>>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Covers missing arguments, an unset string, a failed parse or a null parse result, so the
        // adapter gets an empty list instead of null.
        if (this.users == null) {
            this.users = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_form_selected_users, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the view exists, because loadDisplayName looks up recycler_view and builds
        // the adapter from the parsed users.
        parseArguments();
        loadDisplayName();
    }
}
