/*
 * Runs a door-card screen whose state all comes from WalletViewModel. onViewCreated attaches a
 * UiProgress overlay and starts it loading. onActivityCreated then starts a refresh and observes
 * the view model's LiveData to settle the overlay, fill the card number and tip texts, and show or
 * hide the add-pass button. Adding a pass is a chain: the button calls addPass(true), the JWE the
 * view model then publishes goes back into addPass with this fragment, and onActivityResult for
 * request code 888 either confirms the addition or shows a toast. Views are fetched through an id
 * cache that is emptied when the view is destroyed.
 */
package com.taltevo.android.vendor.module.aclink.main.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.CardSyncStatusEnum;
import com.taltevo.aclink.rest.aclink.wallet.WalletHuaweiConfirmInstanceAddSuccessRestResponse;
import com.taltevo.aclink.rest.aclink.wallet.WalletHuaweiGetInstanceStatusRestResponse;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.iccard.ICCardAuthActivity;
import com.google.android.material.button.MaterialButton;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

import java.util.HashMap;

import timber.log.Timber;

/**
 * 功能描述： 华为钱包开门
 */
public final class WalletFragment extends BaseFragment implements UiProgress.Callback {

    /**
     * Only instance of the private Companion class; the static newInstance below delegates to it.
     */
    public static final Companion Companion = new Companion();

    /**
     * Resolves WalletViewModel on the first getValue. Because it uses this fragment's own
     * ViewModelStore, the view model lives as long as the fragment rather than its view.
     */
    private final Lazy viewModelLazy;
    /**
     * Assigned in loadDisplayName during onViewCreated. The observers registered later in
     * onActivityCreated call it, so it is set before any of them can fire.
     */
    private UiProgress uiProgress;

