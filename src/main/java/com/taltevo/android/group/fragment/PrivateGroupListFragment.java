/*
 * Lists the active private groups from the local group cache and opens the group conversation for
 * a tapped row. Data is loaded once the view exists, a DataSync run is started, and later changes
 * to the group cache URI trigger a reload delayed by 200 ms. The list type comes from the
 * launching intent and only changes what a tap does. The observer is registered when the view is
 * created and unregistered when it is destroyed.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.groups.adapter.NCListAdapter;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupPrivacy;

import java.util.ArrayList;

public class PrivateGroupListFragment extends BaseFragment implements ChangeNotifier.ContentListener {

    /**
     * Both types load the same private-group list. TYPE_NC checks each tapped group's privacy
     * flag, while TYPE_NC_FOR_MSG opens the conversation directly.
     */
    public static final int TYPE_NC = 1;
    // message
    public static final int TYPE_NC_FOR_MSG = 2;
    public static final String KEY_NC_TYPE = "key_nc_type";

    public static void actionActivity(Context context, int type) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", PrivateGroupListFragment.class.getName());
        intent.putExtra(KEY_NC_TYPE, type);

        context.startActivity(intent);
    }

    private FrameLayout layoutRoot;

    private ListView listView;
    private NCListAdapter adapter;

    private UiProgress progress;
    private ChangeNotifier changeNotifier;

    private int ncType = TYPE_NC;
    /**
     * Shared with the adapter by reference, so loadData clears and refills this same list instead
     * of replacing it.
     */
    private ArrayList<GroupDTO> groups = new ArrayList<>();
    private Handler handler = new Handler();

    private Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    public PrivateGroupListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // parseArgument runs here so ncType is set before onViewCreated calls loadData.
        View view = inflater.inflate(R.layout.fragment_nc_list, null);
        setTitle(R.string.ne_contact_nc);
        parseArgument();

        layoutRoot = (FrameLayout) view.findViewById(R.id.layout_root);
        listView = (ListView) view.findViewById(R.id.list_nc);

        adapter = new NCListAdapter(getActivity(), groups);

        listView.setFastScrollEnabled(true);
        // An empty footer view is added to the list.
        listView.addFooterView(new View(getActivity()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        progress = new UiProgress(getActivity(), null);
        // The progress helper attaches to the root layout and the list and switches between
        // loading, empty and content states.
        progress.attach(layoutRoot, listView);
        registerObserver();
        return view;
    }

    @Override
    public void onDestroyView() {
        unregisterObserver();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
        DataSync.startService(getActivity(), 1);
    }

    private void registerObserver() {
        // The notifier is created once and reused if the view is recreated.
        if (changeNotifier == null) {
            changeNotifier = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.CONTENT_NGROUP, this);
        }
        changeNotifier.register();
    }

    private void unregisterObserver() {
        if (changeNotifier != null) {
            changeNotifier.unregister();
        }
    }

    private void loadData() {
        // Guards the delayed reloadTask, which can run after the fragment has been removed.
        if (!isAdded()) {
            return;
        }
        groups.clear();

        // Any other ncType leaves the list empty, which then shows the empty-page state.
        switch (ncType) {
            case TYPE_NC:
            case TYPE_NC_FOR_MSG:
                groups.addAll(GroupCacheSupport.getActiveGroup(getActivity(), GroupPrivacy.PRIVATE));
                break;
        }
        adapter.notifyDataSetChanged();

        if (groups == null || groups.size() == 0) {
            progress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.club_no_groupchat_yet), null);
        } else {
            progress.loadingSuccess();
        }
    }

    private OnMildItemClickListener itemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            GroupDTO group = adapter.getItem(i);

            switch (ncType) {
                case TYPE_NC:
                    // Compares the group's byte privacy flag with the PRIVATE code; non-private
                    // groups only show a toast.
                    if (group.getPrivateFlag().byteValue() == GroupPrivacy.PRIVATE.getCode()) {
                        ConversationActivity.actionConversation(getActivity(), 2, group.getId());
                    } else {
                        ToastManager.showToastShort(getActivity(), "what's this?");
                    }
                    break;
                case TYPE_NC_FOR_MSG:
                    ConversationActivity.actionConversation(getActivity(), 2, group.getId());
                    break;
            }
        }
    };

    @Override
    public void onContentDirty(Uri uri) {

        // Several change events within 200 ms collapse into one reload. For example, notifications
        // 50 ms apart cause a single loadData 200 ms after the last one.
        if (getActivity() == null) {
            return;
        }
        handler.removeCallbacks(reloadTask);
        handler.postDelayed(reloadTask, 200);
    }

    private void parseArgument() {
        // Reads from the activity's intent rather than fragment arguments; a missing extra
        // defaults to TYPE_NC.
        ncType = getActivity().getIntent().getIntExtra(KEY_NC_TYPE, TYPE_NC);
    }
}
