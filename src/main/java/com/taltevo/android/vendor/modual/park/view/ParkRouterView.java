/*
 * Shows the parking functions configured for a lot as tappable title-and-icon entries, either as a
 * vertical list or as a horizontal scrolling row. setData reads the lot's function sequence, hides
 * the view when it is null or empty, and otherwise hands it to bindData. Each byte is mapped
 * through ParkingFunctionEnum, and the enum code, starting at 1, indexes the parallel title and
 * icon lists at code minus one. A tap reports that code to the OnItemClickListener. getView must
 * run first, since it finds the containers and reads the screen width and spacing used to size
 * items.
 */
package com.taltevo.android.vendor.modual.park.view;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.parking.rest.parking.ParkingFunctionEnum;
import com.taltevo.parking.rest.parking.ParkingLotDTO;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ParkRouterView extends BaseParkView {
    private HorizontalScrollView scrollContainer;
    private LinearLayout verticalContainer;
    private LinearLayout itemContainer;

    private OnItemClickListener itemClickListener;
    private int screenWidth;
    private int itemMarginPx;
    private int itemPaddingPx;

    /**
     * Parallel to iconResIds: entry n-1 of both belongs to function code n, so the two lists must
     * stay the same length and in enum-code order.
     */
    private static final List<Integer> titleResIds = Arrays.asList(
            R.string.apply_recharge_card,
            R.string.open_invoice,
            R.string.generation_of_charge_card,
            R.string.search_vehicle,
            R.string.lock_vehicle,
            R.string.vip_park_reservation,
            R.string.user_instructions
    );

    private static final List<Integer> iconResIds = Arrays.asList(
            R.drawable.parking_card_apply_icon,
            R.drawable.parking_invoice_icon,
            R.drawable.parking_recharge_for_others_icon,
            R.drawable.parking_find_my_car_icon,
            R.drawable.parking_lock_my_car_icon,
            R.drawable.parking_vip_icon,
            R.drawable.parking_notice_for_user_icon
    );

    public ParkRouterView(Activity activity) {
        super(activity);
    }

    private void initViews() {
        scrollContainer = (HorizontalScrollView) rootView.findViewById(R.id.hsv_Container);
        verticalContainer = (LinearLayout) rootView.findViewById(R.id.ll_vertical_container);
        itemContainer = (LinearLayout) rootView.findViewById(R.id.ll_container);
        // setNestedScrollingEnabled on a View exists only from API 21, so older devices keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scrollContainer.setNestedScrollingEnabled(false);
        }
    }

    private void notifyItemClick(byte function) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(function);
        }
    }

    public void bindData(@NonNull List<Byte> functionList) {
        int size = functionList.size();
        // One or two entries are stacked vertically; this count includes codes that are skipped
        // below.
        int minimum = 2;
        // 功能较少时纵向排列
        if (size <= minimum) {
            verticalContainer.removeAllViews();
            for (int i = 0; i < functionList.size(); i++) {
                // The last entry gets no bottom margin; the test uses the index in the input list,
                // so if the last code is skipped, the entry before it keeps its 1dp margin.
                boolean isNotAddPadding = i == size - 1;
                ParkingFunctionEnum func = ParkingFunctionEnum.fromCode(functionList.get(i));
                if (func == null) {
                    continue;
                }
                Byte position = func.getCode();
                // Codes past the end of the resource lists are dropped: with seven titles, code 7
                // maps to index 6 and code 8 is skipped.
                if (position > titleResIds.size()) {
                    continue;
                }

                View view = createVerticalItemView(position);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (!isNotAddPadding) {
                    params.bottomMargin = itemMarginPx;
                }

                verticalContainer.addView(view, params);
            }
            scrollContainer.setVisibility(View.GONE);
            verticalContainer.setVisibility(View.VISIBLE);
        } else {
            int factor = 4;
            // With five or more entries, each is 22% of the screen wide, so they overflow and
            // scroll. Three or four entries share the width left after 12dp padding on each side.
            // At 1080px and 3x density the padding is 36px, so three entries get (1080 - 72) / 3 =
            // 336px each, and five get 237px each.
            int width = (int) (screenWidth * 0.22);
            if (size <= factor) {
                width = (screenWidth - itemPaddingPx * 2) / size;
            }
            itemContainer.removeAllViews();
            for (int i = 0; i < functionList.size(); i++) {
                ParkingFunctionEnum func = ParkingFunctionEnum.fromCode(functionList.get(i));
                if (func == null) {
                    continue;
                }
                Byte position = func.getCode();
                if (position > titleResIds.size()) {
                    continue;
                }

                View view = createItemView(position);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemContainer.addView(view, params);
            }
            scrollContainer.setVisibility(View.VISIBLE);
            verticalContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public View getView() {
        rootView = inflater.inflate(R.layout.view_park_router, null);
        initViews();
        initDimensions();
        return rootView;
    }

    @Override
    public void setData(ParkingLotDTO parkingLotDTO) {
        List<Byte> functionList = parkingLotDTO.getFuncSequence();
        if (CollectionUtils.isNotEmpty(functionList)) {
            showView();
            bindData(functionList);
        } else {
            hideView();
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void initDimensions() {
        // These fields are zero until this runs, and bindData sizes items from them, so it must
        // come before any binding.
        screenWidth = DensityUtils.displayWidth(activity);
        itemMarginPx = DensityUtils.dp2px(activity, 1.0F);
        itemPaddingPx = DensityUtils.dp2px(activity, 12.0F);
    }

    private View createItemView(final byte functionCode) {
        View view = inflater.inflate(R.layout.item_park_home_router, itemContainer, false);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);

        titleView.setText(titleResIds.get(functionCode - 1));
        iconView.setImageResource(iconResIds.get(functionCode - 1));

        view.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                notifyItemClick(functionCode);
            }
        });
        return view;
    }

    private View createVerticalItemView(final byte functionCode) {
        // Inflated against itemContainer but added to verticalContainer, where bindData supplies
        // full-width params that replace the inflated ones.
        View view = inflater.inflate(R.layout.item_park_home_router_vertical, itemContainer, false);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);

        titleView.setText(titleResIds.get(functionCode - 1));
        iconView.setImageResource(iconResIds.get(functionCode - 1));

        view.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                notifyItemClick(functionCode);
            }
        });
        return view;
    }

    /**
     * Receives the ParkingFunctionEnum code of the tapped entry.
     */
    public interface OnItemClickListener {
        void onItemClick(Byte function);
    }
}
