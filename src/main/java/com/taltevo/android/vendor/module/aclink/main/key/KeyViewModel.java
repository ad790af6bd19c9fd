/*
 * Holds the state of one door-key screen and a paged list of the user's keys as chains of
 * LiveData. A door authorization given to setDoorAuthLiteDTO feeds mappings for the door name,
 * owner, type and id. The id drives a key-detail fetch through KeyDataRepository, and the fetched
 * response fans out into 1/0 feature flags, counts, lists that default to empty, QR data and a
 * summary model. Separately, setPageAnchor drives a paged fetch whose result becomes the key list
 * and the next anchor. Mapped values are computed only while something observes them, so getters
 * built on getValue return null until then.
 */
package com.taltevo.android.vendor.module.aclink.main.key;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.aclink.rest.aclink.AclinkFormTitlesDTO;
import com.taltevo.aclink.rest.aclink.AclinkKeyExtraActionsDTO;
import com.taltevo.aclink.rest.aclink.DoorAccessQRKeyDTO;
import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoResponse;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoRestResponse;
import com.taltevo.aclink.rest.aclink.KeyAuthInfoDTO;
import com.taltevo.aclink.rest.aclink.ListUserAuthRestResponse;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.key.model.ExtraKeyAuthInfoModel;

import kotlin.text.StringsKt;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class KeyViewModel
        extends AndroidViewModel {

    public KeyViewModel(Application application) {
        super(application);
    }

    /**
     * 门禁的权限和状态
     */
    private final MutableLiveData<DoorAuthLiteDTO> doorAuthLiteSource = new MutableLiveData<>();

    /**
     * Returns the same object as doorAuthLiteSource, so a value set through it reaches the same
     * mappings as setDoorAuthLiteDTO.
     */
    public final MutableLiveData<DoorAuthLiteDTO> getData() {
        return data;
    }

    /**
     * Fields initialize in textual order, and each mapping below reads its source field during
     * construction. A source must therefore be declared above anything derived from it; otherwise
     * the compiler rejects the forward reference.
     */
    private final MutableLiveData<DoorAuthLiteDTO> data = doorAuthLiteSource;

    public final LiveData<String> getDoorName() {
        return doorName;
    }

    /**
     * Maps a missing door name to an empty string. The authorization itself must not be null,
     * because it is dereferenced without a check, and the owner, type and id mappings below do the
     * same.
     */
    private final LiveData<String> doorNameLive = Transformations.map(data, (it) -> {
        DoorAuthLiteDTO transform = it;
        return null != transform.getDoorName() ? transform.getDoorName() : "";
    });

    private final LiveData<String> doorName = doorNameLive;

    public final LiveData<String> getOwnerName() {
        return ownerName;
    }

    private final LiveData<String> ownerNameLive = Transformations.map(doorAuthLiteSource, (it) -> {
        DoorAuthLiteDTO transform = it;
        return null != transform.getOwnerName() ? transform.getOwnerName() : "";
    });

    private final LiveData<String> ownerName = ownerNameLive;

    public final LiveData<Byte> getAuthType() {
        return authType;
    }

    /**
     * An absent auth type becomes 0.
     */
    private final LiveData<Byte> authTypeLive = Transformations.map(doorAuthLiteSource, (it) -> {
        DoorAuthLiteDTO transform = it;
        return null != transform.getAuthType() ? transform.getAuthType() : 0;
    });

    private final LiveData<Byte> authType = authTypeLive;

    public final LiveData<Long> getAuthId() {
        return authId;
    }

    /**
     * An absent id becomes 0, and that 0 still flows into the key-detail fetch, e.g. an
     * authorization with no id requests details for id 0.
     */
    private final LiveData<Long> authIdLive = Transformations.map(doorAuthLiteSource, (it) -> {
        DoorAuthLiteDTO transform = it;
        return null != transform.getId() ? transform.getId() : 0;
    });

    private final LiveData<Long> authId = authIdLive;

    /**
     * Each call, even with the same authorization, re-emits the id and so starts a new key-detail
     * request while the chain is observed. setValue must run on the main thread.
     */
    public final void setDoorAuthLiteDTO(DoorAuthLiteDTO doorAuthLiteDTO) {
        doorAuthLiteSource.setValue(doorAuthLiteDTO);
    }
    
    /**
     * 用户钥匙详情返回结果
     */
    private final LiveData<Result<GetUserKeyInfoRestResponse>> restResult = Transformations.switchMap(authId, (it) -> {
        // switchMap drops the previous request's LiveData when a new id arrives, so a slow earlier
        // response cannot overwrite the current one.
        long authId = it;
        return KeyDataRepository.INSTANCE.getUserKeyInfo(getApplication(), authId);
    });

    public final LiveData<Result<GetUserKeyInfoRestResponse>> getRestResult() {
        return restResult;
    }

    public final DoorAuthLiteDTO getDoorAuthLiteDTO() {
        return doorAuthLiteSource.getValue();
    }
    
    /**
     * 用户钥匙详情
     */
    private final LiveData<GetUserKeyInfoResponse> userKeyInfo = Transformations.switchMap(restResult, (it) -> {
        Result<GetUserKeyInfoRestResponse> result = it;
        // Starts at null so a failed result still emits null downstream, which the mappings below
        // turn into 0 flags, false support and empty lists.
        MutableLiveData userKeyInfoLive = new MutableLiveData(null);
        // Only a successful result carries a response body; any other outcome leaves the emitted
        // value null.
        if (KotlinResult.isSuccess(KotlinResult.unbox(result))) {
            Object value = KotlinResult.unbox(result);
            GetUserKeyInfoRestResponse restResponse = (GetUserKeyInfoRestResponse) (KotlinResult.isFailure(value) ? null : value);
            userKeyInfoLive
                    .setValue(null != restResponse ? restResponse.getResponse() : null);
        }
        return userKeyInfoLive;
    });

    /**
     * Non-null only after getResponse() has been observed and a fetch has succeeded with a body.
     */
    public final GetUserKeyInfoResponse getUserKeyInfo() {
        return userKeyInfo.getValue();
    }

    /**
     * Same object as userKeyInfo; observing it, or any mapping built on it, is what activates the
     * chain back to authId and the repository call.
     */
    public final LiveData<GetUserKeyInfoResponse> getResponse() {
        return response;
    }

    private final LiveData<GetUserKeyInfoResponse> response = userKeyInfo;

    public final LiveData<Boolean> isSupport() {
        return support;
    }

    /**
     * True only when isSupport is exactly 1; a null response or any other byte gives false.
     */
    private final LiveData<Boolean> supportLive = Transformations.map(response, (it) -> {
        GetUserKeyInfoResponse transform = it;
        return null != transform && null != transform.getIsSupport() && transform.getIsSupport()
                .byteValue() == (byte) 1;
    });

    private final LiveData<Boolean> support = supportLive;

    public final LiveData<Byte> isSupportQR() {
        return qrSupport;
    }

    /**
     * Reads the last mapped QR flag, which is filled only while isSupportQR() has an observer and
     * is null before that.
     */
    public final Byte getIsSupportQR() {
        return qrSupportLive.getValue();
    }

    /**
     * Every flag below follows one rule: exactly 1 stays 1, while a null response, a missing field
     * or any other value such as 2 becomes 0, so observers see only 0 or 1.
     */
    private final LiveData<Byte> qrSupportLive = Transformations.map(userKeyInfo, (it) -> {
        GetUserKeyInfoResponse transform = it;
        return null != transform && null != transform.getIsSupportQR() && transform.getIsSupportQR() == (byte) 1 ? (byte) 1 : (byte) 0;
    });

    private final LiveData<Byte> qrSupport = qrSupportLive;

    public final LiveData<Byte> isSupportICCard() {
        return iccardSupport;
    }

    private final LiveData<Byte> iccardSupportLive = Transformations.map(userKeyInfo, (it) -> {
        GetUserKeyInfoResponse transform = it;
        return null != transform && null != transform.getIsSupportCard() && transform.getIsSupportCard() == (byte) 1 ? (byte) 1 : (byte) 0;
    });

    private final LiveData<Byte> iccardSupport = iccardSupportLive;

    public final LiveData<Byte> isSupportBt() {
        return btSupport;
    }

    private final LiveData<Byte> btSupportLive = Transformations.map(userKeyInfo, (it) -> {
        GetUserKeyInfoResponse transform = it;
        return null != transform && null != transform.getIsSupportBt() && transform.getIsSupportBt() == (byte) 1 ? (byte) 1 : (byte) 0;
    });

    private final LiveData<Byte> btSupport = btSupportLive;

    public final LiveData<Byte> isSupportRemote() {
        return remoteSupport;
    }

    private final LiveData<Byte> remoteSupportLive = Transformations.map(userKeyInfo, (it) -> {
        GetUserKeyInfoResponse transform = it;
        return null != transform && null != transform.getIsSupportRemote() && transform.getIsSupportRemote() == (byte) 1 ? (byte) 1 : (byte) 0;
    });

    private final LiveData<Byte> remoteSupport = remoteSupportLive;

    public final LiveData<Byte> isSupportCodeOpen() {
        return codeOpenSupport;
    }

    private final LiveData<Byte> codeOpenSupportLive = Transformations.map(userKeyInfo, (it) -> {
        GetUserKeyInfoResponse transform = it;
        return null != transform && null != transform.getIsSupportCodeOpen() && transform.getIsSupportCodeOpen() == (byte) 1 ? (byte) 1 : (byte) 0;
    });

    private final LiveData<Byte> codeOpenSupport = codeOpenSupportLive;

    public final LiveData<Byte> isSupportTempAuth() {
        return tempAuthSupport;
    }

    private final LiveData<Byte> tempAuthSupportLive = Transformations.map(userKeyInfo, (it) -> {
        GetUserKeyInfoResponse transform = it;
        return null != transform && null != transform.getIsSupportTempAuth() && transform.getIsSupportTempAuth() == (byte) 1 ? (byte) 1 : (byte) 0;
    });

    private final LiveData<Byte> tempAuthSupport = tempAuthSupportLive;

    public final LiveData<Byte> isSupportFaceOpen() {
        return faceOpenSupport;
    }

    private final LiveData<Byte> faceOpenSupportLive = Transformations.map(userKeyInfo, (it) -> {
        GetUserKeyInfoResponse transform = it;
        return null != transform && null != transform.getIsSupportFaceOpen() && transform.getIsSupportFaceOpen() == (byte) 1 ?
                (byte) 1 : (byte) 0;
    });

    private final LiveData<Byte> faceOpenSupport = faceOpenSupportLive;

    public final LiveData<Integer> getOpenRemainCount() {
        return openRemainCount;
    }

    /**
     * A missing count reads as 0, the same as a count that has run out.
     */
    private final LiveData<Integer> openRemainCountLive = Transformations.map(userKeyInfo, (it) -> {
        GetUserKeyInfoResponse transform = it;
        return null != transform && null != transform.getOpenRemainCount() ?
                transform.getOpenRemainCount() : 0;
    });

    private final LiveData<Integer> openRemainCount = openRemainCountLive;

    public final LiveData<Byte> isAuthByCount() {
        return authByCount;
    }

    private final LiveData<Byte> authByCountLive = Transformations.map(userKeyInfo, (it) -> {
        GetUserKeyInfoResponse transform = it;
        return null != transform && null != transform.getIsAuthByCount() && transform.getIsAuthByCount() == (byte) 1 ? (byte) 1 : (byte) 0;
    });

    private final LiveData<Byte> authByCount = authByCountLive;

    public final LiveData<List<KeyAuthInfoDTO>> getAuthInfo() {
        return authInfo;
    }

    /**
     * A null response and a null list both become an empty read-only list, so observers can
     * iterate without null checks.
     */
    private final LiveData<List<KeyAuthInfoDTO>> authInfoLive = Transformations.map(userKeyInfo, (it) -> {
        GetUserKeyInfoResponse transform = it;
        List<KeyAuthInfoDTO> list = null != transform ? transform.getAuthInfo() : null;
        return null == list ? CollectionsKt.emptyList() : list;
    });

    private final LiveData<List<KeyAuthInfoDTO>> authInfo = authInfoLive;

    public final List<AclinkFormTitlesDTO> getCustomFields() {
        return customFields.getValue();
    }

    /**
     * Same empty-list default as authInfo.
     */
    private final LiveData<List<AclinkFormTitlesDTO>> customFields = Transformations.map(userKeyInfo, (it) -> {
        GetUserKeyInfoResponse transform = it;
        List<AclinkFormTitlesDTO> list = null != transform ? transform.getCustomFields() : null;
        return null == list ? CollectionsKt.emptyList() : list;
    });

    public final LiveData<List<AclinkKeyExtraActionsDTO>> getExtraActions() {
        return extraActions;
    }

    private final LiveData<List<AclinkKeyExtraActionsDTO>> extraActionsLive = Transformations.map(userKeyInfo, (it) -> {
        GetUserKeyInfoResponse transform = it;
        List<AclinkKeyExtraActionsDTO> list = null != transform ? transform.getExtraActions() : null;
        return null == list ? CollectionsKt.emptyList() : list;
    });

    private final LiveData<List<AclinkKeyExtraActionsDTO>> extraActions = extraActionsLive;

    public final LiveData<DoorAccessQRKeyDTO> getQrInfo() {
        return qrInfo;
    }

    /**
     * Passes the QR info through unchanged, including null when the response or its QR data is
     * missing.
     */
    private final LiveData<DoorAccessQRKeyDTO> qrInfoLive = Transformations.map(userKeyInfo, (it) -> {
        GetUserKeyInfoResponse transform = it;
        return null != transform ? transform.getQrInfo() : null;
    });

    private final LiveData<DoorAccessQRKeyDTO> qrInfo = qrInfoLive;

    public final LiveData<ExtraKeyAuthInfoModel> getExtraModel() {
        return extraModel;
    }

    /**
     * Builds the details list for the key: the server's authInfo when present and non-empty,
     * otherwise a four-row fallback assembled from the feature flags.
     */
    private final LiveData<ExtraKeyAuthInfoModel> extraModelLive = Transformations.map(userKeyInfo, (it) -> {
        GetUserKeyInfoResponse transform = it;
        ExtraKeyAuthInfoModel model = new ExtraKeyAuthInfoModel();
        if (null == transform || null == transform.getAuthInfo() || transform.getAuthInfo()
                .isEmpty()) {
            // Collects the supported open modes in a fixed order (QR, IC card, password,
            // Bluetooth, remote, face), each followed by a slash.
            String open = "";
            if (null != transform && null != transform.getIsSupportQR() && transform.getIsSupportQR() == (byte) 1) {
                open += ModuleApplication.getContext()
                        .getString(R.string.aclink_title_qr) + "/";
            }
            if (null != transform && null != transform.getIsSupportCard() && transform.getIsSupportCard() == (byte) 1) {
                open += ModuleApplication.getContext()
                        .getString(R.string.aclink_title_iccard) + "/";
            }
            if (null != transform && null != transform.getIsSupportCodeOpen() && transform.getIsSupportCodeOpen() == (byte) 1) {
                open += ModuleApplication.getContext()
                        .getString(R.string.aclink_title_password) + "/";
            }
            if (null != transform && null != transform.getIsSupportBt() && transform.getIsSupportBt() == (byte) 1) {
                open += ModuleApplication.getContext()
                        .getString(R.string.aclink_title_bluetooth) + "/";
            }
            if (null != transform && null != transform.getIsSupportRemote() && transform.getIsSupportRemote() == (byte) 1) {
                open += ModuleApplication.getContext()
                        .getString(R.string.aclink_title_remote) + "/";
            }
            if (null != transform && null != transform.getIsSupportFaceOpen() && transform.getIsSupportFaceOpen() == (byte) 1) {
                open += ModuleApplication.getContext()
                        .getString(R.string.aclink_title_face) + "/";
            }
            // Removes the trailing slash. For example, with QR and Bluetooth supported the result
            // is the QR title, a slash and the Bluetooth title. With no supported mode the string
            // stays empty.
            if (StringsKt.endsWith(open, "/", false)) {
                open = StringsKt.dropLast(open, 1);
            }
            List<KeyAuthInfoDTO> list = new ArrayList<>();
            // The door name comes from the QR info, not from the door authorization, and is blank
            // when either the response or its QR info is missing.
            String doorDisplayName = null != transform && null != transform
                    .getQrInfo() ? transform.getQrInfo()
                    .getDoorDisplayName() : null;
            // Row order is fixed: authorized door, allowed open modes, temporary authorization,
            // remote opening. The last two rows show the allow text only when their flag is
            // exactly 1.
            list.add(new KeyAuthInfoDTO(getApplication().getString(R.string.aclink_authorized), null == doorDisplayName ? "" : doorDisplayName));
            list.add(new KeyAuthInfoDTO(getApplication().getString(R.string.aclink_door_open_mode_allowed), open));
            list.add(new KeyAuthInfoDTO(getApplication().getString(R.string.aclink_temp_auth), null != transform && null != transform
                    .getIsSupportTempAuth() && transform
                    .getIsSupportTempAuth() == (byte) 1 ? getApplication().getString(R.string.aclink_allow)
                    : getApplication().getString(R.string.aclink_now_allow)));
            list.add(new KeyAuthInfoDTO(getApplication().getString(R.string.aclink_open_by_remote), null != transform && null != transform
                    .getIsSupportRemote() && transform
                    .getIsSupportRemote() == (byte) 1 ? getApplication().getString(R.string.aclink_allow)
                    : getApplication().getString(R.string.aclink_now_allow)));
            model.setObject(list);
        } else {
            // The server list is used as is, with none of the fallback rows added.
            model.setObject(transform.getAuthInfo());
        }
        return model;
    });

    private final LiveData<ExtraKeyAuthInfoModel> extraModel = extraModelLive;

    /**
     * The hotline, page anchor and next anchor keep their values without observers, unlike the
     * mapped fields, so their getters work at any time.
     */
    private final MutableLiveData<String> hotline = new MutableLiveData<>();

    public final String getHotline() {
        return hotline.getValue();
    }

    public final void setHotline(String hotlineNumber) {
        this.hotline.setValue(hotlineNumber);
    }

    /**
     * A null anchor means the first page. Each new value, including the same one again, issues a
     * new list request while keys or getResult is observed.
     */
    private final MutableLiveData<Long> pageAnchor = new MutableLiveData<>();

    public final Long getPageAnchor() {
        return pageAnchor.getValue();
    }

    public final void setPageAnchor(Long anchor) {
        this.pageAnchor.setValue(anchor);
    }

    /**
     * Written only by the keys mapping after a successful page with a body; it keeps its previous
     * value when a page fails.
     */
    private final MutableLiveData<Long> nextPageAnchor = new MutableLiveData<>();

    public final Long getNextPageAnchor() {
        return nextPageAnchor.getValue();
    }

    /**
     * As with the detail fetch, switchMap discards the previous page request when the anchor
     * changes.
     */
    private final LiveData<Result<ListUserAuthRestResponse>> result = Transformations.switchMap(pageAnchor, (it) -> {
        Long anchor = it;
        return KeyDataRepository.INSTANCE.listAesUserKeyByUser(getApplication(), anchor);
    });

    public final LiveData<Result<ListUserAuthRestResponse>> getResult() {
        return result;
    }
    
    /**
     * 用户的所有钥匙
     */
    private final LiveData<ArrayList<DoorAuthLiteDTO>> keys = Transformations.switchMap(result, (it) -> {
        Result<ListUserAuthRestResponse> result = it;
        // Starts as an empty list, which is what observers receive when the request fails or the
        // response body is missing.
        MutableLiveData<ArrayList<DoorAuthLiteDTO>> listLive = new MutableLiveData<>(new ArrayList<>());
        if (KotlinResult.isSuccess(KotlinResult.unbox(result))) {
            Object value = KotlinResult.unbox(result);
            ListUserAuthRestResponse restResponse = (ListUserAuthRestResponse) (KotlinResult.isFailure(value) ? null : value);
            if (null != restResponse && null != restResponse.getResponse()) {
                ArrayList<DoorAuthLiteDTO> list = new ArrayList<>();
                // top keys are only listed on the first page
                if (null == getPageAnchor()) {
                    // Reading the current anchor here matches the request that produced this
                    // result, because switchMap no longer listens to older requests. Top keys are
                    // tagged with the group name "top" on the received objects themselves.
                    List<DoorAuthLiteDTO> topAuths = restResponse.getResponse().getTopAuths();
                    if (null != topAuths && !topAuths.isEmpty()) {
                        for (DoorAuthLiteDTO dto : restResponse.getResponse().getTopAuths()) {
                            dto.setGroupName("top");
                        }
                        list.addAll(restResponse.getResponse().getTopAuths());
                    }
                }
                // Regular keys follow the top keys, so the first page lists top keys then regular
                // keys, and later pages hold regular keys only.
                List<DoorAuthLiteDTO> authList = restResponse.getResponse().getAuths();
                if (null != authList && !authList.isEmpty()) {
                    list.addAll(restResponse.getResponse().getAuths());
                }
                // The next anchor is stored before the list is emitted, so an observer of keys can
                // read getNextPageAnchor() for the page it just received. A null anchor from the
                // server is stored as is.
                this.nextPageAnchor.setValue(restResponse.getResponse().getNextPageAnchor());
                // Each emission holds only this page's items; earlier pages are not kept, so
                // appending across pages is not done by this ViewModel.
                listLive.setValue(list);
            }
        }
        return listLive;
    });

    public final LiveData<ArrayList<DoorAuthLiteDTO>> getKeys() {
        return keys;
    }
}
