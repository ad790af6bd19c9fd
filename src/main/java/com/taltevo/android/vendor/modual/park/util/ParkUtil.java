/*
 * Static helpers for the parking module. They cover plate-number checks and formatting, a bottom
 * grid dialog for choosing a plate prefix, duration text built from a count of minutes, membership
 * and address checks that decide access, and conversions between parking DTOs. The only shared
 * state is the key-value store behind ParkHelper (the apply flow case id and the plate number),
 * the ChangePlateNumberEvent posted on EventBus and the static appId field, so the methods can be
 * called in any order. Some checks also show a toast or dialog, so callers only act on the
 * returned boolean.
 */
package com.taltevo.android.vendor.modual.park.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.oa.base.mmkv.ParkHelper;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.bean.ParkOrderRecordDto;
import com.taltevo.android.vendor.modual.park.event.ChangePlateNumberEvent;
import com.taltevo.parking.rest.parking.OwnerCardDTO;
import com.taltevo.parking.rest.parking.ParkingCardDTO;
import com.taltevo.parking.rest.parking.ParkingConfigFlag;
import com.taltevo.parking.rest.parking.ParkingExpiredRechargeInfoDTO;
import com.taltevo.parking.rest.parking.ParkingRechargeOrderDTO;
import com.taltevo.parking.rest.parking.ParkingRechargeRateDTO;
import com.taltevo.parking.rest.parking.ParkingRequestFlowType;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.organization.OrganizationMemberStatus;
import com.taltevo.rest.rentalv2.RentalBriefOrderDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class ParkUtil {
    public static Long appId = 0L;
    private static final String logTag = "ParkUtil";

    /**
     * 将字符串中指定位置的字符替换为给定字符
     */
    public static String replace(String source, int index, char len) {
        // An index outside 0..length-1 matches no position, so the string comes back unchanged;
        // e.g. replace("abc", 1, 'x') gives "axc".
        char[] sc = source.toCharArray();
        for (int i = 0, length = sc.length; i < length; i++) {
            if (i == index) {
                sc[i] = len;
            }
        }
        return String.valueOf(sc);
    }


    /***
     * 车牌号字符校验
     */
    private static boolean isValidPlateChars(String p) {
        // Accepts one or more ASCII letters, digits or characters in the CJK Unified Ideographs
        // range; length is not checked, so "A1" passes while "A-1" or an empty string fails.
        String eL = "^[a-z0-9A-Z\u4e00-\u9fa5]+$";
        return p.matches(eL);
    }

    /**
     * 根据分钟数转天时分
     */
    public static String getTimeStrByMinutes(long minutes) {
        // Zero or negative input yields only the minute format filled with 0.
        if (minutes <= 0) {
            return String.format(ModuleApplication.getContext().getString(R.string.park_minutes_format), 0);
        } else {
            // Splits the value into whole days, the hours left after the days, and the minutes
            // left after the hours; e.g. 1500 gives day 1 (1440), hour 1 (60 / 60) and minute 0.
            long day = minutes / (60 * 24);
            long hour = minutes % (60 * 24) / (60);
            long minute = minutes % 60;

            String dayStr = "";
            String hourStr = "";
            String minsStr = "";
            // Day and hour parts are dropped when zero, but the minute part is always appended, so
            // 1500 renders day, hour and a 0-minute part, while 45 renders only the minute part.
            if (day > 0) {
                dayStr = ModuleApplication.getContext().getString(R.string.park_day_format, day);
            }

            if (hour > 0) {
                hourStr = ModuleApplication.getContext().getString(R.string.park_hour_format, hour);
            }
            minsStr = ModuleApplication.getContext().getString(R.string.park_minutes_format, minute);
            return dayStr + hourStr + minsStr;
        }
    }

    /**
     * 校验车牌号有效性
     * @param plateNumber
     */
    public static boolean checkPlateNumberValid(Context context, String plateNumber) {
        // Only checks that the input is present, as Utils.isNullString judges it; the character
        // rules live in checkPlateNumber. On failure a short toast asks for input.
        if (Utils.isNullString(plateNumber)) {
            ToastManager.showToastShort(context, R.string.car_no_input_tips);
            return false;
        }
        return true;
    }

    /**
     * 判断坐标点是否落在控件的屏幕区域内
     */
    public static boolean checkDownPointerInView(View v, float x, float y) {
        // Compares against the view's absolute screen position, so x and y must be screen
        // coordinates, not view-local ones; points on the edges count as inside.
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        int height = v.getHeight();
        int width = v.getWidth();
        return x >= pos[0] && x <= pos[0] + width && y >= pos[1] && y <= pos[1] + height;
    }

    /**
     * 校验车牌号
     */
    public static boolean checkPlateNumber(Context context, String plateNumber) {
        // Shows the abnormal-input toast and returns false when the plate has any character
        // outside the allowed set.
        boolean checkBo = isValidPlateChars(plateNumber);
        if (!checkBo) {
            ToastManager.showToastShort(context, context.getString(R.string.park_plate_number_input_abnormal_tip));
            return false;
        }
        return true;
    }

    /**
     * 选择车牌号（车牌号缩写）
     */
    public static void showDialog(final Context context, final TextView textView, final String[] mDatas) {
        // Tapping a prefix writes it into textView and closes the dialog; each column is one
        // eighth of the screen width.
        final Dialog dialog = new Dialog(context, R.style.DataSheet);
        LayoutInflater inflater = LayoutInflater.from(context);
        GridView view = (GridView) inflater.inflate(R.layout.dialog_car_prefix, null);
        view.setMinimumWidth(10000);
        view.setColumnWidth(context.getResources().getDisplayMetrics().widthPixels / 8);
        // position indexes straight into mDatas because the adapter below is built from the same
        // array.
        view.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                textView.setText(mDatas[position]);
                dialog.dismiss();
            }
        });

        view.setAdapter(new ArrayAdapter<String>(context, R.layout.grid_item_car_prefix, mDatas));

        // Window attributes are applied before setContentView and show, which anchors the dialog
        // to the bottom; a touch outside cancels it.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = -1000;
        wl.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * 判断当前企业成员是否已经认证
     */
    public static boolean accessStrategy(Context context) {
        //成员状态为空时按未认证处理
        Byte status = OrganizationHelper.getMemberStatus();
        if (status != null) {
            ELog.d(logTag, "group member status = " + status);
        }

        if (status == null) {
            status = OrganizationMemberStatus.INACTIVE.getCode();
        }
        OrganizationMemberStatus organizationMemberStatus = OrganizationMemberStatus.fromCode(status);
        // Only ACTIVE grants access; both waiting states and any other code fall through to false.
        switch (organizationMemberStatus) {
            case ACTIVE:
                return true;
            case INACTIVE:
            case WAITING_FOR_APPROVAL:
            case WAITING_FOR_ACCEPTANCE:
            default:
                return false;
        }
    }

    /**
     * 判断当前地址是否已经认证
     */
    public static boolean accessAddressStrategy(Context context) {
        // Standard apps decide by the current community's validity. Other apps look up the current
        // address in AddressCache and require an ACTIVE status, and an address missing from the
        // cache counts as not verified.
        if (ContextHelper.isStandardApp()) {
            if (CommunityHelper.isCurrentCommunityValid(context)) {
                return true;
            }
        } else {
            AddressModel currentAddress = AddressCache.getAddressById(context, AddressHelper.getAddressId());
            if (currentAddress != null) {
                if (currentAddress.getStatus() == GroupMemberStatus.ACTIVE.getCode()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断当前某个服务是否已经有认证号码的
     *
     * @param communityId
     * @return
     */
    public static boolean isServiceAccessStrategy(Long communityId) {
        if (communityId == null) {
            return false;
        }

        // Returns true as soon as any non-null cached address in the community is ACTIVE; no
        // addresses, or none active, give false.
        List<AddressModel> addressModels = AddressCache.getAddressesByCommunity(communityId);
        if (CollectionUtils.isNotEmpty(addressModels)) {
            for (AddressModel addressModel : addressModels) {
                if (addressModel != null) {
                    if (addressModel.getStatus() == GroupMemberStatus.ACTIVE.getCode()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 当前是否支持工作流
     *
     * @param context
     * @param appType
     * @return
     */
    public static boolean isEnableWorkflow(Context context, Integer appType) {
        // Only the FORBIDDEN flow type blocks, with a toast; any other value, null included,
        // counts as workflow enabled.
        if (ParkingRequestFlowType.FORBIDDEN.getCode().equals(appType)) {
            ToastManager.showToastShort(context, R.string.enable_workflow_tips);
            return false;
        }
        return true;
    }

    /**
     * 保存工作流案例ID
     */
    public static void saveApplyFlowCaseId(Context context, Long flowCaseId) {
        // Stored under the same key that getApplyFlowCaseId reads.
        ParkHelper.saveLong("parking_apply_flow_case_id", flowCaseId);
    }

    /**
     * 获取工作流案例ID
     * 初始化值为0
     */
    public static Long getApplyFlowCaseId(Context context) {
        // Returns 0 when nothing has been saved, so 0 means no id is stored.
        return ParkHelper.getLong("parking_apply_flow_case_id", 0L);
    }

    /**
     * 获取已有权限的企业
     *
     * @param list
     * @return
     */
    public static List<OrganizationDTO> getAuthenticatedOrganizationList(List<OrganizationDTO> list) {
        List<OrganizationDTO> organizationList = new ArrayList<>();
        // The input list must be non-null; entries with a null status are skipped, only ACTIVE
        // members are kept, and their order is preserved.
        for (OrganizationDTO dto : list) {
            Byte memberStatus = dto.getMemberStatus();
            if (memberStatus != null) {
                if (memberStatus.equals(OrganizationMemberStatus.ACTIVE.getCode())) {
                    organizationList.add(dto);
                }
            }
        }
        return organizationList;
    }

    /**
     * 保存车牌号缩写
     *
     * @param context
     * @param plateNumber
     */
    public static void savePlateNumber(Context context, String plateNumber) {
        // The value is persisted first, then ChangePlateNumberEvent carries it to subscribers.
        ParkHelper.saveString("pref_key_plate_number", plateNumber);
        EventBus.getDefault().post(new ChangePlateNumberEvent(plateNumber));
    }

    /**
     * 将过期充值信息转换为费率对象
     *
     * @param dto
     * @return
     */
    public static ParkingRechargeRateDTO getParkingRechargeRateDTOB(ParkingExpiredRechargeInfoDTO dto) {
        // Copies only price, rate name and original price, and maps the expired info's end period
        // onto endTime; other rate fields keep their defaults.
        if (dto == null) {
            return null;
        }
        ParkingRechargeRateDTO rateDTO = new ParkingRechargeRateDTO();
        rateDTO.setPrice(dto.getPrice());
        rateDTO.setRateName(dto.getRateName());
        rateDTO.setOriginalPrice(dto.getOriginalPrice());
        rateDTO.setEndTime(dto.getEndPeriod());
        return rateDTO;

    }

    /**
     * 对象转换
     *
     * @param list
     * @return
     */
    public static List<OwnerCardDTO> conversionOwnerCard(List<ParkingCardDTO> list) {
        List<OwnerCardDTO> ownerCardDTOList = new ArrayList<>();
        // Builds one OwnerCardDTO per card, in order. The card's type string becomes cardTypeName,
        // and the namespace comes from the app's base config rather than from the card. The input
        // list must be non-null.
        for (ParkingCardDTO cardDTO : list) {
            OwnerCardDTO cardDTO1 = new OwnerCardDTO();
            cardDTO1.setCardTypeId(cardDTO.getCardTypeId());
            cardDTO1.setCardTypeName(cardDTO.getCardType());
            cardDTO1.setEndTime(cardDTO.getEndTime());
            cardDTO1.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
            cardDTO1.setOwnerId(cardDTO.getOwnerId());
            cardDTO1.setOwnerType(cardDTO.getOwnerType());
            cardDTO1.setParkingLotId(cardDTO.getParkingLotId());
            cardDTO1.setPlateNumber(cardDTO.getPlateNumber());
            ownerCardDTOList.add(cardDTO1);
        }
        return ownerCardDTOList;
    }

    /**
     * 格式化车牌号
     */
    public static String getPlateNumberStr(String plateNumber) {
        // Inserts a middle dot after the first two characters, e.g. "AB12345" becomes "AB·12345";
        // two or fewer characters are returned as is, and null or empty becomes an empty string.
        if (!TextUtils.isEmpty(plateNumber)) {
            if (plateNumber.length() > 2) {
                plateNumber = plateNumber.substring(0, 2) + "·" + plateNumber.substring(2);
            }
        } else {
            plateNumber = "";
        }
        return plateNumber;
    }

    /**
     * 是否显示最大月卡提示框
     */
    public static boolean showMonthCardMaxDialog(Context context, Byte monthCardMaxFlag) {
        // Only a flag equal to SUPPORT counts as reaching the maximum; that case shows a hint
        // dialog with a confirm button and returns true, while null or any other flag shows
        // nothing and returns false.
        boolean reachMax = monthCardMaxFlag != null && ParkingConfigFlag.SUPPORT.getCode() == monthCardMaxFlag;
        if (reachMax) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.dialog_title_hint)
                    .setMessage(R.string.park_show_month_card_max_tip)
                    .setPositiveButton(R.string.button_confirm, null)
                    .create()
                    .show();
        }
        return reachMax;
    }

    /**
     * Wraps each recharge order through the ParkOrderRecordDto constructor; null or empty input
     * gives an empty list.
     */
    public static List<ParkOrderRecordDto> transformParkOrderByRechargeOrder(List<ParkingRechargeOrderDTO> orderDTOS) {
        List<ParkOrderRecordDto> dtos = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(orderDTOS)) {
            for (ParkingRechargeOrderDTO dto:orderDTOS){
                ParkOrderRecordDto recordDto = new ParkOrderRecordDto(dto);
                dtos.add(recordDto);
            }
        }
        return dtos;
    }

    /**
     * Rental brief orders are wrapped the same way, so both kinds of order end up as one record
     * type.
     */
    public static List<ParkOrderRecordDto> transformParkOrderByBriefOrder(List<RentalBriefOrderDTO> orderDTOS) {
        List<ParkOrderRecordDto> dtos = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(orderDTOS)) {
            for (RentalBriefOrderDTO dto:orderDTOS){
                ParkOrderRecordDto recordDto = new ParkOrderRecordDto(dto);
                dtos.add(recordDto);
            }
        }
        return dtos;
    }
}
