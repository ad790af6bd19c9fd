/*
 * Read-only fragment that lists a form's file attachments. actionActivity packs a title and the
 * attachments as Gson JSON into the arguments and launches the fragment through FragmentLaunch.
 * onViewCreated unpacks them and then builds a RecyclerView with dividers and a
 * FormAttachmentAdapter, so parsing must come first.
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
import com.taltevo.android.modual.form.adapter.FormAttachmentAdapter;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.PostGeneralFormFileValueItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FormAttachmentsFragment extends BaseFragment {

    private String pageTitle;
    /**
     * Stays null when the argument is missing, unset by Utils.isNullString or fails to parse, and
     * is then passed to the adapter as null.
     */
    private List<PostGeneralFormFileValueItem> attachments;

    private RecyclerView recyclerView;
    private FormAttachmentAdapter attachmentAdapter;

    public static void actionActivity(Context context, String pageTitle, List<PostGeneralFormFileValueItem> attachments) {
        Bundle args = new Bundle();
        args.putString("pageTitle", pageTitle);
        // The keys pageTitle and attachments must match the ones parseArguments reads.
        args.putString("attachments", GsonHelper.toJson(attachments));

        FragmentLaunch.launch(context, FormAttachmentsFragment.class.getName(), args);
    }

    private void loadDisplayName() {
        setTitle(pageTitle);
        recyclerView = (RecyclerView) findViewByRes(R.id.recycler_view);

        // Rows are separated by the layer_list_divider_with_margin_xl drawable.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                1, ContextCompat.getDrawable(getContext(), R.drawable.layer_list_divider_with_margin_xl), false);
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        attachmentAdapter = new FormAttachmentAdapter(attachments);
        recyclerView.setAdapter(attachmentAdapter);
    }

    private void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageTitle = bundle.getString("pageTitle");
            String attachments = bundle.getString("attachments");
            if (!Utils.isNullString(attachments)) {
                try {
                    // The anonymous TypeToken keeps the element type, so Gson builds
                    // PostGeneralFormFileValueItem objects; parse errors are printed and
                    // swallowed.
                    this.attachments = GsonHelper.fromJson(attachments, new TypeToken<List<PostGeneralFormFileValueItem>>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_form_attachments, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the view exists, because loadDisplayName looks up recycler_view and builds
        // the adapter from the parsed field.
        parseArguments();
        loadDisplayName();
    }
}
