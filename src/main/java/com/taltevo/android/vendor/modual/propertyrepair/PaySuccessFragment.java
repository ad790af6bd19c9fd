/*
 * Shows a payment-success screen and closes its hosting activity when the confirm view is tapped.
 * It reports RESULT_OK to the caller as soon as the view is created, before any tap.
 */
package com.taltevo.android.vendor.modual.propertyrepair;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.TintUtils;

public class PaySuccessFragment extends BaseFragment {
    private AppCompatImageView tickBg;
    @Router(value = "property-repair/paysuccess")
    public static void actionActivity(Context context, Bundle bundle) {
        // The context is cast to Activity, so callers must pass an Activity; the caller gets the
        // result under request code 1.
        FragmentLaunch.launchForResult((Activity) context, PaySuccessFragment.class.getName(), bundle, 1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_propertyrepair_paysuccess, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.detail);
        tickBg = (AppCompatImageView) findViewByRes(R.id.tick_bg);
        TintUtils.tintViewBackground(tickBg, ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_theme));
        // The result is set here rather than in the click handler, so leaving the screen any other
        // way still reports RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        findViewByRes(R.id.confirm_tv).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Finishing the activity delivers the RESULT_OK already set above.
                getActivity().finish();
            }
        });
    }
}
