/*
 * Builds a form on screen from a list of field DTOs and coordinates the components it creates.
 * inflateLayout inflates a container, and buildComponents maps each field's type (or custom type
 * for CUSTOM fields) to a component class through ComponentMapping and constructs it by
 * reflection. The resulting ordered component list then serves validation, input collection,
 * relation-id propagation, back handling and teardown. Nested controllers made by copy share this
 * controller's Config and data pool key. They forward attachment lookups, permission requests and
 * activity starts to their parent component. inflateLayout must run before the other methods find
 * any components, and onDestroy unregisters the pool and EventBus and drops the view and host
 * references.
 */
package com.taltevo.android.modual.form;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.component.IFormDataProvider;
import com.taltevo.android.modual.form.component.IRelationOptionsField;
import com.taltevo.android.modual.form.component.editor.SubFormInputView;
import com.taltevo.android.modual.form.datahelper.DataPoolHelper;
import com.taltevo.android.modual.form.event.FormInputUpdateEvent;
import com.taltevo.android.modual.form.event.FormLayoutFinishLoadEvent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldType;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormLayoutController {

    private LayoutInflater layoutInflater;

    private LinearLayout formLayout;
    /**
     * One params instance is reused for every component view added to formLayout: full width,
     * height wrapped to content.
     */
    private LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    private View rootView;
    private BaseComponent parentComponent;
    /**
     * Component that most recently started an activity through startActivityForResult; a later
     * start overwrites it, so only one pending request is tracked at a time.
     */
    private BaseComponent activityResultComponent;
    /**
     * Same single-slot tracking as activityResultComponent, but for permission requests started
     * through requestPermissions.
     */
    private BaseComponent permissionComponent;

    private Activity activity;
    private Context context;
    /**
     * Host hashCode as a string; copy overwrites the child's own key with this one, so nested
     * sub-forms register into the same data pool.
     */
    private String dataPoolKey;

    private OnFormListener formListener;
    //  datapool 数据区分多重表单
    private int position = 0;

    private Config config = new Config();
    /**
     * Widest title among built components, reset at the start of each build and then applied to
     * every component so titles line up.
     */
    private int titleViewWidth = 0;

    private String businessData;

    private List<GeneralFormFieldDTO> formFields = new ArrayList<>();
    private List<BaseComponent> components = new ArrayList<>();
    /**
     * Stays null until notifySelectedRelationIdentityIds runs with components; afterwards the same
     * list instance is cleared and refilled, so holders of the getter's result see updates.
     */
    private List<Long> selectedRelationIds;

    /**
     * Only read on the top-level controller; nested controllers resolve the map through their
     * parent chain in getAttachmentUriUrlMaps.
     */
    private Map<String, UploadedUri> attachmentUriUrlMaps = new HashMap<>();
    /**
     * Set when any field's component fails to build and never reset, so one failure keeps it true
     * for the controller's lifetime.
     */
    private boolean needUpdateApp = false;

    private Fragment fragment;

    /**
     * The data pool key comes from the activity's hashCode; with a null activity the context, key
     * and inflater all stay null.
     */
    public FormLayoutController(Activity activity, String businessData) {
        this.activity = activity;
        this.businessData = businessData;
        if (this.activity != null) {
            this.context = this.activity;
            dataPoolKey = String.valueOf(this.activity.hashCode());
            this.layoutInflater = LayoutInflater.from(this.activity);
        }
    }

    /**
     * Uses the fragment's own hashCode as the pool key but its activity as context; nothing is set
     * unless the fragment is attached to an activity.
     */
    public FormLayoutController(Fragment fragment, String businessData) {
        this.fragment = fragment;
        this.businessData = businessData;
        if (this.fragment != null && this.fragment.getActivity() != null) {
            context = this.fragment.getActivity();
            dataPoolKey = String.valueOf(this.fragment.hashCode());
            layoutInflater = LayoutInflater.from(this.fragment.getContext());
        }
    }

    /**
     * @param show 是否需要显示错误提示
     */
    public CheckResult checkInput(boolean show) {
        // Walks components in order, skipping null and hidden ones, and returns the first invalid
        // result; on success the returned list is always empty. With show true the error appears
        // as a pinned TopTip, which requires context to be an Activity.
        List<GeneralFormFieldDTO> dtos = new ArrayList<>();
        for (BaseComponent component : components) {
            if (component == null) {
                continue;
            }
            if (component.isRootViewHide()) {
                continue;
            }
            CheckResult checkResult = component.checkInput(false);
            if (!checkResult.isValid) {
                if (show) {
                    TopTip.Param param = new TopTip.Param();
                    param.message = checkResult.errorMsg;
                    param.pin = true;
                    TopTip.show((Activity) context, param);
                }
                return checkResult;
            }
        }
        return new CheckResult(true, "", dtos);
    }

    /**
     * Returns false at the first visible component that reports empty: sub-form views are always
     * checked, other components only when editable and required. Components left unchecked never
     * make the result false.
     */
    public boolean checkRequireInput() {
        for (BaseComponent component : components) {
            if (component == null) {
                continue;
            }
            if (component.isRootViewHide()) {
                continue;
            }
            CheckResult checkResult = null;
            if (component instanceof SubFormInputView) {
                checkResult = component.checkInput(true);
            } else if (!component.isReadOnly() && component.isRequire()) {
                checkResult = component.checkInput(true);
            }
            if (checkResult != null && checkResult.isEmpty) {
                return false;
            }
        }
        return true;
    }

    /**
     * If both hosts were set, the activity constructor wins because it runs last. The copy shares
     * the same Config object, so changes made through either controller are seen by both. It does
     * not take the listener, attachments or components.
     */
    public FormLayoutController copy(BaseComponent parentComponent) {
        FormLayoutController formLayoutController = null;
        if (fragment != null) {
            formLayoutController = new FormLayoutController(fragment, businessData);
        }
        if (activity != null) {
            formLayoutController = new FormLayoutController(activity, businessData);
        }
        if (formLayoutController != null) {
            formLayoutController.setParentComponent(parentComponent);
            formLayoutController.config = config;
            formLayoutController.dataPoolKey = dataPoolKey;
        }
        return formLayoutController;
    }

    /**
     * Recurses up through each parent component's controller until one has no parent. For example,
     * a sub-form inside a sub-form returns the top-level controller's map.
     */
    public Map<String, UploadedUri> getAttachmentUriUrlMaps() {
        if (parentComponent != null) {
            FormLayoutController formLayoutController = parentComponent.getFormLayoutController();
            if (formLayoutController != null) {
                return formLayoutController.getAttachmentUriUrlMaps();
            }
        }
        return attachmentUriUrlMaps == null ? new HashMap<>() : attachmentUriUrlMaps;
    }


    public String getBusinessData() {
        return businessData;
    }

    public List<BaseComponent> getComponentViews() {
        return components == null ? new ArrayList<>() : components;
    }

    public Config getConfig() {
        return config == null ? new Config() : config;
    }

    public String getDataPoolKey() {
        return dataPoolKey;
    }

    /**
     * Hidden components still contribute an entry but with the value cleared, and null inputs are
     * added as null, so entries follow the non-null component order one to one.
     */
    public List<GeneralFormFieldDTO> getDraftDataInputs() {
        List<GeneralFormFieldDTO> dtos = new ArrayList<>();
        for (BaseComponent component : components) {
            if (component == null) {
                continue;
            }
            GeneralFormFieldDTO input = component.getDraftDataInput();
            if (input != null && component.isRootViewHide()) {
                input.setFieldValue(null);
            }
            dtos.add(input);
        }
        return dtos;
    }


    /**
     * Same shape as getDraftDataInputs but built from each component's getInput rather than its
     * draft input.
     */
    public List<GeneralFormFieldDTO> getInputs() {
        List<GeneralFormFieldDTO> dtos = new ArrayList<>();
        for (BaseComponent component : components) {
            if (component == null) {
                continue;
            }
            GeneralFormFieldDTO input = component.getInput();
            if (input != null && component.isRootViewHide()) {
                input.setFieldValue(null);
            }
            dtos.add(input);
        }
        return dtos;
    }

    public BaseComponent getLatestComponent() {
        if (CollectionUtils.isNotEmpty(components)) {
            return components.get(components.size() - 1);
        }
        return null;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public BaseComponent getParentComponent() {
        return parentComponent;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns null for a null component, one not in the list, or the first component.
     */
    public BaseComponent getPreviousComponent(BaseComponent component) {
        BaseComponent previousComponent = null;
        if (component != null && CollectionUtils.isNotEmpty(components) && components.contains(component)) {
            int index = components.indexOf(component);
            if (index > 0) {
                previousComponent = components.get(index - 1);
            }
        }
        return previousComponent;
    }

    public List<Long> getSelectedRelationIdentityIds() {
        return selectedRelationIds;
    }

    public List<Image> getWaitingUploadImages() {
        List<Image> uploadedImages = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(components)) {
            for (BaseComponent component : components) {
                if (component == null) {
                    continue;
                }
                uploadedImages.addAll(component.getWaitingUploadImages());
            }
        }
        return uploadedImages;
    }

    public View inflateLayout(List<GeneralFormFieldDTO> formFields) {
        // Delegates with the current config, or a default Config when it is null.
        return inflateLayout(formFields, config != null ? config : new Config());
    }

    /**
     * Without a config the form is treated as editable, matching Config's default.
     */
    public boolean isEditMode() {
        if (config != null) {
            return config.isEditMode;
        }
        return true;
    }

    /**
     * Hidden components are checked too, and an empty component list yields true.
     */
    public boolean isEmptyAllInput() {
        for (BaseComponent component : components) {
            if (component == null) {
                continue;
            }
            if (!component.isInputEmpty()) {
                return false;
            }
        }
        return true;
    }

    // 是否需要显示"更新app"提示
    public boolean isNeedUpdateApp() {
        return needUpdateApp;
    }

    /**
     * Starts from every non-null component that is not itself a relation field and collects its
     * selected identity ids transitively. The results are merged without duplicates in first-seen
     * order. Every component is then told to update its relation-field visibility, and finally the
     * listener gets a fresh required-input check. For example, if component A selects id 5 and the
     * component whose identity is 5 selects 7, the result is [5, 7].
     */
    public void notifySelectedRelationIdentityIds() {
        if (CollectionUtils.isEmpty(components)) {
            return;
        }
        if (selectedRelationIds == null) {
            selectedRelationIds = new ArrayList<>();
        }
        selectedRelationIds.clear();
        List<List<Long>> idsList = new ArrayList<>();
        for (BaseComponent component : components) {
            if (component == null || component.isIsRelationField()) {
                continue;
            }
            List<Long> ids = new ArrayList<>();
            collectRelationIds(component, ids);
            idsList.add(ids);
        }
        for (List<Long> ids : idsList) {
            for (Long identityId : ids) {
                if (!selectedRelationIds.contains(identityId)) {
                    selectedRelationIds.add(identityId);
                }
            }
        }
        for (BaseComponent component : components) {
            if (component == null) {
                continue;
            }
            component.notifyRelationFieldVisibility();
        }

        if (this.formListener != null) {
            this.formListener.onRequireInputCheck(checkRequireInput());
        }
    }

    /**
     * 将结果交给发起 startActivityForResult 的组件处理。
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return 表明是否处理requestCode。
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tracked component is cleared after one delivery, so a later result with no new
        // request returns false.
        if (activityResultComponent != null) {
            boolean result = activityResultComponent.onActivityResult(requestCode, resultCode, data);
            activityResultComponent = null;
            return result;
        }
        return false;
    }

    /**
     * The first component that consumes back handling stops the walk; later components are not
     * asked.
     */
    public boolean onBackPressed() {
        if (CollectionUtils.isNotEmpty(components)) {
            for (BaseComponent component : components) {
                if (component == null) {
                    continue;
                }
                if (component.onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Components are destroyed before the pool key is unregistered and the references are nulled,
     * so component teardown can still reach the controller's state.
     */
    public void onDestroy() {
        if (CollectionUtils.isNotEmpty(components)) {
            for (BaseComponent component : components) {
                if (component == null) {
                    continue;
                }
                component.onDestroy();
            }
        }
        DataPoolHelper.unRegister(dataPoolKey);
        EventBus.getDefault().unregister(this);
        layoutInflater = null;
        rootView = null;
        formLayout = null;
        context = null;
        fragment = null;
        activity = null;
    }

    /**
     * Delivered on the main thread to every registered controller, including nested ones, for any
     * FormInputUpdateEvent posted anywhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFormInputUpdateEvent(FormInputUpdateEvent event) {
        if (this.formListener != null) {
            this.formListener.onRequireInputCheck(checkRequireInput());
        }
    }

    /**
     * 将权限结果交给发起请求的组件处理。
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     * @return 表示是否处理。
     */
    public boolean onRequestPermissionsResult(int requestCode,
                                              @NonNull String[] permissions,
                                              @NonNull int[] grantResults) {
        // Like onActivityResult, the pending component is consumed after one callback.
        if (permissionComponent != null) {
            boolean result = permissionComponent.onRequestPermissionsResult(requestCode, permissions, grantResults);
            permissionComponent = null;
            return result;
        }
        return false;
    }

    /**
     * A nested controller forwards the request to its parent component. A top-level one asks its
     * activity first, else its fragment, where fragmentRequestCode is wrapped in a one-element
     * array. The child is recorded afterwards so the result can be routed back to it.
     */
    public void requestPermissions(BaseComponent child, int requestCode, int fragmentRequestCode, @NonNull String[] permissions) {
        if (parentComponent != null) {
            parentComponent.requestPermissions(requestCode, fragmentRequestCode, permissions);
        } else {
            if (activity != null) {
                PermissionUtils.requestPermissions(activity, permissions, fragmentRequestCode, requestCode);
            } else if (fragment != null) {
                PermissionUtils.requestPermissions(fragment, permissions, new int[]{fragmentRequestCode}, requestCode, null);
            }
        }
        permissionComponent = child;
    }

    public void setAttachmentUriUrlMaps(Map<String, UploadedUri> uploadedUriMaps) {
        this.attachmentUriUrlMaps = uploadedUriMaps;
    }

    public void setOnFormListener(OnFormListener listener) {
        this.formListener = listener;
    }

    // 在自己所在的上级布局中维护
    public void setParentComponent(BaseComponent parentComponentView) {
        this.parentComponent = parentComponentView;
    }

    /**
     * For nested forms only, registers each data-provider component under parent field, own field
     * and position joined by dots, so parent "items", field "price", position 2 gives
     * "items.price.2". It only registers anything once components exist, so it should be called
     * after inflateLayout.
     */
    public void setPosition(int position) {
        this.position = position;
        if (parentComponent != null) {
            // 这样下级就可以看到上级子表单的datapool
            if (CollectionUtils.isNotEmpty(components)) {
                for (BaseComponent component : components) {
                    if (component instanceof IFormDataProvider) {
                        String parentFieldName = parentComponent.getFieldName();
                        String fieldName = parentFieldName + "." + component.getFieldName() + "." + this.position;
                        DataPoolHelper.putData(dataPoolKey, fieldName, (IFormDataProvider) component);
                    }
                }
            }
        }
    }

    /**
     * @param child
     * @param intent
     * @param requestCode
     */
    public void startActivityForResult(BaseComponent child, Intent intent, int requestCode) {
        // Parent component first, then activity, then fragment; the child is recorded even if no
        // host could start the activity.
        if (parentComponent != null) {
            parentComponent.startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
        activityResultComponent = child;
    }

    /**
     * Clears previous components and title width before rebuilding; the same mapping Param is
     * reused for each field, with name and modes overwritten per field.
     */
    private void buildComponents() {
        components.clear();
        titleViewWidth = 0;
        if (CollectionUtils.isEmpty(formFields)) {
            return;
        }
        ComponentMapping.Param param = new ComponentMapping.Param();
        for (GeneralFormFieldDTO field : formFields) {
            if (field == null) {
                continue;
            }
            String componentKey = field.getFieldType();
            if (GeneralFormFieldType.CUSTOM.getCode().equals(componentKey)) {
                componentKey = field.getFieldCustomType();
            }
            // 控件按照名字、读写模式和排列方式匹配
            param.name = componentKey;
            param.readMode = !config.isEditMode;
            param.verticalMode = config.isVerticalViewer;

            // The matched class must expose a public constructor taking Context, this controller
            // and the field DTO, otherwise the exception path below runs.
            Class<? extends BaseComponent> clazz = ComponentMapping.getClassByName(param);
            Constructor<? extends BaseComponent> constructor = null;
            try {
                constructor = clazz.getConstructor(Context.class, FormLayoutController.class, GeneralFormFieldDTO.class);
                BaseComponent component = constructor.newInstance(context, this, field);
                component.setBusinessData(businessData);
                component.setVerticalMode(config.isVerticalViewer);
                // The view is attached before the component joins the list, so disableLastDivider
                // here turns off the divider of the component before it.
                formLayout.addView(component.getView(), childLayoutParams);

                if (component.isHidePreviousComponentDivider()) {
                    disableLastDivider();
                }
                components.add(component);
                if (component.getTitleViewWidth() > titleViewWidth) {
                    titleViewWidth = component.getTitleViewWidth();
                }
                // 只保存creator数据
                if (parentComponent == null && component instanceof IFormDataProvider) {
                    IFormDataProvider provider = (IFormDataProvider) component;
                    DataPoolHelper.putData(dataPoolKey, component.getFieldName(), provider);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 客户端需要更新app
                needUpdateApp = true;
            }
        }
        // After the loop: titles aligned to the widest, last divider removed, relation ids
        // computed.
        updateTitleViewWidths();
        disableLastDivider();
        notifySelectedRelationIdentityIds();

        // Only the top-level form announces load completion and shows the update dialog; it cannot
        // be cancelled, and its button finishes the host only in edit mode, leaving view mode
        // open.
        if (parentComponent == null) {
            EventBus.getDefault().post(new FormLayoutFinishLoadEvent());
            if (needUpdateApp) {
                new AlertDialog.Builder(context).setMessage(R.string.form_update_app).setCancelable(false).setPositiveButton(R.string.form_know_the, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity != null && !activity.isFinishing()) {
                            if (config.isEditMode) {
                                activity.finish();
                            }
                        } else if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                            if (config.isEditMode) {
                                fragment.getActivity().finish();
                            }
                        }
                    }
                }).show();
            }
        }
    }

    /**
     * Only top-level forms drop the last divider; nested forms keep theirs.
     */
    private void disableLastDivider() {
        if (CollectionUtils.isNotEmpty(components) && parentComponent == null) {
            components.get(components.size() - 1).setDividerEnable(false);
        }
    }

    private void updateTitleViewWidths() {
        if (CollectionUtils.isNotEmpty(components)) {
            for (BaseComponent component : components) {
                if (component == null) {
                    continue;
                }
                component.updateTitleViewWidth(titleViewWidth);
            }
        }
    }

    /**
     * Each call replaces the root view, config and fields and rebuilds everything. The
     * isRegistered check keeps repeated calls from registering the controller with EventBus twice.
     */
    public View inflateLayout(List<GeneralFormFieldDTO> formFields, Config config) {
        rootView = layoutInflater.inflate(R.layout.form_editor_layout, null, false);
        formLayout = rootView.findViewById(R.id.layout_form);
        this.config = config;
        this.formFields = formFields;
        buildComponents();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * Depth-first walk in which ids also acts as the visited set, so cycles end. For 5 selecting 7
     * and 7 selecting 5: 5 is added, 7 is added while visiting 5, and 5 is skipped while visiting
     * 7. Only the first component whose identity id matches is followed.
     */
    private void collectRelationIds(BaseComponent component, List<Long> ids) {
        if (component instanceof IRelationOptionsField) {
            List<Long> identityIds = ((IRelationOptionsField) component).getSelectedRelationIdentityIds();
            if (CollectionUtils.isNotEmpty(identityIds)) {
                for (Long identityId : identityIds) {
                    if (identityId == null || ids.contains(identityId)) {
                        continue;
                    }
                    ids.add(identityId);
                    if (CollectionUtils.isNotEmpty(components)) {
                        for (BaseComponent component1 : components) {
                            if (Objects.equals(identityId, component1.getIdentityId())) {
                                collectRelationIds(component1, ids);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the result of checkRequireInput, true when every visible required input is filled.
     */
    public interface OnFormListener {
        void onRequireInputCheck(boolean isFilled);
    }

    /**
     * isEditMode chooses read-mode components when false and decides whether the update dialog
     * finishes the host; isVerticalViewer selects the vertical component variant.
     */
    public static class Config {
        public Long orgId;
        public boolean isEditMode = true;
        public boolean isVerticalViewer = false;
        // 在预览模式下隐藏空字段
        public boolean hideEmptyFieldInViewMode = false;
    }

}
