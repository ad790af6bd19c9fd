/*
 * Shows the screen for a user whose face is not uploaded, where an Upload button opens an intro
 * web page and an agreement checkbox turns that button on or greys it out. The FaceViewModel comes
 * from the host activity. Once the activity exists, the fragment reads the privacy-policy URL from
 * it. A non-empty URL reveals the agreement text and checkbox, with links pointing at that URL,
 * while an empty one hides both and ticks the box. The checkbox listener, registered in
 * onViewCreated before that observer runs, is where the button's enabled state and colour change;
 * views are found through an id cache that onDestroyView empties.
 */
package com.taltevo.android.vendor.module.aclink.main.face.status;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.UtilsKt;
import com.taltevo.android.vendor.module.aclink.main.common.browser.WebViewActivity;
import com.taltevo.android.vendor.module.aclink.main.face.ShotFaceActivity;
import com.taltevo.android.vendor.module.aclink.main.face.style.ProtocolUrlSpan;
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.FaceViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.tencent.mmkv.MMKV;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import java.util.HashMap;

import timber.log.Timber;

public final class FaceNotUploadedFragment extends BaseFragment {
    /**
     * Sole holder of the factory method; its private constructor keeps it to this one static
     * instance.
     */
    public static final Companion Companion = new Companion();
    /**
     * Read by the Upload click handler to choose between opening the intro web page and going
     * straight to face capture.
     */
    private final boolean introRequired = true;
    /**
     * Resolves FaceViewModel from the host activity's ViewModelStore and default factory, so every
     * fragment of the same activity that resolves it this way gets one shared instance and the
     * same LiveData; requireActivity throws if the fragment is detached on first read.
     */
    private final Lazy viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(FaceViewModel.class),
            new Function0<ViewModelStore>() {
                @Override
                public ViewModelStore invoke() {
                    ComponentActivity requireActivity = requireActivity();
                    return requireActivity.getViewModelStore();
                }
            },
            new Function0<ViewModelProvider.Factory>() {
                @Override
                public ViewModelProvider.Factory invoke() {
                    ComponentActivity requireActivity = requireActivity();
                    return requireActivity.getDefaultViewModelProviderFactory();
                }
            }
    );

    public static final FaceNotUploadedFragment newInstance() {
        return Companion.newInstance();
    }

    /**
     * The first call creates or fetches the shared view model, and later calls return the same
     * object.
     */
    private final FaceViewModel getViewModel() {
        return (FaceViewModel) viewModelLazy.getValue();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FaceViewModel viewModel = getViewModel();
        // Called before the observer below is attached; the URL that drives the agreement row
        // arrives through getPrivatePolicy_2.
        viewModel.getPrivatePolicy();
        // Observing with the view lifecycle owner stops delivery once the view is destroyed, so
        // the cached views used here belong to the current view.
        getViewModel().getPrivatePolicy_2().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String privacyUrl) {
                Timber.i("aaa");
                // A URL that Utils.isNullString does not reject shows the agreement row and
                // rebuilds its links around that URL.
                if (!Utils.isNullString(privacyUrl)) {
                    TextView tv_face_agreement = (TextView) _$_findCachedViewById(R.id.tv_face_agreement);
                    tv_face_agreement.setVisibility(View.VISIBLE);
                    MaterialCheckBox cb_checkbox = (MaterialCheckBox) _$_findCachedViewById(R.id.checkbox);
                    cb_checkbox.setVisibility(View.VISIBLE);
                    FaceNotUploadedFragment.this.setAgreementLinks(privacyUrl);
                } else {
                    TextView tv_face_agreement = (TextView) _$_findCachedViewById(R.id.tv_face_agreement);
                    tv_face_agreement.setVisibility(View.GONE);
                    MaterialCheckBox cb_checkbox = (MaterialCheckBox) _$_findCachedViewById(R.id.checkbox);
                    cb_checkbox.setVisibility(View.GONE);
                    // No policy to agree to: the hidden box counts as ticked, so its listener turns Upload on.
                    cb_checkbox.setChecked(true);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aclink_fragment_face_not_uploaded_by_user, container, false);
    }

    // Replaces every link in the agreement text with a span that opens the given privacy policy.
    private final void setAgreementLinks(String privacyUrl) {
        TextView tv_face_agreement = (TextView) _$_findCachedViewById(R.id.tv_face_agreement);
        // The agreement text comes from an HTML string resource, and the positions of the links it
        // carries are reused below.
        tv_face_agreement.setText(UtilsKt.getHtmlText(this, R.string.aclink_face_privacy));
        TextView agreementLinkView = (TextView) _$_findCachedViewById(R.id.tv_face_agreement);
        // LinkMovementMethod makes the spans respond to taps, and the transparent highlight colour
        // keeps the tapped range from being tinted.
        agreementLinkView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView agreementHighlightView = (TextView) _$_findCachedViewById(R.id.tv_face_agreement);
        agreementHighlightView.setHighlightColor(0x00000000);
        TextView agreementTextSource = (TextView) _$_findCachedViewById(R.id.tv_face_agreement);
        CharSequence text = agreementTextSource.getText();
        // When the text is not Spannable no span is swapped, and the text stays as set from the
        // resource.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // Spans are read from the original text before the copy is cleared, because clearSpans
            // removes every style from the copy, leaving only the new link spans; with two links
            // in the resource, both become ProtocolUrlSpans opening the same privacyUrl.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();//should clear old spans
            for (URLSpan url : urls) {
                ProtocolUrlSpan myURLSpan = new ProtocolUrlSpan(requireContext(), privacyUrl);
                // EXCLUSIVE_INCLUSIVE lets a span grow over text inserted at its end but not at
                // its start.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            TextView agreementTextTarget = (TextView) _$_findCachedViewById(R.id.tv_face_agreement);
            agreementTextTarget.setText(style);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaterialButton btn_upload = (MaterialButton) _$_findCachedViewById(R.id.btn_upload);
        btn_upload.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The intro URL is read at click time from the "aclink" MMKV store under
                // "uploadIntro", so the latest stored value is used; WebViewActivity receives it
                // with next set to true and is started for result under request code 2.
                if (introRequired) {
                    MMKV mmkv = MMKV.mmkvWithID("aclink");
                    String url = mmkv.decodeString("uploadIntro");
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("next", true);
                    startActivityForResult(intent, 2);
                } else {
                    // Opens face capture directly, without the intro page.
                    ShotFaceActivity.actionActivity(getContext());
                }
            }
        });
        MaterialCheckBox checkBox = (MaterialCheckBox) _$_findCachedViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Enabled, clickable and background colour change together so the button looks and
                // acts alike: sdk_color_theme when ticked, sdk_color_theme_opaque_more when not.
                if (isChecked) {
                    MaterialButton btn_upload = (MaterialButton) _$_findCachedViewById(R.id.btn_upload);
                    btn_upload.setEnabled(true);
                    MaterialButton clickableButton = (MaterialButton) _$_findCachedViewById(R.id.btn_upload);
                    clickableButton.setClickable(true);
                    MaterialButton materialButton = (MaterialButton) _$_findCachedViewById(R.id.btn_upload);
                    Context requireContext = requireContext();
                    materialButton.setBackgroundColor(ContextCompat.getColor(requireContext, R.color.sdk_color_theme));
                } else {
                    MaterialButton btn_upload = (MaterialButton) _$_findCachedViewById(R.id.btn_upload);
                    btn_upload.setEnabled(false);
                    MaterialButton clickableButton = (MaterialButton) _$_findCachedViewById(R.id.btn_upload);
                    clickableButton.setClickable(false);
                    MaterialButton materialButton = (MaterialButton) _$_findCachedViewById(R.id.btn_upload);
                    Context requireContext = requireContext();
                    materialButton.setBackgroundColor(ContextCompat.getColor(requireContext, R.color.sdk_color_theme_opaque_more));
                }
            }
        });
    }

    /**
     * Maps view ids, boxed as Integer keys, to views found in the current view; created on the
     * first lookup.
     */
    private HashMap _$_findViewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache once the view is gone keeps a recreated view from being served views
        // of the old hierarchy.
        _$_clearFindViewByIdCache();
    }

    public final static class Companion {

        private Companion() {
        }

        /**
         * Builds a fragment with no arguments; the data it shows comes from the activity's view
         * model.
         */
        public final FaceNotUploadedFragment newInstance() {
            return new FaceNotUploadedFragment();
        }
    }

    public void _$_clearFindViewByIdCache() {
        if (null != _$_findViewCache) {
            _$_findViewCache.clear();
        }
    }

    /**
     * Returns the cached view for the id, otherwise searches the fragment's view and stores the
     * result. With no view yet, or after onDestroyView, it returns null and stores nothing. A null
     * from findViewById is stored but searched for again next time, since a null entry counts as a
     * miss.
     */
    public View _$_findCachedViewById(int i) {
        if (null == _$_findViewCache) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(i);
        if (null == view) {
            View currentView = getView();
            if (null == currentView) {
                return null;
            } else {
                view = currentView.findViewById(i);
                _$_findViewCache.put(i, view);
            }
        }
        return view;
    }
}
