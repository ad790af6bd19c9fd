/*
 * Lets the user pick one item from a list (a company address site, a door group, an owner, a
 * project, a building or a floor) and hands the choice back to the caller. The choose type and
 * target id arrive as intent extras. onCreate reads them, wires the list and title, then fills the
 * shared chooseModels list for that type. Sites, owners, projects and floors come from local
 * caches or a count right away, while groups and buildings are fetched over REST and appended in
 * onRestComplete. A tap finishes with RESULT_OK carrying the row's name and id, plus floorNum for
 * buildings, and the site type also posts a ChooseEvent.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.AclinkGroupDTO;
import com.taltevo.aclink.rest.aclink.ListBuildingsForAppRequest;
import com.taltevo.aclink.rest.aclink.ListDoorGroupCommand;
import com.taltevo.aclink.rest.aclink.ListDoorGroupNewRequest;
import com.taltevo.aclink.rest.aclink.ListDoorGroupNewRestResponse;
import com.taltevo.aclink.rest.aclink.ListDoorGroupResponse;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.cache.CommunityCache;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.adapter.AclinkChooseAdapter;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ChooseEvent;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model.ChooseModel;
import com.taltevo.android.vendor.module.aclink.main.common.model.AccessCategory;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.community.BuildingStatisticsForAppDTO;
import com.taltevo.rest.community.ListBuildingsForAppCommand;
import com.taltevo.rest.community.ListBuildingsForAppResponse;
import com.taltevo.rest.community.ListBuildingsForAppRestResponse;
import com.taltevo.rest.community.ListCommunitiesByOrgIdResponse;
import com.taltevo.rest.community.ListCommunitiesByOrgIdRestResponse;
import com.taltevo.rest.user.AddressSiteDTO;
import com.taltevo.rest.user.AddressUserDTO;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AclinkChooseActivity extends BaseFragmentActivity implements RestCallback {
    /**
     * Choose-type codes carried in the "type" extra; each one selects which loader fills the list,
     * which title is shown and what a tap returns.
     */
    public static final int TYPE_CHOOSE_COMPANY_SITE = 1;//选择公司site
    public static final int TYPE_CHOOSE_ACLINK_GROUP = 2;//选择分组
    public static final int TYPE_CHOOSE_OWNER_BT = 3;//选择安装位置(bt)
    public static final int TYPE_CHOOSE_OWNER_QR = 4;//选择安装位置(qr)
    public static final int TYPE_CHOOSE_PROJECT = 5;//选择项目
    public static final int TYPE_CHOOSE_BUILDING = 6;//选择楼栋
    public static final int TYPE_CHOOSE_FLOOR = 7;//选择楼层

    private TextView tipsView;
    private ListView listView;
    private AclinkChooseAdapter adapter;
    /**
     * Backing list shared by the adapter, the loaders and the REST callback; each change is
     * followed by adapter.notifyDataSetChanged() so the ListView redraws.
     */
    private ArrayList<ChooseModel> chooseModels = new ArrayList<>();

    private BleDevice device;
    private int chooseType;
    /**
     * Meaning depends on the type: an address id for sites, the owner id for groups, a community
     * id for buildings; 0 when the extra is absent.
     */
    private long targetId;
    /**
     * Sent with the door-group command, and for the owner types 0 picks the project title while
     * any other value picks the company title.
     */
    private byte ownerType;
    /**
     * Read from "floor_num" and used only by the floor type to decide how many floor rows to
     * build.
     */
    private int floorCount;

    /**
     * Starts the chooser without asking for a result, so the result set on tap goes nowhere; the
     * site type still reports its choice through the ChooseEvent.
     */
    public static void actionActivity(Context context, BleDevice device, byte ownerType, long targetId, int chooseType) {
        Intent intent = new Intent(context, AclinkChooseActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("type", chooseType);
        intent.putExtra("id", targetId);
        intent.putExtra("owner_type", ownerType);
        context.startActivity(intent);
    }

    /**
     * Same extras as actionActivity, but started for a result, so the caller's onActivityResult
     * receives the chosen name and id under requestCode.
     */
    public static void actionActivityForRequest(Activity activity, int requestCode, BleDevice device, byte ownerType, long targetId, int chooseType) {
        Intent intent = new Intent(activity, AclinkChooseActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("type", chooseType);
        intent.putExtra("owner_type", ownerType);
        intent.putExtra("id", targetId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the intent without starting it and sets no device extra. device then stays null, so
     * the owner types load no rows from an intent made here.
     */
    public static Intent actionActivityForRequest(Context context, byte ownerType, long targetId, int chooseType) {
        Intent intent = new Intent(context, AclinkChooseActivity.class);
        intent.putExtra("type", chooseType);
        intent.putExtra("owner_type", ownerType);
        intent.putExtra("id", targetId);
        return intent;
    }

    /**
     * Floor variant: only type and floor_num are set, so targetId and ownerType fall back to 0 in
     * parseArguments.
     */
    public static void actionActivityForRequest(Activity activity, int requestCode, int floorNum, int chooseType) {
        Intent intent = new Intent(activity, AclinkChooseActivity.class);
        intent.putExtra("type", chooseType);
        intent.putExtra("floor_num", floorNum);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_aclink_choose);

        // The guard matters because EventBus throws if the same subscriber registers twice;
        // onDestroy undoes this registration.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();

        // Order matters: parseArguments sets chooseType and device, which the title and tips logic
        // reads, and redirectToMainIfNeeded creates the adapter that every loader in loadData
        // notifies.
        parseArguments();
        redirectToMainIfNeeded();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Binds the views, attaches an adapter over chooseModels, installs the tap handler and sets
     * the title from chooseType; it loads no data itself.
     */
    private void redirectToMainIfNeeded() {
        tipsView = findViewById(R.id.tv_tips);
        listView = findViewById(R.id.listview);
        adapter = new AclinkChooseAdapter(this, chooseModels);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The row position indexes chooseModels directly because the adapter is built over
            // that same list.
            final ChooseModel model = chooseModels.get(position);
            // The owner types 3 and 4 match no branch here, so a tap in those modes sets no result
            // and the screen stays open.
            if (chooseType == TYPE_CHOOSE_COMPANY_SITE) {
                // Only the site type also broadcasts the choice, so a screen opened through
                // actionActivity still learns what was picked.
                EventBus.getDefault().post(new ChooseEvent(model));
                Intent intent = new Intent();
                intent.putExtra("name", model.getName());
                intent.putExtra("id", model.getId());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (chooseType == TYPE_CHOOSE_ACLINK_GROUP) {
                Intent intent = new Intent();
                intent.putExtra("name", model.getName());
                intent.putExtra("id", model.getId());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (chooseType == TYPE_CHOOSE_PROJECT) {
                Intent intent = new Intent();
                intent.putExtra("name", model.getName());
                intent.putExtra("id", model.getId());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (chooseType == TYPE_CHOOSE_BUILDING) {
                Intent intent = new Intent();
                intent.putExtra("name", model.getName());
                intent.putExtra("id", model.getId());
                // The cast relies on the building response storing the floor count as an Integer
                // in data; a building with no floor number carries 0.
                intent.putExtra("floorNum", ((Integer)model.getData()).intValue());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (chooseType == TYPE_CHOOSE_FLOOR) {
                Intent intent = new Intent();
                intent.putExtra("name", model.getName());
                intent.putExtra("id", model.getId());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        if (chooseType == TYPE_CHOOSE_COMPANY_SITE) {
            setTitle(R.string.aclink_active_label_office);
        } else if (chooseType == TYPE_CHOOSE_ACLINK_GROUP) {
            setTitle(R.string.aclink_active_join_group);
            // Group tips are shown only when a device was passed and it asks for them; otherwise
            // the tips view keeps its layout visibility.
            if (device != null) {
                if (device.shouldShowGroupTips()) {
                    tipsView.setVisibility(View.VISIBLE);
                }
            }
        } else if (chooseType == TYPE_CHOOSE_OWNER_BT || chooseType == TYPE_CHOOSE_OWNER_QR) {
            if (ownerType == 0) {//项目
                setTitle(R.string.aclink_choose_project);
            } else {//公司
                setTitle(R.string.aclink_choose_company);
            }
        } else if (chooseType == TYPE_CHOOSE_PROJECT) {
            setTitle(R.string.aclink_active_label_project);
        } else if (chooseType == TYPE_CHOOSE_BUILDING) {
            setTitle(R.string.aclink_active_building);
        } else if (chooseType == TYPE_CHOOSE_FLOOR) {
            setTitle(R.string.aclink_active_floor);
        }
    }

    /**
     * Dispatches on chooseType to the loader for that mode. Type 0, which is what a missing extra
     * gives, matches no branch, so the list stays empty.
     */
    private void loadData() {
        if (chooseType == TYPE_CHOOSE_COMPANY_SITE) {
            loadAddressSites(targetId);
        } else if (chooseType == TYPE_CHOOSE_ACLINK_GROUP) {
            // Starts the asynchronous door-group request; its rows arrive later in onRestComplete
            // under request id 1.
            clearFixedOrientation();
        } else if (chooseType == TYPE_CHOOSE_OWNER_BT || chooseType == TYPE_CHOOSE_OWNER_QR) {
            loadCategories(device);
        } else if (chooseType == TYPE_CHOOSE_PROJECT) {
            fixLocaleOnNougat();
        } else if (chooseType == TYPE_CHOOSE_BUILDING) {
            // Starts the asynchronous building request; its rows arrive later in onRestComplete
            // under request id 3.
            setupActionBar();
        } else if (chooseType == TYPE_CHOOSE_FLOOR) {
            isWindowTranslucent();
        }
    }

    private void parseArguments() {
        Intent intent = getIntent();
        device = intent.getParcelableExtra("device");
        // Every missing extra defaults to 0; for "type" that value matches no choose type.
        chooseType = intent.getIntExtra("type", 0);
        targetId = intent.getLongExtra("id", 0);
        ownerType = intent.getByteExtra("owner_type", (byte) 0);
        floorCount = intent.getIntExtra("floor_num", 0);

        Timber.i("%s....", targetId);
    }


    /**
     * Fills the list with the address's sites, parsed from the cached JSON of the address user. If
     * the address or its JSON is missing, or no site has an id, a single default-address row with
     * id 0 is shown instead, so this type never shows an empty list.
     */
    private void loadAddressSites(long id) {
        AddressModel model = AddressCache.getAddressById(this, id);
        if (model == null || Utils.isNullString(model.getAddressJson())) {
            ChooseModel chooseModel = new ChooseModel();
            chooseModel.setId(0);
            chooseModel.setName(getString(R.string.aclink_default_address));
            chooseModels.add(chooseModel);
            adapter.notifyDataSetChanged();
            return;
        }

        AddressUserDTO user = GsonHelper.fromJson(model.getAddressJson(), AddressUserDTO.class);
        Timber.i(model.getAddressJson());
        if (user.getAddressSiteDtos() != null) {
            List<AddressSiteDTO> sites = user.getAddressSiteDtos();
            if (sites != null && sites.size() > 0) {
                for (AddressSiteDTO site : sites) {
                    // Sites without an id are skipped; a site with a null name still gets a row,
                    // labelled with the unknown string.
                    if (site.getId() == null) {
                        continue;
                    }
                    ChooseModel chooseModel = new ChooseModel();
                    chooseModel.setId(site.getId());
                    chooseModel.setName(site.getName() == null ? getString(R.string.aclink_unknown) : site.getName());
                    chooseModels.add(chooseModel);
                }
            }
        }
        if(chooseModels == null || chooseModels.size() == 0){
            ChooseModel chooseModel = new ChooseModel();
            chooseModel.setId(0);
            chooseModel.setName(getString(R.string.aclink_default_address));
            chooseModels.add(chooseModel);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Requests the door groups of owner (targetId, ownerType) with request id 1 so onRestComplete
     * can tell its response apart. The progress shown here stays up until onRestComplete or
     * onRestError hides it.
     */
    private void clearFixedOrientation() {
        showProgress(R.string.aclink_loading);
        ListDoorGroupCommand cmd = new ListDoorGroupCommand();
        cmd.setOwnerId(targetId);
        cmd.setOwnerType(ownerType);
        RestRequestBase request = new ListDoorGroupNewRequest(this, cmd);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Builds one row per cached address first (owner type 1, named through the company tag
     * string), then one per cached community (owner type 0, in pinyin order), keeping the owner
     * type in data. Without a device nothing happens, and the list is replaced only when at least
     * one row was found.
     */
    private void loadCategories(BleDevice device) {
        if (device == null) {
            return;
        }

        ArrayList<AccessCategory> categories = new ArrayList<>();

        List<AddressModel> models = AddressCache.getAll(this);
        List<CommunityModel> projects = CommunityCache.getAllOrderByPinyin(this);

        if (models != null && models.size() > 0) {
            for (AddressModel model : models) {
                if (model == null) {
                    continue;
                }
                AccessCategory category = new AccessCategory();
                category.setName(getString(R.string.aclink_qrcode_company_tag, model.getDisplayName()));
                category.setId(model.getId());
                category.setOwnerType((byte) 1);
                categories.add(category);
            }
        }

        if (projects != null && projects.size() > 0) {
            for (CommunityModel model : projects) {
                if (model == null) {
                    continue;
                }
                AccessCategory category = new AccessCategory();
                category.setName(model.getName());
                category.setId(model.getId());
                category.setOwnerType((byte) 0);
                categories.add(category);
            }
        }

        if (categories.size() > 0) {
            chooseModels.clear();
            for(AccessCategory category : categories){
                ChooseModel chooseModel = new ChooseModel();
                chooseModel.setName(category.getName());
                chooseModel.setId(category.getId());
                chooseModel.setData(category.getOwnerType());
                chooseModels.add(chooseModel);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the buildings of community targetId with request id 3, behind a progress indicator
     * that onRestComplete or onRestError hides.
     */
    private void setupActionBar() {
        showProgress(R.string.aclink_loading);
        ListBuildingsForAppCommand cmd = new ListBuildingsForAppCommand();
        cmd.setCommunityId(targetId);
        RestRequestBase request = new ListBuildingsForAppRequest(this, cmd);
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Makes one row per floor with ids from 0 up to floorCount-1, each named by the floor-number
     * string; for example, floorCount 3 gives rows 0, 1 and 2. A count of 0 still yields a single
     * row for floor 0.
     */
    private void isWindowTranslucent() {
        if (floorCount != 0) {
            for (int i = 0; i < floorCount; i++) {
                ChooseModel chooseModel = new ChooseModel();
                chooseModel.setId(i);
                chooseModel.setName(getString(R.string.aclink_floor_number, i));
                chooseModels.add(chooseModel);
            }
        } else {
            ChooseModel chooseModel = new ChooseModel();
            chooseModel.setId(0);
            chooseModel.setName(getString(R.string.aclink_floor_number, 0));
            chooseModels.add(chooseModel);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Same as the community half of loadCategories: one row per cached community in pinyin order
     * with owner type 0 in data, but it needs no device.
     */
    private void fixLocaleOnNougat() {
        ArrayList<AccessCategory> categories = new ArrayList<>();

        List<CommunityModel> projects = CommunityCache.getAllOrderByPinyin(this);
        if (projects != null && projects.size() > 0) {
            for (CommunityModel model : projects) {
                if (model == null) {
                    continue;
                }
                AccessCategory category = new AccessCategory();
                category.setName(model.getName());
                category.setId(model.getId());
                category.setOwnerType((byte) 0);
                categories.add(category);
            }
        }

        if (categories.size() > 0) {
            chooseModels.clear();
            for(AccessCategory category : categories){
                ChooseModel chooseModel = new ChooseModel();
                chooseModel.setName(category.getName());
                chooseModel.setId(category.getId());
                chooseModel.setData(category.getOwnerType());
                chooseModels.add(chooseModel);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Routes each response by the id set when its request was built. Each branch hides the
     * progress and returns false on a null response; otherwise it appends rows and the method
     * returns true.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        int id = request.getId();
        if (id == 1) {
            hideProgress();
            if (response == null) {
                return false;
            }

            ListDoorGroupNewRestResponse listDoorGroupNewRestResponse = (ListDoorGroupNewRestResponse) response;
            ListDoorGroupResponse tmp = listDoorGroupNewRestResponse.getResponse();
            if (tmp != null) {
                List<AclinkGroupDTO> groups = tmp.getGroup();
                tmp.getNextPageAnchor();
                if (groups != null && groups.size() > 0) {
                    for (AclinkGroupDTO groupDTO : groups) {
                        ChooseModel chooseModel = new ChooseModel();
                        chooseModel.setId(groupDTO.getGroupId());
                        chooseModel.setName(groupDTO.getGroupName());
                        chooseModels.add(chooseModel);
                    }
                }
            }
            // A "none" row with id 0 is inserted at index 0 after the groups are added, so it
            // comes first even when the server sent no groups or no response body.
            ChooseModel chooseModel = new ChooseModel();
            chooseModel.setId(0);
            chooseModel.setName(getString(R.string.aclink_null));
            chooseModels.add(0, chooseModel);
            adapter.notifyDataSetChanged();
        } else if (id == 2) {
            hideProgress();
            if (response == null) {
                return false;
            }

            ListCommunitiesByOrgIdRestResponse tmp = (ListCommunitiesByOrgIdRestResponse) response;
            ListCommunitiesByOrgIdResponse communitiesResponse = tmp.getResponse();
            if (communitiesResponse != null) {
                List<CommunityDTO> infos = communitiesResponse.getList();
                if (infos != null && infos.size() > 0) {
                    for (CommunityDTO info : infos) {
                        ChooseModel chooseModel = new ChooseModel();
                        chooseModel.setId(info.getId());
                        chooseModel.setName(info.getName());
                        chooseModel.setData(info);
                        chooseModels.add(chooseModel);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (id == 3) {
            hideProgress();
            if (response == null) {
                return false;
            }

            ListBuildingsForAppRestResponse listBuildingsForAppRestResponse = (ListBuildingsForAppRestResponse) response;
            ListBuildingsForAppResponse buildingsResponse = listBuildingsForAppRestResponse.getResponse();
            if (buildingsResponse != null) {
                List<BuildingStatisticsForAppDTO> buildings = buildingsResponse.getResults();
                if (buildings != null && buildings.size() > 0) {
                    for (BuildingStatisticsForAppDTO dto : buildings) {
                        ChooseModel chooseModel = new ChooseModel();
                        chooseModel.setId(dto.getBuildingId());
                        chooseModel.setName(dto.getBuildingName());
                        // The floor count is boxed as an Integer, which the building tap handler
                        // unboxes; a null floor number becomes 0.
                        chooseModel.setData(dto.getFloorNumber() == null ? 0 : dto.getFloorNumber().intValue());
                        chooseModels.add(chooseModel);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    /**
     * Only clears the progress; the list keeps whatever rows it already had.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        hideProgress();
        return false;
    }
}
