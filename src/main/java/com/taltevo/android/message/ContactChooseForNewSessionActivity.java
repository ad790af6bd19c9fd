/*
 * Lets the user pick several registered contacts and returns them to the caller as a JSON string.
 * The static launchers pass an optional AddressModel and attach list, which onCreate reads before
 * it builds a ContactWidget and a pick bar. onCreate then registers for contact-cache changes and
 * starts two loads: a background read of the local contact cache and a server request for the same
 * scene and organization. Every cache change repeats the background read and posts the result to
 * the main thread. A checked contact is kept in step across selectedContacts, the widget and the
 * pick bar. Confirming copies the Contact items into contactsToInvite, returns them with RESULT_OK
 * and finishes.
 */
package com.taltevo.android.message;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.contacts.widget.view.PickResultBarView;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.rest.user.ListContactsBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.address.ApartmentDTO;
import com.taltevo.rest.ui.user.ListContactsBySceneCommand;
import com.taltevo.rest.ui.user.SceneType;
import com.taltevo.rest.user.AddressUserType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactChooseForNewSessionActivity extends BaseFragmentActivity implements ChangeNotifier.ContentListener {
    /**
     * Only the model goes into the extras. Without a model the bundle is empty, and the activity
     * starts with organizationId and addressUserType both null.
     */
    public static void actionActivityForResult(Activity context, int requestCode, AddressModel addressModel) {
        Bundle bundle = new Bundle();
        if (addressModel != null) {
            bundle.putSerializable("addressModel", addressModel);
        }
        Intent intent = new Intent(context, ContactChooseForNewSessionActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The attach list is stored only when addressModel is non-null. parseArguments also reads it
     * only when the "addressModel" key exists, so with a null model the list is dropped.
     */
    public static void actionActivityForResult(Activity context, int requestCode, AddressModel addressModel, ArrayList<String> attachList) {
        Bundle bundle = new Bundle();
        if (addressModel != null) {
            bundle.putSerializable("addressModel", addressModel);
            bundle.putStringArrayList("key_attach_list", attachList);
        }
        Intent intent = new Intent(context, ContactChooseForNewSessionActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * Same as the Activity overload, but started from a fragment so that the result is delivered
     * to that fragment's onActivityResult.
     */
    public static void actionActivityForResult(Fragment context, int requestCode, AddressModel addressModel, ArrayList<String> attachList) {
        Bundle bundle = new Bundle();
        if (addressModel != null) {
            bundle.putSerializable("addressModel", addressModel);
            bundle.putStringArrayList("key_attach_list", attachList);
        }
        Intent intent = new Intent(context.getContext(), ContactChooseForNewSessionActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }


    private AddressModel addressModel;
    private ArrayList<String> attachList = new ArrayList<>();

    private View footerView;
    private TextView contactsCountView;

    private FrameLayout layoutContainer;
    private PickResultBarView pickResultBarView;
    private Long organizationId;
    private AddressUserType addressUserType;
    private ContactWidget contactWidget;
    /**
     * Typed as Object because the pick bar's delete callback hands back an Object. Entries are
     * added only in onItemCheck, and only Contact items are added.
     */
    private ArrayList<Object> selectedContacts = new ArrayList<>();//选中contact
    /**
     * Filled by inviteToJoinGroup from selectedContacts just before the result is built.
     */
    private ArrayList<Contact> contactsToInvite = new ArrayList<>();//返回给调用方的联系人列表
    /**
     * Created as the activity is constructed on the main thread, so runnables posted from the
     * background cache read run on the UI thread.
     */
    private Handler handler = new Handler();

    private ChangeNotifier changeNotifier;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_choose_for_new_session);
        // The order matters. parseArguments sets addressUserType, which initViews uses to choose
        // the widget type. initViews creates contactWidget and pickResultBarView, which
        // initListener then attaches listeners to. loadData runs last, once the views exist.
        parseArguments();
        initViews();
        initListener();
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (null != changeNotifier) {
            // changeNotifier is still null if onCreate stopped before initListener, so it is
            // unregistered only when it was created.
            changeNotifier.unregister();
        }
        super.onDestroy();
    }

    private void initViews() {
        if (addressModel != null && !Utils.isNullString(addressModel.getName()))
            setTitle(addressModel.getName());
        layoutContainer = findViewById(R.id.layout_container);
        footerView = LayoutInflater.from(this).inflate(R.layout.list_footer_contacts_count, null);
        contactsCountView = footerView.findViewById(R.id.contacts_count);
        // The ORGANIZATION address type shows the enterprise multi-choose list. Any other type, or
        // no type at all, shows the neighbor multi-choose list.
        if (null != addressUserType && addressUserType == AddressUserType.ORGANIZATION) {
            contactWidget = new ContactWidget(this, ContactViewType.ENTERPRISECONTACT_MULTICHOOSE ,false);
        } else {
            contactWidget = new ContactWidget(this, ContactViewType.NEIGHBOR_MULTICHOOSE ,false);
        }
        contactWidget.addFooter(footerView);
        contactWidget.setIndexBarVisibility(true);
        contactWidget.setAttachList(attachList);
        layoutContainer.addView(contactWidget.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts with an empty map so the list and the count footer show before cached data
        // arrives.
        setContacts(new HashMap<>());

        FrameLayout footerContainer = findViewById(R.id.layout_pickresult_container);
        pickResultBarView = new PickResultBarView(this);
        footerContainer.addView(pickResultBarView.getView());
    }

    private void initListener() {
        // 通过ChangeNotifier监听联系人缓存变化
        changeNotifier = new ChangeNotifier(this, CacheProvider.CacheUri.CONTACT, this).register();
        contactWidget.setOnItemListener(onItemListener);
        pickResultBarView.setOnPickBarListener(onPickBarListener);
    }

    private void parseArguments() {
        Bundle args = getIntent().getExtras();
        // Nothing is read unless the "addressModel" key is present. The model's id becomes
        // organizationId, and its type code becomes addressUserType.
        if (args != null && args.containsKey("addressModel")) {
            addressModel = (AddressModel) args.getSerializable("addressModel");
            if (addressModel != null) {
                organizationId = addressModel.getId();
                addressUserType = AddressUserType.fromCode(addressModel.getType());
            }
            ArrayList<String> attachList = args.getStringArrayList("key_attach_list");
            if (attachList != null) {
                this.attachList.addAll(attachList);
            }
        }

    }

    private void loadData() {
        // setupActionBar starts the background cache read and clearFixedOrientation sends the
        // server request. The cache read does not wait for the response; later cache-change
        // notifications call the read again.
        setupActionBar();
        clearFixedOrientation();
    }

    /**
     * 从服务器请求联系人列表
     */
    private void clearFixedOrientation(){
        // The command carries the current scene token and organizationId, which may be null when
        // no model was passed.
        ListContactsBySceneCommand cmd = new ListContactsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setOrganizationId(organizationId);
        executeRequest(new ListContactsBySceneRequest(this, cmd).call());
    }

    private void setupActionBar() {
        fixLocaleOnNougat();
    }

    private void setContacts(Map<String, List<Contact>> contacts) {
        if (null == contacts) {
            contacts = new HashMap<String, List<Contact>>();
        }
        // setContacts turns a null map into an empty one. The footer count is read from the widget
        // after setData, so it matches what the list shows.
        contactWidget.setIndexBarVisibility(true);
        contactWidget.setData(contacts);
        contactsCountView.setText(getString(R.string.total_count, contactWidget.getCount()));
    }

    /**
     * 在后台线程从缓存读取联系人，再回到主线程显示
     */
    private void fixLocaleOnNougat() {
        // WeakAsyncTask is given the activity as its target. onPostExecute does nothing, because
        // the result is delivered through the handler instead.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this) {

            @Override
            protected Object doInBackground(Object target, Object... params) {
                // Locking on the activity makes overlapping reloads read the cache one at a time,
                // for example when several cache-change notifications arrive close together.
                synchronized (ContactChooseForNewSessionActivity.this) {

                    // activity maybe finished
                    if (isFinishing()) return null;

                    // The cache is looked up with the api key from redirectToMainIfNeeded, so it
                    // finds the list stored for this scene token and organization id. A null map
                    // keeps the list currently shown.
                    final Map<String, List<Contact>> contactMap = ContactCache.getDataMap(ContactChooseForNewSessionActivity.this, redirectToMainIfNeeded());
                    if (contactMap == null) return null;

                    // setContacts touches views, so it is posted to the main-thread handler rather
                    // than called on this background thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setContacts(contactMap);
                        }
                    });
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object target, Object o) {

            }
        });
    }

    private String redirectToMainIfNeeded() {
        // Builds the same command as clearFixedOrientation, so getApiKey gives the key that
        // matches the server request.
        ListContactsBySceneCommand cmd = new ListContactsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setOrganizationId(organizationId);
        ListContactsBySceneRequest request = new ListContactsBySceneRequest(this, cmd);
        return request.getApiKey();
    }

    public void addToPickView(Object o) {
        if (o == null) {
            return;
        }
        // Each item gets a background colour from its id modulo the length of
        // Constant.BACKGROUNDS. For example, with five backgrounds, id 12 picks index 2.
        long id = 0;
        String avatarUrl = "";
        int avatarDefaultResId = R.drawable.user_avatar_icon;
        // An ApartmentDTO uses its address id and the family avatar with no URL. A Contact uses
        // its own id and avatar URL. Any other object keeps id 0 and the default user avatar.
        if (o instanceof ApartmentDTO) {
            id = ((ApartmentDTO) o).getAddressId();
            avatarDefaultResId = R.drawable.default_avatar_family;
        } else if (o instanceof Contact) {
            id = ((Contact) o).getId();
            avatarUrl = ((Contact) o).getAvatar();
        }
        pickResultBarView.addElement(o,
                avatarUrl,
                Constant.BACKGROUNDS[(int) (id % Constant.BACKGROUNDS.length)],
                avatarDefaultResId);
    }

    public void removeFromPickView(Object o) {
        pickResultBarView.delElement(o);
    }

    public void inviteToJoinGroup() {
        // Only Contact entries are copied; anything else in the selection is skipped.
        for (Object o: selectedContacts) {
            if (o != null && o instanceof Contact) {
                contactsToInvite.add((Contact)o);
            }
        }
    }

    private ContactWidget.OnItemListener onItemListener = new ContactWidget.OnItemListener() {
        @Override
        public void onItemClick(int section, long position, Contact item) {

        }

        @Override
        public void onItemCheck(int section, Contact item, boolean checked) {
            // Only contacts with a positive user id can be selected. Tapping one toggles it, and
            // the check mark, the selection list and the pick bar are updated together so they
            // stay in step.
            if (item != null && item.getUserId() != null && item.getUserId() > 0) {
                if (selectedContacts.contains(item)) {
                    selectedContacts.remove(item);
                    contactWidget.unCheckContact(item);
                    removeFromPickView(item);
                } else {
                    selectedContacts.add(item);
                    contactWidget.checkContact(item);
                    addToPickView(item);
                }

            } else {

                new AlertDialog.Builder(ContactChooseForNewSessionActivity.this)
                        .setMessage(R.string.contacts_unregister_hint)
                        .setPositiveButton(R.string.contacts_i_know, null).create().show();
                // 未注册时，不可选择

            }
        }

        @Override
        public void onItemLongClick(int section, long position, Contact item) {

        }
    };


    private PickResultBarView.OnPickBarListener onPickBarListener = new PickResultBarView.OnPickBarListener() {
        @Override
        public void onConfirm() {
            // With nothing selected, a hint toast appears and the activity stays open. The family
            // scene gets its own hint text.
            if (selectedContacts.isEmpty()) {
                final SceneType sceneType = SceneType.fromCode(SceneHelper.getSceneType());
                if (sceneType != null && sceneType == SceneType.FAMILY) {
                    ToastManager.showToastShort(ContactChooseForNewSessionActivity.this, R.string.toast_add_family_introduce);
                } else {
                    ToastManager.toast(ContactChooseForNewSessionActivity.this, R.string.toast_contact_choose);
                }
            } else {
                // With at least one contact selected, the result is built and the activity
                // finishes.
                isWindowTranslucent();
            }

        }

        @Override
        public void onDelElement(Object o) {
            // pickResultBarView 回删操作 需要同步更新 adapter数据源与界面
            selectedContacts.remove(o);
            // The object is removed from selectedContacts whatever its type, but only a Contact is
            // unchecked in the widget.
            if (null != contactWidget && o instanceof Contact) {
                contactWidget.unCheckContact((Contact) o);
            }
        }
    };

    @Override
    public void onContentDirty(Uri uri) {
        // Any change under the contact cache URI repeats the background cache read, which
        // refreshes the list.
        fixLocaleOnNougat();
    }

    /** 准备邀请进群的用户列表 */
    private void isWindowTranslucent() {
        inviteToJoinGroup();
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the selected contacts as a JSON string under "key_contact_choose_list"
        // in the result extras.
        bundle.putString("key_contact_choose_list", GsonHelper.toJson(contactsToInvite));

        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
