/*
 * Full-screen panel that creates or edits a reminder tag made of a name, capped at 20 characters,
 * and a colour picked from a horizontal list loaded from the server. readArguments, run in
 * onCreate, turns on edit mode when the tag id is non-zero. initViews then always loads the
 * colours and, in edit mode, also loads the tag detail; the two replies may arrive in either
 * order, and updateSelection reconciles them. All four requests report back to this fragment as
 * its RestCallback and are told apart by ids 1 to 4: save, detail, delete and colours. After a
 * successful save the panel closes 1.5 seconds later, and after a successful delete it closes at
 * once.
 */
package com.taltevo.android.vendor.modual.remind.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.ObservableNestedScrollView;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFullFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.sdk.widget.panel.dialog.ActionPanelDialog;
import com.taltevo.android.sdk.widget.panel.dialog.OnActionPanelItemClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.remind.adapter.CreateRemindCategoryAdapter;
import com.taltevo.android.vendor.modual.remind.request.CreateOrUpdateRemindTagRequest;
import com.taltevo.android.vendor.modual.remind.request.DeleteUserRemindTagRequest;
import com.taltevo.android.vendor.modual.remind.request.GetRemindTagColorsRequest;
import com.taltevo.android.vendor.modual.remind.request.GetUserRemindTagDetailRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.GetRemindCategoryColorsResponse;
import com.taltevo.rest.remind.GetRemindCategoryColorsRestResponse;
import com.taltevo.rest.remind.GetUserRemindTagDetailRestResponse;
import com.taltevo.rest.remind.command.CreateRemindTagCommand;
import com.taltevo.rest.remind.command.DeleteUserRemindTagCommand;
import com.taltevo.rest.remind.command.GetUserRemindTagDetailCommand;
import com.taltevo.rest.remind.dto.RemindTagsDTO;

import java.util.ArrayList;
import java.util.List;

public class CreateRemindTagFragment extends BasePanelFullFragment implements RestCallback {
    private CreateRemindCategoryAdapter categoryAdapter;
    private RecyclerView recyclerView;
    /**
     * Colour values in display order. This list is replaced by whatever the colours reply holds,
     * so every reader checks it for null.
     */
    private List<String> colours = new ArrayList<>();
    private String selectedColour;
    /**
     * Index into colours that submit reads. It starts at 0, so a new tag takes the first colour
     * unless the user picks another.
     */
    private int selectedPosition;
    private Long targetUserId;
    /**
     * Defaults to the workbench's current organization; a value in the arguments overrides it.
     */
    private Long organizationId = WorkbenchHelper.getOrgId();
    private Long tagId;
    private boolean isEdit;
    private SubmitMaterialButton doneButton;
    private EditText nameEdit;

    private UiProgress progress;
    private View runningHolder;