    public WalletFragment() {
        // Supplies this fragment as the store owner, so the view model is scoped to the fragment
        // and not to its activity.
        final Function0<Fragment> ownerProducer = new Function0<Fragment>() {
            @Override
            public final Fragment invoke() {
                return WalletFragment.this;
            }
        };
        // The null factory producer makes the lazy use the fragment's default ViewModel factory.
        viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(WalletViewModel.class), new Function0<ViewModelStore>() {
            @Override
            public final ViewModelStore invoke() {
                return ((ViewModelStoreOwner) ownerProducer.invoke()).getViewModelStore();
            }
        }, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aclink_fragment_wallet, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("刷卡开门");
        // Must run before onActivityCreated registers observers, since those observers call
        // uiProgress.
        loadDisplayName();

        ((MaterialButton) _$_findCachedViewById(R.id.btn_show_door_auths)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Opens the card-auth screen for the view model's current instance id, passing the
                // SUCCESS sync status code.
                ICCardAuthActivity.Companion.actionActivity(requireContext(), getViewModel().getInstanceId(), CardSyncStatusEnum.SUCCESS.getCode());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starting the refresh before observing loses nothing, because LiveData hands its latest
        // value to an observer once it becomes active.
        getViewModel().refresh(true);
        getViewModel().getData().observe(getViewLifecycleOwner(), new Observer<Result<? extends WalletHuaweiGetInstanceStatusRestResponse>>() {
            @Override
            public final void onChanged(Result<? extends WalletHuaweiGetInstanceStatusRestResponse> result) {
                Timber.i(KotlinResult.toString(KotlinResult.unbox(result)));
                // KotlinResult unboxes the Result so that success or failure can be checked from
                // Java.
                if (KotlinResult.isSuccess(KotlinResult.unbox(result))) {
                    uiProgress.loadingSuccess();
                } else {
                    Throwable e = KotlinResult.exceptionOrNull(KotlinResult.unbox(result));
                    Timber.i("%s, %s", e != null ? e.getMessage() : null, e != null && e.getCause() != null ? e.getCause().getMessage() : null);
                    // Only HttpException failures change the overlay. Status -1 shows the
                    // no-network state, -3 the blocked state, and any other code (for example 500)
                    // a generic load error. Failures of other types leave the overlay as it was.
                    if (e != null && e instanceof HttpException) {
                        int errorCode = ((HttpException) e).getStatusCode();
                        switch (errorCode) {
                            case -1:
                                uiProgress.networkNo();
                                break;
                            case -3:
                                uiProgress.networkblocked();
                                break;
                            default:
                                uiProgress.error(getString(R.string.load_data_error_2));
                                break;
                        }
                    }
                }
            }
        });

        getViewModel().getCardNo().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                // A non-blank number is shown through a format string with the "card owned" tip. A
                // null or blank value such as "   " shows the no-card texts instead.
                if (it != null && !kotlin.text.StringsKt.isBlank((CharSequence) it)) {
                    ((TextView)_$_findCachedViewById(R.id.tv_card_no)).setText(getString(R.string.aclink_password_hidden_placeholder, it));
                    ((TextView)_$_findCachedViewById(R.id.tv_tips)).setText("已拥有虚拟门禁卡，可以进行开门");
                }else {
                    ((TextView)_$_findCachedViewById(R.id.tv_card_no)).setText("暂无门禁卡");
                    ((TextView)_$_findCachedViewById(R.id.tv_tips)).setText("如需绑定实体门禁卡，请联系管理员。");
                }
            }
        });
        // Renders exactly like the cardNo observer, so whichever of the two LiveData publishes
        // last decides the texts.
        getViewModel().getAddCardSuccessNo().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                if (it != null && !kotlin.text.StringsKt.isBlank((CharSequence) it)) {
                    ((TextView)_$_findCachedViewById(R.id.tv_card_no)).setText(getString(R.string.aclink_password_hidden_placeholder, it));
                    ((TextView)_$_findCachedViewById(R.id.tv_tips)).setText("已拥有虚拟门禁卡，可以进行开门");
                }else {
                    ((TextView)_$_findCachedViewById(R.id.tv_card_no)).setText("暂无门禁卡");
                    ((TextView)_$_findCachedViewById(R.id.tv_tips)).setText("如需绑定实体门禁卡，请联系管理员。");
                }
            }
        });
        getViewModel().getCanAddPass().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                // The Boolean is unboxed here, so the LiveData must never publish null. A true
                // value also replaces the tip text set by the card observers.
                if (it) {
                    ((MaterialButton) _$_findCachedViewById(R.id.btn_add_pass)).setVisibility(View.VISIBLE);
                    ((TextView)_$_findCachedViewById(R.id.tv_tips)).setText("可以新增门禁卡到手机钱包中，如需绑定实体门禁卡，请联系管理员。");
                }else {
                    ((MaterialButton) _$_findCachedViewById(R.id.btn_add_pass)).setVisibility(View.GONE);
                }
            }
        });

        ((MaterialButton) _$_findCachedViewById(R.id.btn_add_pass)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // First step of adding a pass; the view model answers by publishing a JWE on
                // getJwe.
                getViewModel().addPass(true);
            }
        });

        getViewModel().getJwe().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                // Second step: the published JWE is passed back together with this fragment as the
                // host.
                getViewModel().addPass(WalletFragment.this, it);
            }
        });
        getViewModel().getInstanceAddSuccess().observe(getViewLifecycleOwner(), new Observer<Result<? extends WalletHuaweiConfirmInstanceAddSuccessRestResponse>>() {
            @Override
            public final void onChanged(Result<? extends WalletHuaweiConfirmInstanceAddSuccessRestResponse> result) {
            }
        });
    }

    @Override
    public void todoAfterNetworkBlocked() {
        // After a blocked-network state, retrying repeats the same refresh that onActivityCreated
        // started.
        getViewModel().refresh(true);
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.i("requestCode：" + requestCode +", resultCode: " + resultCode);
        // Results for any request code other than 888 are ignored here.
        if (requestCode != 888) {
            return;
        }

        // RESULT_OK (-1) shows a toast and asks the view model to confirm the addition.
        // RESULT_CANCELED (0) only shows a toast. Codes 907135001 and 20 get fixed messages, and
        // every other code falls through to default.
        switch (resultCode) {

            case 907135001:
                Toast.makeText(requireContext(), "Hms is error or updated", Toast.LENGTH_LONG).show();
                break;

            case 20:
                Toast.makeText(requireContext(), "Non-owner user add card error", Toast.LENGTH_LONG).show();
                break;

            case Activity.RESULT_OK:

                Toast.makeText(requireContext(), "save success", Toast.LENGTH_LONG).show();

                getViewModel().confirmInstanceAddSuccess(true);

                break;

            case Activity.RESULT_CANCELED:
                Toast.makeText(requireContext(), "(Reason, 1：cancel by user 2：HMS not install or register or updated)", Toast.LENGTH_LONG).show();

                break;

            default:

                if (data != null) {
                    // Reads the wallet's error code extra, defaulting to -1 when it is absent. An
                    // extra of 101 produces the toast "fail, [101]：" followed by the
                    // JWE-validation message.
                    int errorCode = data.getIntExtra("com.huawei.wallet.EXTRA_ERROR_CODE", -1);

                    String errTxt = "fail, [" + errorCode + "]：" + describeErrorCode(errorCode);
                    Toast.makeText(requireContext(), errTxt, Toast.LENGTH_LONG).show();
                    Timber.i(errTxt);

                } else {
                    String errTxt = "fail ：data is null ";
                    Toast.makeText(requireContext(), errTxt, Toast.LENGTH_LONG).show();

                }

                break;
        }
    }

    /**
     * Maps the wallet error codes to display text. Any unlisted code, including the -1 default,
     * yields "unknown Error".
     */
    private String describeErrorCode(int errorCode) {
        String desc = "unknown Error";

        switch (errorCode) {
            case 101:
                desc = "JWE字符串验证错误";
                break;

            case 1:
                desc = "当前实例已ID添加";
                break;

            case -10:
                desc = "服务器不可用（网络错误）";
                break;

            case -11:
                desc = "不支持当前API";
                break;

            case 2:
                desc = "HMS Core账号异常";
                break;

            case 3:
                desc = "internal error";
                break;
        }
        return desc;
    }

    /**
     * Static entry point that builds the fragment through the Companion factory.
     */
    public static final WalletFragment newInstance() {
        return Companion.newInstance();
    }

    /**
     * The first call creates the view model. It needs the fragment to be attached, because the
     * lazy reads the fragment's ViewModelStore.
     */
    private final WalletViewModel getViewModel() {
        return (WalletViewModel) viewModelLazy.getValue();
    }

    private final void loadDisplayName() {
        // Lays the overlay over top_layout and content_container and puts it in the loading state.
        // It uses the view cache, so it needs the view to exist already.
        uiProgress = new UiProgress(getContext(), this).attach((FrameLayout) _$_findCachedViewById(R.id.top_layout), (LinearLayout) _$_findCachedViewById(R.id.content_container));
        uiProgress.loading();
    }

    /**
     * Maps a view id to its View. It is created on the first lookup and cleared, not discarded, in
     * onDestroyView.
     */
    private HashMap viewCache;

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            // Emptying the map keeps views from a destroyed layout from being returned after the
            // view is recreated.
            this.viewCache.clear();
        }
    }

    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        HashMap cache = this.viewCache;
        // A cached null is treated as a miss, so an id not found in the layout is looked up again
        // on every call.
        View view = (View) cache.get(Integer.valueOf(id));
        if (view == null) {
            View root = this.getView();
            // Before onCreateView returns, or after the view is gone, there is no root, so the
            // method returns null and caches nothing.
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            cache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears after super so that the next view is looked up fresh rather than served stale
        // cached Views.
        this._$_clearFindViewByIdCache();
    }

    public static final class Companion {
        /**
         * The private constructor leaves the static Companion field as the only instance.
         */
        private Companion() {
        }

        public final WalletFragment newInstance() {
            return new WalletFragment();
        }
    }
}
