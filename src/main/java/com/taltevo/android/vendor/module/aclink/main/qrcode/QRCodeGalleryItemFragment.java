/*
 * Shows one page of a door-access QR gallery: a colored card with a QR image, the door name, an
 * optional owner name and a refresh control. newInstance stores the page position and a
 * JSON-encoded DoorAccessQRKeyDTO as arguments. onCreate reads the position, onViewCreated sizes
 * the QR image, wires the refresh tap and picks the background, and onActivityCreated parses the
 * DTO, hands it to QRCodeDetailViewModel and observes that view model's LiveData to redraw the
 * card. Each elapsed-time tick from LiveDataTimerViewModel taps the refresh control, and refreshed
 * keys flow back into the view model.
 */
package com.taltevo.android.vendor.module.aclink.main.qrcode;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.taltevo.aclink.rest.aclink.DoorAccessQRKeyDTO;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.qrcode.util.QRCodeUtil;
import com.taltevo.android.vendor.module.aclink.main.qrcode.viewmodel.LiveDataTimerViewModel;
import com.taltevo.android.vendor.module.aclink.main.qrcode.viewmodel.QRCodeDetailViewModel;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.android.material.button.MaterialButton;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public final class QRCodeGalleryItemFragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);
    /**
     * Page index from the "position" argument, 0 when absent; it indexes the four-entry
     * backgroundResources list directly, so only 0 to 3 are valid.
     */
    private int position = 0;
    /**
     * Parsed from the "data" argument in onActivityCreated before any observer is registered, and
     * read by those observers; keys delivered later by refresh() go to the view model only, so
     * this field keeps the argument's copy.
     */
    private DoorAccessQRKeyDTO doorAccessQRKeyDTO;

    /**
     * Id-to-view cache behind _$_findCachedViewById, created on first lookup and emptied in
     * onDestroyView.
     */
    private HashMap _$_findViewCache;
    /**
     * The owner producer returns this fragment and the store producer takes its ViewModelStore, so
     * each gallery page gets its own QRCodeDetailViewModel that outlives configuration changes of
     * this fragment.
     */
    private final Lazy detailViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(
            QRCodeDetailViewModel.class), new QRCodeGalleryItemFragmentDetailViewModelStoreProducer(
            new QRCodeGalleryItemFragmentDetailViewModelOwnerProducer(this)), null);
    /**
     * Scoped the same way, so each page holds its own LiveDataTimerViewModel instance.
     */
    private final Lazy timerViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(
            LiveDataTimerViewModel.class), new QRCodeGalleryItemFragmentTimerViewModelStoreProducer(
            new QRCodeGalleryItemFragmentTimerViewModelOwnerProducer(this)), null);
    /**
     * One bottom sheet per page, built on the first getDialogFragment call and reused afterwards.
     */
    private final Lazy dialogFragment = LazyKt.lazy(QRCodeGalleryItemFragmentDialogFragmentProducer.INSTANCE);

    // card backgrounds, picked by the page position
    private final List<Integer> backgroundResources = CollectionsKt.listOf(Integer.valueOf(R.drawable
            .aclink_bg_bluetooth_item_green_flat_with_shadow),
            Integer.valueOf(R.drawable.aclink_bg_bluetooth_item_blue_flat_with_shadow),
            Integer.valueOf(R.drawable.aclink_bg_bluetooth_item_purple_flat_with_shadow),
            Integer.valueOf(R.drawable.aclink_bg_bluetooth_item_orange_flat_with_shadow));
    private final UnionQRCodeBottomSheetDialogFragment getDialogFragment() {
        return (UnionQRCodeBottomSheetDialogFragment)dialogFragment.getValue();
    }

    private final LiveDataTimerViewModel getTimerViewModel() {
        return (LiveDataTimerViewModel)timerViewModel.getValue();
    }

    private final QRCodeDetailViewModel getViewModel() {
        return (QRCodeDetailViewModel)detailViewModel.getValue();
    }

    /**
     * Static entry point that forwards to Companion.newInstance, so callers need not go through
     * the Companion field.
     */
    public static final QRCodeGalleryItemFragment newInstance(int position, String data) {
        return Companion.newInstance(position, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // getString returns the "" default when the key is missing, so null only comes from absent
        // arguments; both cases end up as the empty string.
        String data = arguments != null ? arguments.getString("data", "") : null;
        if (data == null) {
            data = "";
        }

        // Deserializes the JSON argument into the key that the whole card is drawn from.
        Object parsed = GsonHelper.fromJson(data, DoorAccessQRKeyDTO.class);
        this.doorAccessQRKeyDTO = (DoorAccessQRKeyDTO)parsed;
        QRCodeDetailViewModel viewModel = this.getViewModel();
        viewModel.setDoorAccessQRKeyDTO(this.doorAccessQRKeyDTO);
        ImageView iv_refresh = (ImageView)this._$_findCachedViewById(R.id.iv_refresh);
        // Spins 720 degrees, two full turns, at constant speed over 1000 ms. rotationBy
        // adds to the current angle, so repeated spins accumulate instead of resetting.
        iv_refresh.animate().rotationBy(720.0F).setDuration(1000L).setInterpolator(new LinearInterpolator()).start();
        // Pair.first says how to read Pair.second: true sends it to displayBase64QRImage as an
        // encoded image, false sends it to displayQRImage. Bound to the view lifecycle, so updates
        // stop once the view is destroyed.
        this.getViewModel().getQrCode().observe(this.getViewLifecycleOwner(), new Observer<Pair<Boolean, String>>() {
            @Override
            public final void onChanged(Pair<Boolean, String> result) {
                if (result.getFirst().booleanValue()) {
                    QRCodeUtil.Companion companion = QRCodeUtil.Companion;
                    ImageView iv_QR = (ImageView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.iv_QR);
                    companion.displayBase64QRImage(iv_QR, result.getSecond());
                } else {
                    QRCodeUtil.Companion companion = QRCodeUtil.Companion;
                    ImageView iv_QR = (ImageView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.iv_QR);
                    companion.displayQRImage(iv_QR, result.getSecond());
                }

            }
        });
        // Acts only on true; false leaves the card as an earlier state drew it. Shows the display
        // name, or the door name when Utils.isNullString judges the display name empty, adds a
        // white tag icon that opens the bottom sheet, hides the owner name and shows btn_view.
        this.getViewModel().isWeiGenUnion().observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                if (it.booleanValue()) {
                    TextView tv_ac_name = (TextView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.tv_ac_name);
                    tv_ac_name.setText(
                            Utils.isNullString(QRCodeGalleryItemFragment.this.doorAccessQRKeyDTO.getDoorDisplayName()) ? QRCodeGalleryItemFragment.this.doorAccessQRKeyDTO.getDoorName() : QRCodeGalleryItemFragment.this.doorAccessQRKeyDTO.getDoorDisplayName());

                    // mutate gives this drawable its own state, so the white tint does not carry
                    // over to other users of the same resource.
                    Drawable drawable = ContextCompat.getDrawable(QRCodeGalleryItemFragment.this.requireContext(), R.drawable.aclink_all_in_one_tag);
                    if (drawable != null) {
                        drawable.mutate();
                    }
                    Drawable tinted = TintUtils.tintDrawable(drawable, ContextCompat.getColor(QRCodeGalleryItemFragment.this.requireContext(), R.color.sdk_color_white));
                    ((TextView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.tv_ac_name)).setCompoundDrawablesWithIntrinsicBounds(null, null, tinted, null);
                    ((TextView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.tv_ac_name)).setPadding(0, 0, -DensityUtils.dp2px(QRCodeGalleryItemFragment.this.requireContext(), 5.0F), 0);
                    ((TextView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.tv_ac_name)).setOnClickListener(new MildClickListener() {
                        @Override
                        public void onMildClick(View v) {
                            // The lazy field reuses one dialog instance, and showing a fragment
                            // that is already added throws IllegalStateException, so a second tap
                            // while the sheet is open is ignored.
                            if (!getDialogFragment().isAdded()) {
                                getDialogFragment().show(QRCodeGalleryItemFragment.this.getChildFragmentManager(), "dialog");
                            }

                        }
                    });
                    TextView tv_owner_name = (TextView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.tv_owner_name);
                    tv_owner_name.setVisibility(View.GONE);
                    MaterialButton btn_view = (MaterialButton)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.btn_view);
                    btn_view.setVisibility(View.VISIBLE);
                    ((MaterialButton)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.btn_view)).setOnClickListener(new MildClickListener() {
                        @Override
                        public void onMildClick(View v) {
                            boolean noAuths;
                            // The labelled block sets noAuths to true when supportAuths is null or
                            // empty; for example, a list of two entries breaks out early with
                            // noAuths false, and the activity opens.
                            checkAuths: {
                                Collection supportAuths = QRCodeGalleryItemFragment.this.doorAccessQRKeyDTO.getSupportAuths();
                                if (supportAuths != null) {
                                    if (!supportAuths.isEmpty()) {
                                        noAuths = false;
                                        break checkAuths;
                                    }
                                }

                                noAuths = true;
                            }

                            if (!noAuths) {
                                QRKeysActivity.Companion companion = QRKeysActivity.Companion;
                                Context context = QRCodeGalleryItemFragment.this.requireContext();
                                // The supported auths travel to QRKeysActivity as a JSON string
                                // built by GsonHelper.
                                String json = GsonHelper.toJson(QRCodeGalleryItemFragment.this.doorAccessQRKeyDTO.getSupportAuths());
                                companion.actionActivity(context, json);
                            }

                        }
                    });
                }

            }
        });
        // Same handling as isWeiGenUnion: a tag icon that opens the same bottom sheet, the owner
        // name hidden, and btn_view shown, opening QRKeysActivity only when supportAuths has
        // entries.
        this.getViewModel().isZuoLinUnion().observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                if (it.booleanValue()) {
                    TextView tv_ac_name = (TextView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.tv_ac_name);
                    tv_ac_name.setText(
                            Utils.isNullString(QRCodeGalleryItemFragment.this.doorAccessQRKeyDTO.getDoorDisplayName()) ? QRCodeGalleryItemFragment.this.doorAccessQRKeyDTO.getDoorName() : QRCodeGalleryItemFragment.this.doorAccessQRKeyDTO.getDoorDisplayName());
                    Drawable drawable = ContextCompat.getDrawable(QRCodeGalleryItemFragment.this.requireContext(), R.drawable.aclink_all_in_one_tag);
                    if (drawable != null) {
                        drawable.mutate();
                    }
                    Drawable tinted = TintUtils.tintDrawable(drawable, ContextCompat.getColor(QRCodeGalleryItemFragment.this.requireContext(), R.color.sdk_color_white));
                    ((TextView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.tv_ac_name)).setCompoundDrawablesWithIntrinsicBounds(null, null, tinted, null);
                    ((TextView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.tv_ac_name)).setPadding(0, 0, -DensityUtils.dp2px(QRCodeGalleryItemFragment.this.requireContext(), 5.0F), 0);
                    ((TextView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.tv_ac_name)).setOnClickListener(new MildClickListener() {
                        @Override
                        public void onMildClick(View v) {
                            if (!getDialogFragment().isAdded()) {
                                getDialogFragment().show(QRCodeGalleryItemFragment.this.getChildFragmentManager(), "dialog");
                            }

                        }
                    });
                    TextView tv_owner_name = (TextView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.tv_owner_name);
                    tv_owner_name.setVisibility(View.GONE);
                    MaterialButton btn_view = (MaterialButton)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.btn_view);
                    btn_view.setVisibility(View.VISIBLE);
                    ((MaterialButton)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.btn_view)).setOnClickListener(new MildClickListener() {
                        @Override
                        public void onMildClick(View v) {
                            boolean noAuths;
                            checkAuths: {
                                Collection supportAuths = QRCodeGalleryItemFragment.this.doorAccessQRKeyDTO.getSupportAuths();
                                if (supportAuths != null) {
                                    if (!supportAuths.isEmpty()) {
                                        noAuths = false;
                                        break checkAuths;
                                    }
                                }

                                noAuths = true;
                            }

                            if (!noAuths) {
                                QRKeysActivity.Companion companion = QRKeysActivity.Companion;
                                Context context = QRCodeGalleryItemFragment.this.requireContext();
                                String json = GsonHelper.toJson(QRCodeGalleryItemFragment.this.doorAccessQRKeyDTO.getSupportAuths());
                                companion.actionActivity(context, json);
                            }

                        }
                    });
                }

            }
        });
        // For a non-union key the right compound drawable is cleared, removing any tag icon an
        // earlier union state set, and the owner row appears only when getOwnerName is non-empty.
        this.getViewModel().isNotUnion().observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                if (it.booleanValue()) {
                    TextView tv_ac_name = (TextView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.tv_ac_name);
                    tv_ac_name.setText(
                            Utils.isNullString(QRCodeGalleryItemFragment.this.doorAccessQRKeyDTO.getDoorDisplayName()) ? QRCodeGalleryItemFragment.this.doorAccessQRKeyDTO.getDoorName() : QRCodeGalleryItemFragment.this.doorAccessQRKeyDTO.getDoorDisplayName());
                    ((TextView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.tv_ac_name)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    CharSequence ownerName = QRCodeGalleryItemFragment.this.doorAccessQRKeyDTO.getOwnerName();
                    boolean ownerNameEmpty;
                    // null and "" both count as empty; a name made of one space has length 1, so
                    // it is shown.
                    if (ownerName != null && ownerName.length() != 0) {
                        ownerNameEmpty = false;
                    } else {
                        ownerNameEmpty = true;
                    }

                    if (!ownerNameEmpty) {
                        TextView tv_owner_name = (TextView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.tv_owner_name);
                        tv_owner_name.setText(QRCodeGalleryItemFragment.this.doorAccessQRKeyDTO.getOwnerName());
                        TextView ownerNameView = (TextView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.tv_owner_name);
                        ownerNameView.setVisibility(View.VISIBLE);
                    } else {
                        TextView ownerNameView = (TextView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.tv_owner_name);
                        ownerNameView.setVisibility(View.GONE);
                    }

                    MaterialButton btn_view = (MaterialButton)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.btn_view);
                    // INVISIBLE keeps the button's space so the card layout does
                    // not shift.
                    btn_view.setVisibility(View.INVISIBLE);
                }

            }
        });
        // null is ignored and leaves tv_auth_type as it was; true shows it, and false removes it
        // from the layout.
        this.getViewModel().isTempAuth().observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                if (it != null) {
                    if (it.booleanValue()) {
                        TextView tv_auth_type = (TextView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.tv_auth_type);
                        tv_auth_type.setVisibility(View.VISIBLE);
                    } else {
                        TextView tv_auth_type = (TextView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.tv_auth_type);
                        tv_auth_type.setVisibility(View.GONE);
                    }
                }

            }
        });
        // getElapsedTime may return null, and then no automatic refresh is wired.
        LiveData elapsedTime = this.getTimerViewModel().getElapsedTime();
        if (elapsedTime != null) {
            // each timer tick triggers a refresh of the QR code
            elapsedTime.observe(this.getViewLifecycleOwner(), new Observer<Long>() {
                @Override
                public final void onChanged(Long it) {
                    // _$_findCachedViewById yields null when getView is null; otherwise
                    // performClick runs the tap listener set in onViewCreated, which spins the
                    // icon and calls refresh(true).
                    if ((LinearLayout)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.refresh_container) != null) {
                        ((LinearLayout)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.refresh_container)).performClick();
                    }

                }
            });
        }

        // Each non-null key emitted by refresh() replaces the DTO held by the view model, which
        // drives the observers above again.
        this.getViewModel().refresh().observe(this.getViewLifecycleOwner(), new Observer<DoorAccessQRKeyDTO>() {
            @Override
            public final void onChanged(DoorAccessQRKeyDTO it) {
                if (it != null) {
                    QRCodeGalleryItemFragment.this.getViewModel().setDoorAccessQRKeyDTO(it);
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // Falls back to 0 when the arguments or the key are missing.
        this.position = arguments != null? arguments.getInt("position", 0) : 0;
        Timber.i(String.valueOf(this.position));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.aclink_gallery_qr, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The QR side is a third of the display height; a 1920 px display gives a 640 x 640 image.
        // The params are edited in place before the view's first layout, so the new size is used
        // when it is laid out.
        int height = DensityUtils.displayHeight(this.getContext()) / 3;
        ImageView iv_QR = (ImageView)this._$_findCachedViewById(R.id.iv_QR);
        ViewGroup.LayoutParams layoutParams = iv_QR.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = height;
        ((LinearLayout)this._$_findCachedViewById(R.id.refresh_container)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                ImageView iv_refresh = (ImageView)QRCodeGalleryItemFragment.this._$_findCachedViewById(R.id.iv_refresh);
                // No duration is set here, unlike the first spin in onActivityCreated, so
                // ViewPropertyAnimator's default duration applies.
                iv_refresh.animate().rotationBy(720.0F).setInterpolator(new LinearInterpolator()).start();
                // The actual refresh is delegated to the view model; this handler only adds the
                // spin.
                QRCodeGalleryItemFragment.this.getViewModel().refresh(true);
            }
        });
        LinearLayout container1 = (LinearLayout)this._$_findCachedViewById(R.id.container);
        // position picks one of the four backgrounds in list order; for example, 2 picks the
        // purple card.
        Integer backgroundRes = this.backgroundResources.get(this.position);
        container1.setBackgroundResource(backgroundRes.intValue());
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    /**
     * Returns the cached view for id; otherwise it searches getView() and caches the result, and
     * it returns null when the fragment has no view. A null result is stored too, but get then
     * yields null again, so that id is searched anew on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }
            View found = root.findViewById(id);
            this._$_findViewCache.put(id, found);
            view = found;
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache drops references into the destroyed view, so the next view from
        // onCreateView is looked up fresh.
        this._$_clearFindViewByIdCache();
    }

    public static final class Companion {
        /**
         * Packs position and the JSON data into the arguments bundle, which the framework keeps
         * when it recreates the fragment.
         */
        public final QRCodeGalleryItemFragment newInstance(int position, String data) {
            QRCodeGalleryItemFragment fragment = new QRCodeGalleryItemFragment();
            fragment.setArguments(BundleKt.bundleOf(TuplesKt.to("position", position), TuplesKt.to("data", data)));
            return fragment;
        }

        private Companion() {
        }

        /**
         * Public constructor with an ignored marker parameter; the static Companion field is built
         * through it with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
