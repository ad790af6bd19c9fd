/*
 * Shows the user's parking owner cards as pages of a ViewPager with a stripe indicator, followed
 * by one extra page for adding a card. getView must run first because it creates the pager and
 * indicator that bindData then fills through a new BannerAdapter. A card page's charge button goes
 * to handleCardAction, which reads the lot's recharge and month-card flags and the card's binding
 * and status. From these it opens a renewal, recharge or apply screen, or shows a hint dialog. A
 * page listener shortens the paging animation while the user drags.
 */
package com.taltevo.android.vendor.modual.park.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.indicator.HorizontalStripeIndicator;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.ViewPagerUtils;
import com.taltevo.android.vendor.modual.park.activity.AddChargeCardActivity;
import com.taltevo.android.vendor.modual.park.activity.CardRechargeActivity;
import com.taltevo.android.vendor.modual.park.activity.CardRenewalActivity;
import com.taltevo.android.vendor.modual.park.apply.ApplyCardChooseActivity;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.parking.rest.parking.ParkingCardDTO;
import com.taltevo.parking.rest.parking.ParkingCardStatus;
import com.taltevo.parking.rest.parking.ParkingConfigFlag;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.ParkingOwnerCardDTO;
import com.taltevo.rest.common.TrueOrFalseFlag;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class MyChargeCardBanner {

    private ViewPager viewPager;
    private HorizontalStripeIndicator indicator;
    private BannerAdapter adapter;

    private Activity activity;
    /**
     * Holds the list given to bindData, or a new one, with an empty placeholder appended as the
     * last entry; the adapter renders that entry as the add-card page.
     */
    private List<ParkingOwnerCardDTO> cards;
    private LayoutInflater inflater;


    public MyChargeCardBanner(Activity activity) {
        this.activity = activity;
        if (activity != null) {
            inflater = LayoutInflater.from(activity);
        }
    }

    public void bindData(List<ParkingOwnerCardDTO> cards) {
        // Null or empty input gets a fresh list; otherwise the caller's own list object is used,
        // so the placeholder is appended to it as well.
        if (!CollectionUtils.isNotEmpty(cards)) {
            this.cards = new ArrayList<>();
        } else {
            this.cards = cards;
        }
        // The empty DTO marks the last page. Example: 2 cards give 3 pages, an offscreen limit of
        // 2 so every page stays built, and a visible indicator of 3; no cards give 1 page and a
        // hidden indicator.
        this.cards.add(new ParkingOwnerCardDTO());
        adapter = new BannerAdapter(activity, this.cards);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(this.cards.size() - 1);
        // The placeholder keeps the list non-empty, so this always makes the pager visible.
        viewPager.setVisibility(CollectionUtils.isEmpty(this.cards) ? View.INVISIBLE : View.VISIBLE);

        indicator.setCount(this.cards.size());
        indicator.setVisibility(indicator.getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    public View getView(ViewGroup parent) {
        // Inflated against parent only for layout params, then attached explicitly once the pager
        // is set up; 450 ms is the default paging duration that the page listener restores.
        View view = inflater.inflate(R.layout.banner_park_my_recharge_card, parent, false);
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.setPageMargin(activity.getResources().getDimensionPixelOffset(R.dimen.margin_small));
        ViewPagerUtils.setDuration(viewPager, 450);
        registerPageListener();
        parent.addView(view);

        return view;
    }

    /**
     * 车辆绑定与续费
     * @param ownerCardDTO
     */
    private void handleCardAction(final ParkingOwnerCardDTO ownerCardDTO) {
        // A card counts as bound when its status equals TRUE; without both the lot and the card
        // DTO the tap does nothing.
        boolean isBind = TrueOrFalseFlag.TRUE.getCode().equals(ownerCardDTO.getStatus());
        final ParkingLotDTO parkingLotDTO = ownerCardDTO.getParkingLotDTO();
        final ParkingCardDTO parkingCardDTO = ownerCardDTO.getParkingCardDTO();
        if (parkingLotDTO == null || parkingCardDTO == null) {
            return;
        }

        //判断是否支持购买月卡
        boolean isBuyCardSupport = false;
        {
            if (parkingLotDTO.getMonthCardFlag() != null && ParkingConfigFlag.SUPPORT.getCode() == parkingLotDTO.getMonthCardFlag()) {
                isBuyCardSupport = true;
            }
        }

        //车场是否允许充值（未配置时视为允许）
        boolean isParkingLotRechargeSupport = false;
        {
            // Unlike buying a month card, which needs an explicit SUPPORT, recharge is blocked
            // only by a set flag other than SUPPORT.
            if (parkingLotDTO.getMonthRechargeFlag() == null
                    || ParkingConfigFlag.SUPPORT.getCode() == parkingLotDTO.getMonthRechargeFlag()) {
                isParkingLotRechargeSupport = true;
            }
        }

        Byte cardStatusCode = parkingCardDTO.getCardStatus();
        // The lot-level recharge switch is checked before binding, so a lot with recharge off
        // shows the offline-recharge dialog for every card, bound or not.
        if (!isParkingLotRechargeSupport) {
            //3、不支持充值 （提示线下充值）
            showMessageDialog(
                    activity.getString(R.string.park_has_close_recharge_function),
                    activity.getString(R.string.if_double_contract_management),
                    activity.getString(R.string.know_the));

        } else {
            if (isBind) {
                // A bound card branches on its status. A status that maps to null or to none of
                // the three cases makes the tap do nothing. The renewal and recharge screens both
                // receive the card, the lot's invoice type flag and the lot.
                ParkingCardStatus cardStatus = ParkingCardStatus.fromCode(cardStatusCode);
                if (cardStatus != null) switch (cardStatus) {
                    case EXPIRED:
                        //2、不支持续期充值 （提示重新买卡）
                        showMessageDialog(activity.getString(R.string.card_has_expried), activity.getString(R.string.to_parking_lot_charge), activity.getString(R.string.know_the));
                        break;
                    case SUPPORT_EXPIRED_RECHARGE:
                        //2、已绑定并支持续期充值 --- 续期充值
                        CardRenewalActivity.actionActivity(activity, parkingCardDTO, parkingLotDTO.getInvoiceTypeFlag(), parkingLotDTO);
                        break;
                    case NORMAL:
                        //2、已绑定并支持一般充值 --- 一般充值
                        CardRechargeActivity.actionActivity(activity, parkingCardDTO, parkingLotDTO.getInvoiceTypeFlag(), parkingLotDTO);
                        break;
                }
            } else {
                //0、未绑定
                if (isBuyCardSupport) {
                    // Reached for an unbound card only when the lot's month-card flag is SUPPORT;
                    // with any other flag a hint to apply offline is shown instead.
                    showOpenCardDialog(parkingLotDTO);
                } else {
                    //1、不支持购买月卡 （申请）
                    showMessageDialog(activity.getString(R.string.dialog_title_hint),
                            activity.getString(R.string.car_is_not_card_please_apply_offline),
                            activity.getString(R.string.dialog_ok_button_text));
                }
            }
        }
    }

    private void showMessageDialog(String title, String message, String buttonText) {
        // Single-button dialog; the button is set as negative and only dismisses.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(buttonText, null)
                .create()
                .show();
    }

    private void showOpenCardDialog(final ParkingLotDTO parkingLotDTO) {
        // Confirming opens ApplyCardChooseActivity for this lot; cancel only dismisses.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title_hint)
                .setMessage(R.string.dialog_open_card_msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.dialog_open_card_confirm_tips, (dialog, which) -> {
                    //申请月卡 --- 选择卡片跳转
                    ApplyCardChooseActivity.actionActivity(activity, parkingLotDTO);
                })
                .create()
                .show();
    }

    /**
     * Builds one page per entry of the banner's list, and the last entry is always the add-card
     * page.
     */
    private class BannerAdapter extends PagerAdapter{
        private Context context;
        private List<ParkingOwnerCardDTO> cards;

        public BannerAdapter(Context context, List<ParkingOwnerCardDTO> cards) {
            this.context = context;
            this.cards = cards;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int index, Object object) {
            // Each page's view is its own key object, so removal and isViewFromObject both work on
            // the page view directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return cards == null ? 0 : cards.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on a data change instead
            // of reusing them.
            return POSITION_NONE;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View bannerView;
            // The last position is the placeholder added by bindData; its page opens
            // AddChargeCardActivity when tapped.
            if (position == cards.size() - 1) {
                bannerView = View.inflate(context, R.layout.layout_add_charge_card_home, null);
                bannerView.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        AddChargeCardActivity.actionActivity(activity);
                    }
                });
                container.addView(bannerView);

            } else {
                bannerView = View.inflate(context, R.layout.item_park_charge_card, null);
                TextView tvParkCardParkLot = (TextView) bannerView.findViewById(R.id.tv_park_card_park_lot);
                ImageView ivParkCardMore = (ImageView) bannerView.findViewById(R.id.iv_park_card_more);
                TextView tvParkCardType = (TextView) bannerView.findViewById(R.id.tv_park_card_type);
                TextView tvParkCardPlateNumber = (TextView) bannerView.findViewById(R.id.tv_park_card_plate_number);
                TextView tvParkCardValidityPeriod = (TextView) bannerView.findViewById(R.id.tv_park_card_validity_period);
                TextView tvParkCardCharge = (TextView) bannerView.findViewById(R.id.tv_park_card_charge);

                ivParkCardMore.setVisibility(View.GONE);

                final ParkingOwnerCardDTO ownerCard = cards.get(position);
                final ParkingCardDTO parkingCard = ownerCard.getParkingCardDTO();
                final ParkingLotDTO parkingLot = ownerCard.getParkingLotDTO();
                Byte invoiceFlag = null;
                if (parkingLot != null) {
                    invoiceFlag = parkingLot.getInvoiceTypeFlag();
                }
                // Texts are filled only when both the card and its lot are present; otherwise the
                // layout's own texts stay, while the charge button is still wired below.
                if (parkingCard != null && parkingLot != null) {
                    // A missing name, plate or type falls back to the none string, and a missing
                    // end time shows today's date.
                    String parkName = parkingLot.getName() == null ? context.getString(R.string.none) : parkingLot.getName();
                    String plateNumber = parkingCard.getPlateNumber() == null ? context.getString(R.string.none) : parkingCard.getPlateNumber();
                    String type = parkingCard.getCardType() == null ? context.getString(R.string.none) : parkingCard.getCardType();
                    long endTime = parkingCard.getEndTime() == null ? System.currentTimeMillis() : parkingCard.getEndTime();

                    tvParkCardParkLot.setText(parkName);
                    tvParkCardType.setText(type);
                    tvParkCardPlateNumber.setText(ParkUtil.getPlateNumberStr(plateNumber));
                    tvParkCardValidityPeriod.setText(String.format(context.getString(R.string.validity_period_format), DateUtils.getYearMonthDay(endTime)));
                }

                // The charge button passes this page's own owner card to handleCardAction.
                tvParkCardCharge.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        handleCardAction(ownerCard);
                    }
                });

                // 移除parent已有的view
                if (bannerView.getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
                container.addView(bannerView);
            }

            return bannerView;
        }

    }

    public void setParkingLotList(List<ParkingLotDTO> parkingLotList){

    }

    private void registerPageListener() {
        // Keeps the indicator in step with the selected page and switches the scroll duration by
        // drag state.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Stays true from DRAGGING through SETTLING, because SETTLING hits the default branch,
            // and is reset only at IDLE.
            private boolean isDragging = false;   //正在滑动

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(CollectionUtils.isNotEmpty(cards)) {
                    // position is already below the page count, so the modulo leaves it unchanged;
                    // e.g. page 2 of 3 selects stripe 2.
                    indicator.setCurrentIndex(position % cards.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //当前如果滑动
                switch (state){
                    case ViewPager.SCROLL_STATE_IDLE:
                        isDragging = false;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isDragging = true;
                        break;
                    default:
                        break;
                }
                // Example: a drag sets 250 ms, the SETTLING after release keeps 250 ms for the
                // snap, and IDLE restores 450 ms.
                if(isDragging){
                    ViewPagerUtils.setDuration(viewPager,250);
                }else{
                    ViewPagerUtils.setDuration(viewPager,450);
                }
            }
        });

    }


}