    /**
     * Posted with a delay after a successful save and removed in onDestroyView, so it does not run
     * once the view is gone.
     */
    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            closeDialog();
        }
    };

    private void submit() {
        CreateRemindTagCommand changeRequest = new CreateRemindTagCommand();
        // The id is set only in edit mode, so the same command either updates the existing tag or
        // creates a new one.
        if (isEdit) {
            changeRequest.setId(tagId);
        }
        changeRequest.setOwnerId(organizationId);
        changeRequest.setName(nameEdit.getText().toString());
        // Falls back to a null colour when the list is missing or the index is out of range; for
        // example, position 0 with an empty list gives null.
        changeRequest.setColour(colours != null && selectedPosition < colours.size() ? colours.get(selectedPosition) : null);
        changeRequest.setTargetId(targetUserId);
        CreateOrUpdateRemindTagRequest request = new CreateOrUpdateRemindTagRequest(getContext(), changeRequest);
        // Id 1 routes this reply to the save branches of the three callbacks below.
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void deleteTag() {

        DeleteUserRemindTagCommand command = new DeleteUserRemindTagCommand();
        command.setId(tagId);
        command.setOwnerId(organizationId);
        command.setTargetId(targetUserId);
        DeleteUserRemindTagRequest request = new DeleteUserRemindTagRequest(getContext(), command);
        // Id 3 marks this as the delete request for the callbacks.
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Null ids are left out of the bundle, so readArguments falls back to its defaults; a missing
     * tagId opens the panel in create mode.
     */
    public static Builder newBuilder(Long organizationId, Long tagId, Long targetUserId) {
        Bundle bundle = new Bundle();
        if (targetUserId != null) {
            bundle.putLong("targetUserId", targetUserId);
        }
        if (organizationId != null) {
            bundle.putLong("organizationId", organizationId);
        }
        if (tagId != null) {
            bundle.putLong("tagId", tagId);
        }
        return new Builder().setPanelArguments(bundle).setPanelClassName(CreateRemindTagFragment.class.getName());
    }

    @Override
    protected PanelTitleView createTitleView() {
        // isEdit comes from readArguments in onCreate, which must have run before the title is
        // built.
        String title = getString(isEdit ? R.string.remind_edit_category : R.string.remind_create_category);
        View doneView = LayoutInflater.from(getContext()).inflate(R.layout.menu_remind_create_done, null);
        doneButton = (SubmitMaterialButton) doneView.findViewById(R.id.btn_done);
        // State 0 matches the empty name at start. updateDoneState later switches between 0 and 1
        // as the text changes, and state 2 marks a running save.
        doneButton.updateState(0);
        PanelTitleView titleView = new PanelTitleView.Builder(getActivity()).setTitle(title).setNavigatorType(1)
                .addMenuItem(doneView, new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        hideKeyboard();
                        submit();
                    }
                }).createTitleView();
        return titleView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_remind_category;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // 名称
        nameEdit = (EditText) findViewById(R.id.edit_name);
        // Limits the name field to 20, with the max_input_char message filled with 20.
        ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(getContext(), nameEdit, 20, getString(R.string.max_input_char, 20));

        // 颜色
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        categoryAdapter = new CreateRemindCategoryAdapter();
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every item gets a 12dp left gap and the last one also gets a 12dp right gap, so
                // the row has equal margins at both ends. While colours is null, no offset is set.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (colours != null) {
                    if (itemPosition == colours.size() - 1) {
                        outRect.set(DensityUtils.dp2px(getContext(), 12), 0, DensityUtils.dp2px(getContext(), 12), 0);
                    } else {
                        outRect.set(DensityUtils.dp2px(getContext(), 12), 0, 0, 0);
                    }
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(categoryAdapter);
        // The adapter starts with the empty list, and the colours reply replaces it.
        categoryAdapter.setColors(colours);

        // Every retry state of the progress view reloads only the tag detail; the colours are not
        // requested again from here.
        progress = new UiProgress(getContext(), new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                loadTagDetail();
            }

            @Override
            public void todoAfterError() {
                loadTagDetail();
            }

            @Override
            public void todoAfterNetworkBlocked() {
                loadTagDetail();
            }
        });
        progress.attach((ViewGroup) findViewById(R.id.root), findViewById(R.id.scrollView));
        runningHolder = findViewById(R.id.layout_running_holder);

        // Colours are requested in both modes. In edit mode the detail request runs alongside
        // them, while create mode shows the form at once.
        loadColours();
        if (isEdit) {
            loadTagDetail();
        } else {
            progress.loadingSuccess();
        }
        bindListeners();
    }

    @Override
    protected void onPanelClosed() {

    }

    private void updateSelection() {
        if (colours != null) {
            // Maps the tag's colour to its index; for example, colours [a, b, c] with c selected
            // gives 2. An unknown colour, or a list that has not loaded yet, gives -1 and falls
            // back to 0.
            selectedPosition = colours.indexOf(selectedColour);
            if (selectedPosition == -1) {
                selectedPosition = 0;
            }
        }
        // Called after both the detail reply and the colours reply, so whichever arrives second
        // sets the final highlight.
        categoryAdapter.setSelectPosition(selectedPosition);
    }

    private void loadTagDetail() {
        // Shows the loading state; the id 2 reply ends it with loadingSuccess or apiError.
        progress.loading();
        GetUserRemindTagDetailCommand changeRequest = new GetUserRemindTagDetailCommand();
        changeRequest.setId(tagId);
        changeRequest.setOwnerId(organizationId);
        changeRequest.setTargetId(targetUserId);
        GetUserRemindTagDetailRequest request = new GetUserRemindTagDetailRequest(getContext(), changeRequest);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void loadColours() {
        GetRemindTagColorsRequest request = new GetRemindTagColorsRequest(getContext());
        request.setId(4);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void readArguments() {
        // The current user is the target unless the arguments name another.
        targetUserId = UserInfoCache.getUid();
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        targetUserId = bundle.getLong("targetUserId", targetUserId);
        organizationId = bundle.getLong("organizationId", organizationId);
        // getLong returns 0 for a missing key, so tagId is non-null here and a value of 0 means
        // create mode. tagId stays null only when there are no arguments at all.
        tagId = bundle.getLong("tagId");
        isEdit = tagId != null && tagId != 0;
    }

    private void bindListeners() {
        ObservableNestedScrollView scrollView = (ObservableNestedScrollView) findViewById(R.id.scrollView);
        scrollView.setOnScrollListener(new ObservableNestedScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                // Hides the keyboard on scroll only while scrollView reports a touch.
                if (scrollView.isTouch()) {
                    hideKeyboard();
                }
            }
        });
        View deleteView = findViewById(R.id.btn_delete);
        // Delete is offered only for an existing tag.
        deleteView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Deletion goes through a confirm panel, and deleteTag runs only when its item is
                // selected.
                new ActionPanelDialog.Builder(getActivity())
                        .setConfirmTypeItem(
                                ActionPanelDialog.createConfirmTypeItem(getString(R.string.menu_delete),
                                        ActionPanelDialog.Item.OperationStyle.NORMAL))
                        .setTitle(getString(R.string.remind_confirm_delete_category))
                        .setItemClickListener(new OnActionPanelItemClickListener() {
                            @Override
                            protected void onItemSelected(ActionPanelDialog.Item item) {
                                deleteTag();
                            }
                        })
                        .show();
            }
        });
        categoryAdapter.setCallback(new CreateRemindCategoryAdapter.Callback() {
            @Override
            public void onItemClick(int position, String colour) {
                // Keeps both the index and the value, so submit can use the index and
                // updateSelection can find the value again if the colours reload.
                selectedPosition = position;
                selectedColour = colour;
                categoryAdapter.setSelectPosition(position);
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-evaluates the done button after every change, including the setText from the
                // detail reply.
                updateDoneState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    private void updateDoneState() {
        // Gives 0 for an empty name and 1 otherwise.
        int state = TextUtils.isEmpty(nameEdit.getText()) ? 0 : 1;
        doneButton.updateState(state);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before the views are created, because the title, the delete
        // button and the initial loads all depend on isEdit.
        readArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending close so it cannot fire after the view is gone.
        nameEdit.removeCallbacks(closeRunnable);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1:
                showTopTip(getString(isEdit ? R.string.toast_save_success : R.string.toast_add_success));
                // Waits 1500 ms so the success tip stays visible for 1.5 seconds before the panel
                // closes.
                nameEdit.postDelayed(closeRunnable, 1500);
                break;
            case 2:
                RemindTagsDTO tagsDTO = ((GetUserRemindTagDetailRestResponse) response).getResponse();
                // A null body is treated as an API error, not as an empty form.
                if (tagsDTO != null) {
                    progress.loadingSuccess();
                    nameEdit.setText(tagsDTO.getName());
                    selectedColour = tagsDTO.getColour();
                    updateSelection();
                } else {
                    progress.apiError();
                }
                break;
            case 3:
                ToastManager.show(getContext(), R.string.toast_delete_success);
                closeDialog();
                break;
            case 4:
                GetRemindCategoryColorsResponse colorsResponse = ((GetRemindCategoryColorsRestResponse) response).getResponse();
                // A null body becomes an empty response, so the adapter and the selection are
                // still updated.
                if (colorsResponse == null) {
                    colorsResponse = new GetRemindCategoryColorsResponse();
                }
                colours = colorsResponse.getColours();
                categoryAdapter.setColors(colours);
                updateSelection();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        switch (request.getId()) {
            case 1:
                showTopTip(getString(isEdit ? R.string.toast_save_fail : R.string.toast_add_failure));
                // Restores the done button from the current name and hides the running overlay, as
                // the QUIT state does.
                updateDoneState();
                runningHolder.setVisibility(View.GONE);
                return false;
            case 2:
                progress.apiError();
                return false;
            case 3:
                ToastManager.show(getContext(), R.string.toast_delete_failure);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (request.getId()) {
            case 1:
                switch (state) {
                    case QUIT:
                        updateDoneState();
                        runningHolder.setVisibility(View.GONE);
                        break;
                    case RUNNING:
                        // The button shows state 2 and the overlay stays visible while the save
                        // runs; QUIT restores both.
                        doneButton.updateState(2);
                        runningHolder.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 2:
                switch (state) {
                    case QUIT:
                        // A detail request that quits shows no-network when the device is offline
                        // and network-blocked otherwise.
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            progress.networkNo();
                        } else {
                            progress.networkblocked();
                        }
                        break;
                }
                break;
            case 3:
                switch (state) {
                    case QUIT:
                    case DONE:
                        hideProgress();
                        hideProgress();
                        break;
                    case RUNNING:
                        showProgress();
                        break;
                }
                break;
        }
    }
}
