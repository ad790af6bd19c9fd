/*
 * Fetches one filled-in form by its value id and shows it read-only. The static actionActivity
 * methods pack the display name, id and layout mode into a Bundle and open this fragment through
 * FragmentLaunch. onViewCreated reads them back, sets the title, shows a loading state through
 * UiProgress, then sends the request. The shared restCallback drives UiProgress from the request
 * state. On success it has FormLayoutController build a non-editable view of the returned fields
 * and appends that view to the form container. The error and network-blocked retry hooks resend
 * the same request.
 */
package com.taltevo.android.modual.form.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.rest.GetGeneralFormValueByIdRequest;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.generalformv2.GeneralFormValueDTO;
import com.taltevo.rest.generalformv2.GetGeneralFormValueByIdCommand;
import com.taltevo.rest.generalformv2.GetGeneralFormValueByIdRestResponse;

public class FormViewerFragment extends BaseFragment implements UiProgress.Callback {

    /**
     * This overload passes an empty display name, so the title falls back to the form_detail
     * string.
     */
    public static void actionActivity(Context context, Long formValueId, boolean verticalMode) {
        actionActivity(context, "", formValueId, verticalMode);
    }

    private FrameLayout rootLayout;
    private ScrollView contentScrollView;
    private LinearLayout formContainer;  //表单

    private UiProgress uiProgress;

    /**
     * Stays null when the fragment has no arguments. Otherwise getLong yields 0 for a missing key,
     * and loadDisplayName treats both null and 0 as no id.
     */
    private Long formValueId;
    private boolean verticalMode;
    private FormLayoutController formLayoutController;

    private void initViews() {
        // Uses the generic form_detail title when Utils.isNullString reports the display name as
        // absent.
        if (Utils.isNullString(displayName)) {
            setTitle(getString(R.string.form_detail));
        } else {
            setTitle(displayName);
        }

        rootLayout = findViewByRes(R.id.layout_root);
        contentScrollView = findViewByRes(R.id.layout_content);
        formContainer = findViewByRes(R.id.layout_form_container);

        uiProgress = new UiProgress(getContext(), this);
        uiProgress.attach(rootLayout, contentScrollView);
        uiProgress.loading();
    }

    private void parseArguments() {
        Bundle args = getArguments();
        if (args != null) {
            formValueId = args.getLong("formValueId");
            verticalMode = args.getBoolean("verticalMode");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_form_viewer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters. Arguments come first because loadDisplayName reads formValueId. initViews
        // comes next because it creates the uiProgress that loadDisplayName and restCallback use.
        // formLayoutController must exist before the request, since restCallback needs it on
        // success.
        parseArguments();
        initViews();
        initListeners();

        // 表单基本功能的控制器
        formLayoutController = new FormLayoutController(getActivity(), null);
        loadDisplayName();

    }

    @Override
    public void todoAfterEmpty() {
    }

    @Override
    public void todoAfterError() {
        // Retrying from the error state resends the request with the same id.
        loadDisplayName();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadDisplayName();
    }

    private void initListeners() {
    }

    public static void actionActivity(Context context, String displayName, Long formValueId, boolean verticalMode) {
        Bundle args = new Bundle();
        args.putString("displayName", displayName);
        // A null id is stored as 0, which loadDisplayName rejects, so the screen opens straight
        // into the error state.
        args.putLong("formValueId", formValueId != null ? formValueId : 0);
        args.putBoolean("verticalMode", verticalMode);
        FragmentLaunch.launch(context, FormViewerFragment.class.getName(), args);
    }

    // 加载表单值，未传入时显示错误
    private void loadDisplayName() {

        // For example, actionActivity(ctx, null, true) stores 0, so this branch shows the error
        // and no request is sent.
        if (formValueId == null || formValueId == 0) {
            uiProgress.error();
            return;
        }

        GetGeneralFormValueByIdCommand cmd = new GetGeneralFormValueByIdCommand();
        cmd.setFormValueId(formValueId);
        GetGeneralFormValueByIdRequest request = new GetGeneralFormValueByIdRequest(getContext(), cmd);
        request.setRestCallback(this.restCallback);
        // Results arrive in restCallback, which updates uiProgress and fills formContainer.
        executeRequest(request.call());

    }

    private RestCallback restCallback = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            uiProgress.loadingSuccess();
            GeneralFormValueDTO generalFormValueDTO = ((GetGeneralFormValueByIdRestResponse) response).getResponse();
            // A null body leaves the container empty but still shows the loaded state set just
            // above.
            if (generalFormValueDTO != null) {
                // 编辑状态:false
                FormLayoutController.Config config = new FormLayoutController.Config();
                config.isEditMode = false;
                config.isVerticalViewer = verticalMode;
                // isEditMode false gives read-only fields, and verticalMode from the launch
                // arguments is passed on as isVerticalViewer.
                View formLayout = formLayoutController.inflateLayout(generalFormValueDTO.getFormFields(), config);
                formContainer.addView(formLayout);
            }
            return true;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String message) {
            uiProgress.error();
            return true;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
            // IDEL switches to the content view and RUNNING to loading. QUIT shows the
            // network-blocked state, whose retry hook calls loadDisplayName again.
            switch (restState) {
                case IDEL:
                    uiProgress.loadingSuccess();
                    break;
                case RUNNING:
                    uiProgress.loading();
                    break;
                case QUIT:
                    uiProgress.networkblocked();
                    break;
                default:
                    break;
            }
        }
    };
}
