/*
 * Shows a list of Item entries handed over through fragment arguments and returns the one the user
 * taps to the hosting activity as a result. Callers start it with one of the actionActivity
 * overloads, which pack the items and empty-page message into a Bundle, or build it with
 * newInstance, which packs only the items. onCreate reads the arguments into fields, and
 * onViewCreated then binds them to the list and the progress overlay, so the view setup depends on
 * that earlier step. A tap copies the item's four fields into an Intent under the KEY_RESULT_*
 * keys, sets RESULT_OK and finishes the activity.
 */
package com.taltevo.android.vendor.modual.servicealliance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.vendor.modual.servicealliance.adapter.SimpleStringChooseAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class SimpleStringChooseFragment extends BaseFragment {

    /**
     * Result extra keys; each one holds one field of the tapped Item, to be read back by whoever
     * launched this screen.
     */
    public static final String KEY_RESULT_CUSTOMERID = "key_result_customerid";
    public static final String KEY_RESULT_ID = "key_result_id";
    public static final String KEY_RESULT_MAIL = "key_result_mail";
    public static final String KEY_RESULT_STRING = "key_result_string";

    private ArrayList<Item> items;

    //需要展示的内容以及空页面提示
    private String emptyMessage;

    private ListView listView;
    private UiProgress progress;

    /**
     * Starts this fragment for a result from another fragment, passing requestCode on so the
     * caller can match the answer; the Activity overload below builds a Bundle with the same keys.
     */
    public static void actionActivity(Fragment fragment, String displayName, String message, ArrayList<Item> items, int requestCode) {
        Bundle args = new Bundle();
        args.putString("displayName", displayName);
        args.putSerializable("key_strings", items);
        args.putString("key_empty_message", message);

        FragmentLaunch.launchForResult(fragment, SimpleStringChooseFragment.class.getName(), args, requestCode);
    }

    /**
     * One selectable row, Serializable so a list of them can travel inside the argument Bundle;
     * the boxed Long fields may be null.
     */
    public static class Item implements Serializable {

        public String string;
        public Long id;
        public String mail;
        public Long customerId;
    }

    /**
     * Runs from onCreate; without arguments both fields stay null, which loadDisplayName later
     * shows as the empty state.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            items = (ArrayList<Item>) bundle.getSerializable("key_strings");
            emptyMessage = bundle.getString("key_empty_message");
        }
    }

    private void loadDisplayName() {
        listView = (ListView) findViewByRes(R.id.choose_provider_list_view);
        SimpleStringChooseAdapter adapter = new SimpleStringChooseAdapter(getContext(),items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The Long fields go in as boxed Serializable values, so a null id or customerId
                // is stored as null instead of being unboxed.
                intent.putExtra(KEY_RESULT_ID, items.get(position).id);
                intent.putExtra(KEY_RESULT_STRING, items.get(position).string);
                intent.putExtra(KEY_RESULT_MAIL, items.get(position).mail);
                intent.putExtra(KEY_RESULT_CUSTOMERID, items.get(position).customerId);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });

        setTitle(displayName);
        progress = new UiProgress(getContext(), null);
        progress.attach((ViewGroup) findViewByRes(R.id.root_layout), listView);
        // A null or empty list shows the empty page with emptyMessage and a retry label;
        // newInstance sets no message, so in that case the message is null.
        if(items != null && items.size() > 0){
            progress.loadingSuccess();
        }else{
            progress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, emptyMessage, getString(R.string.retry));
        }
    }

    /**
     * Builds the fragment directly with only the item list, leaving the empty-page message and
     * title keys unset.
     */
    public static SimpleStringChooseFragment newInstance(ArrayList<Item> items) {
        SimpleStringChooseFragment fragment = new SimpleStringChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_strings", items);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_string_choose, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDisplayName();
    }

    public static void actionActivity(Activity activity, String displayName,String mEmptyMessage , ArrayList<Item> items, int requestCode) {
        Bundle args = new Bundle();
        args.putString("displayName", displayName);
        args.putSerializable("key_strings", items);
        args.putString("key_empty_message", mEmptyMessage);

        FragmentLaunch.launchForResult(activity, SimpleStringChooseFragment.class.getName(), args, requestCode);
    }

}
