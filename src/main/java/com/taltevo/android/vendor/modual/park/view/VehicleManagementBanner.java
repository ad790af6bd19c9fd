/*
 * Shows the user's vehicles as swipeable pages in a ViewPager with a stripe indicator, and
 * forwards taps on each page's controls to an OnItemClickListener. getView must run first, because
 * it inflates the banner and creates the pager and indicator that bindData fills. bindData turns
 * an empty list into a single blank vehicle and sets emptyPlaceholder, so the adapter shows an
 * add-vehicle page instead of vehicle cards. Taps find their vehicle from the pager's current page
 * through getSelectDto. A page-change listener shortens the page animation while the user drags.
 */
package com.taltevo.android.vendor.modual.park.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.indicator.HorizontalStripeIndicator;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.ViewPagerUtils;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.parking.rest.parking.ParkingCarVerificationDTO;
import com.taltevo.parking.rest.parking.ParkingCarVerificationStatus;
import com.taltevo.rest.common.TrueOrFalseFlag;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class VehicleManagementBanner {

    private Activity activity;
    private ViewPager viewPager;
    /**
     * Null when constructed with a null activity, and getView relies on it.
     */
    private LayoutInflater inflater;
    private HorizontalStripeIndicator indicator;

    private List<ParkingCarVerificationDTO> vehicles;
    private OnItemClickListener itemClickListener;
    /**
     * True when bindData received an empty list; every page is then the add-vehicle layout.
     */
    private boolean emptyPlaceholder;

    public VehicleManagementBanner(Activity activity) {
        this.activity = activity;
        if (this.activity != null) {
            inflater = LayoutInflater.from(this.activity);
        }
    }

    /**
     * Each call builds a new adapter over the list it keeps, so the pager shows freshly built
     * pages.
     */
    public void bindData(List<ParkingCarVerificationDTO> vehicles) {
        if (CollectionUtils.isNotEmpty(vehicles)) {
            this.vehicles = vehicles;
            emptyPlaceholder = false;
        }else {
            // A blank DTO keeps one entry in the list, so the pager still shows one page, the
            // add-vehicle one, and getSelectDto has an item to return.
            this.vehicles = new ArrayList<>();
            this.vehicles.add(new ParkingCarVerificationDTO());
            emptyPlaceholder = true;
        }

        BannerAdapter bannerAdapter = new BannerAdapter(activity, this.vehicles);
        viewPager.setAdapter(bannerAdapter);
        // Keeps every page alive: 3 vehicles give a limit of 2, so both neighbours of any page
        // stay built. With one entry the value is 0, which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(this.vehicles.size() - 1);
        viewPager.setVisibility(View.VISIBLE);
        indicator.setCount(this.vehicles.size());
        // A single page, including the placeholder, hides the indicator as INVISIBLE, so it keeps
        // its space.
        indicator.setVisibility(indicator.getCount() <= 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Needs bindData to have run first, because vehicles is only set there; with no vehicles bound
     * it returns the blank placeholder DTO.
     */
    public ParkingCarVerificationDTO getSelectDto() {
        return vehicles.get(getSelectPosition());
    }

    public int getSelectPosition() {
        return viewPager.getCurrentItem();
    }

    public View getView(ViewGroup viewGroup) {
        //加载布局
        View view = inflater.inflate(R.layout.banner_park_vehicle_management, viewGroup, false);
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);

        // The gap between pages comes from the margin_small dimension; 450 ms is the slower
        // duration, which is also restored after drags.
        viewPager.setPageMargin(activity.getResources().getDimensionPixelOffset(R.dimen.margin_small));
        ViewPagerUtils.setDuration(viewPager, 450);
        registerPageListener();

        // Adds the view to the parent itself even though inflate was told not to attach it, so
        // callers must not add it again.
        viewGroup.addView(view);
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void registerPageListener(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Kept per listener and spans a whole gesture: set on DRAGGING, left unchanged through
            // SETTLING and cleared only on IDLE.
            private boolean isDragging = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isDragging = true;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        isDragging = false;
                        break;
                }
                // From a drag until the pager is idle, scrolls take 250 ms, so a page released by
                // the finger settles faster than one changed by code at 450 ms.
                if(isDragging) {
                    ViewPagerUtils.setDuration(viewPager, 250);
                } else {
                    ViewPagerUtils.setDuration(viewPager, 450);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // NOP
            }

            @Override
            public void onPageSelected(int i) {
                if (CollectionUtils.isNotEmpty(vehicles)) {
                    // Keeps the indicator in step with the selected page; for example, with 3
                    // vehicles, selecting page 2 marks index 2.
                    indicator.setCurrentIndex(i % vehicles.size());
                }
            }
        });
    }

    private class BannerAdapter extends PagerAdapter {
        private List<ParkingCarVerificationDTO> vehicleList;
        private Context context;

        public BannerAdapter(Context context, List<ParkingCarVerificationDTO> list) {
            this.context = context;
            this.vehicleList = list;
            notifyDataSetChanged();
        }

        /**
         * Returns null for an empty list; the list from bindData is never empty, because it
         * substitutes the placeholder.
         */
        private ParkingCarVerificationDTO getItem(int position) {
            return CollectionUtils.isEmpty(vehicleList) ? null : vehicleList.get(position);
        }

        @Override
        public int getItemPosition(Object obj) {
            // POSITION_NONE makes the pager discard and re-create every page on a data change
            // instead of reusing them.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, final int position, Object object) {
            // The page view added in instantiateItem serves as the page key, so that view is the
            // one removed here.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return vehicleList == null ? 0 : vehicleList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so identity is the match.
            return view == o;
        }

        /**
         * Fills one vehicle card; a null plate, brand or series becomes empty text.
         */
        private void bindItemView(View convertView, ParkingCarVerificationDTO vehicle) {
            TextView tvPlateNumber = convertView.findViewById(R.id.tv_plate_number);
            ImageView ivMore = convertView.findViewById(R.id.iv_more);
            TextView tvVehicleType = convertView.findViewById(R.id.tv_vehicle_type);
            ImageView ivDefaultVehicle = convertView.findViewById(R.id.iv_default_vehicle);
            LinearLayout llVehicleAttestation = convertView.findViewById(R.id.ll_vehicle_attestation);
            ImageView ivAttestationStatus = convertView.findViewById(R.id.iv_attestation_status);

            String plateNumber = vehicle.getPlateNumber();
            String carBrand = vehicle.getCarBrand();
            String carSeries = vehicle.getCarSerieName();
            Byte verificationStatus = vehicle.getStatus();
            Byte defaultCarFlag = vehicle.getDefaultCarFlag();

            if (plateNumber == null) {
                plateNumber = "";
            }else {
                plateNumber = vehicle.getPlateNumber();
            }

            if (carBrand == null) {
                carBrand = "";
            }else {
                carBrand = vehicle.getCarBrand();
            }

            if (carSeries == null) {
                carSeries = "";
            }else {
                carSeries = vehicle.getCarSerieName();
            }

            tvPlateNumber.setText(ParkUtil.getPlateNumberStr(plateNumber));

            // The default-vehicle badge shows only when the flag equals the code of
            // TrueOrFalseFlag.TRUE; a null flag hides it.
            if (defaultCarFlag != null) {
                ivDefaultVehicle.setVisibility(defaultCarFlag.byteValue() == TrueOrFalseFlag.TRUE.getCode().byteValue() ? View.VISIBLE : View.GONE);
            }else {
                ivDefaultVehicle.setVisibility(View.GONE);
            }

            // With no brand the label prompts for a vehicle type and shows a trailing arrow 4 dp
            // from the text. Otherwise it reads brand, a space, then series, so brand X with no
            // series gives 'X ' with a trailing space.
            if (TextUtils.isEmpty(carBrand)) {
                tvVehicleType.setText(context.getString(R.string.please_select_vehicle_type));
                Drawable drawable = context.getResources().getDrawable(R.drawable.parking_car_management_arrow_icon);
                tvVehicleType.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                tvVehicleType.setCompoundDrawablePadding(DensityUtils.dp2px(context, 4.0F));
            }else {
                tvVehicleType.setText(carBrand + " " + carSeries);
                tvVehicleType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // Auditing and succeeded statuses show a tag image and hide the attestation entry;
            // every other status hides the tag and shows the entry instead.
            switch (ParkingCarVerificationStatus.fromCode(verificationStatus)) {

                case AUDITING:
                    ivAttestationStatus.setImageResource(R.drawable.parking_car_management_under_review_tag);
                    ivAttestationStatus.setContentDescription(context.getString(R.string.park_vehicle_auditing_view));
                    ivAttestationStatus.setVisibility(View.VISIBLE);
                    llVehicleAttestation.setVisibility(View.GONE);
                    break;
                case SUCCEED:
                    ivAttestationStatus.setImageResource(R.drawable.parking_car_management_verified_tag);
                    ivAttestationStatus.setContentDescription(context.getString(R.string.park_vehicle_verified_view));
                    ivAttestationStatus.setVisibility(View.VISIBLE);
                    llVehicleAttestation.setVisibility(View.GONE);
                    break;
                default:
                    ivAttestationStatus.setVisibility(View.GONE);
                    llVehicleAttestation.setVisibility(View.VISIBLE);
                    break;
            }
            // All four controls share one listener, which tells them apart by view id.
            ivMore.setOnClickListener(clickListener);
            llVehicleAttestation.setOnClickListener(clickListener);
            tvVehicleType.setOnClickListener(clickListener);
            ivAttestationStatus.setOnClickListener(clickListener);
        }

        @Override
        public View instantiateItem(final ViewGroup container, final int position) {

            // In placeholder mode every position gets the add-vehicle layout, and a tap on it
            // passes the blank DTO at that position to onAddVehicleClick.
            if (emptyPlaceholder) {
                View mItemViewFrist = View.inflate(context, R.layout.item_park_vehicle_add, null);
                mItemViewFrist.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onAddVehicleClick(getItem(position));
                        }
                    }
                });
                container.addView(mItemViewFrist);
                return mItemViewFrist;
            }else {
                // Pages are inflated without a parent and attached to the pager container here;
                // destroyItem removes them.
                View mItemView = View.inflate(context, R.layout.item_park_vehicle_management, null);
                ParkingCarVerificationDTO vehicle = getItem(position);
                bindItemView(mItemView, vehicle);
                container.addView(mItemView);
                return mItemView;
            }
        }

        private MildClickListener clickListener = new MildClickListener() {

            @Override
            public void onMildClick(View v) {
                // Looks the vehicle up from the pager's current item, not from the page that owns
                // the tapped view.
                ParkingCarVerificationDTO vehicle = getSelectDto();
                if (v.getId() == R.id.iv_more) {
                    if (itemClickListener != null) {
                        itemClickListener.onMoreClick(vehicle);
                    }
                }else if (v.getId() == R.id.ll_vehicle_attestation || v.getId() == R.id.iv_attestation_status) {
                    if (itemClickListener != null) {
                        itemClickListener.onAttestationClick(vehicle);
                    }
                }else if (v.getId() == R.id.tv_vehicle_type) {
                    if (itemClickListener != null) {
                        itemClickListener.onVehicleTypeClick(vehicle);
                    }
                }
            }
        };
    }

    /**
     * Callbacks for taps on a vehicle card's type, attestation and more controls, each given the
     * current page's vehicle; onAddVehicleClick receives the blank placeholder DTO.
     */
    public interface OnItemClickListener {
        void onVehicleTypeClick(ParkingCarVerificationDTO vehicle);
        void onAttestationClick(ParkingCarVerificationDTO vehicle);
        void onMoreClick(ParkingCarVerificationDTO vehicle);
        void onAddVehicleClick(ParkingCarVerificationDTO item);
    }
}
