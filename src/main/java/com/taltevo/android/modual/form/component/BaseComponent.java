/*
 * Defines the shared base for form field components. The constructor reads the required, read-only
 * and relation flags from the field DTO. getView wraps the subclass view from createView in a
 * vertical container, followed by a divider and a description line that starts hidden. Methods
 * that touch that container build it on demand through getView when it does not exist yet.
 * Activity starts, permission requests and relation visibility go through the
 * FormLayoutController, whose selected relation identity ids decide whether a relation field is
 * shown. The hooks here return empty or negative defaults for subclasses to override.
 */
package com.taltevo.android.modual.form.component;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.FormUtils;
import com.taltevo.android.modual.form.datahelper.FormCalculator;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 表单元素的抽象类。
 */
public abstract class BaseComponent {

    protected String tag;
    public Context context;
    protected LinearLayout rootView;
    protected FormLayoutController controller;
    protected GeneralFormFieldDTO dto;
    protected boolean require;
    protected boolean readOnly;

    protected String businessData;

    protected LayoutInflater layoutInflater;
    protected View divider; //分界线
    private TextView fieldDescView;// 字段的描述
    protected FormCalculator calculator;

    /**
     * 标签之间是否换行
     */
    protected boolean verticalMode;
    protected String fieldName;
    protected Long identityId;
    protected boolean isRelationField;
    protected boolean hidePreviousDivider = false;
    protected boolean hiddenInViewMode;

    public BaseComponent(Context context, FormLayoutController controller, GeneralFormFieldDTO dto) {
        this.context = context;
        this.controller = controller;
        // A null DTO is replaced by an empty one, so the DTO getters below always have an object
        // to call.
        this.dto = dto == null ? new GeneralFormFieldDTO() : dto;
        // A flag counts as set only when it is present and its byte equals the code of
        // TrueOrFalseFlag.TRUE; null or any other value leaves the field optional and editable.
        require = this.dto.getRequiredFlag() != null
                && this.dto.getRequiredFlag().byteValue() == TrueOrFalseFlag.TRUE.getCode().byteValue();
        readOnly = this.dto.getReadonly() != null
                && this.dto.getReadonly().byteValue() == TrueOrFalseFlag.TRUE.getCode().byteValue();
        // Without a controller, layoutInflater and calculator stay null, so subclasses that
        // inflate in createView depend on a controller being passed.
        if (null != this.controller) {
            this.layoutInflater = this.controller.getLayoutInflater();
            calculator = new FormCalculator(this.controller.getDataPoolKey());
        }
        if (null != this.dto) {
            this.fieldName = this.dto.getFieldName();
            this.identityId = this.dto.getIdentityId();
            this.isRelationField = TrueOrFalseFlag.fromCode(this.dto.getOptionRelationFlag()) == TrueOrFalseFlag.TRUE;
        }
    }

    protected void setRootBackgroundColor(@ColorInt int color) {
        // Builds the container on demand. If createView returned null, getView leaves rootView
        // null, so this only works for components that produce a view.
        if (null == rootView) {
            getView();
        }
        rootView.setBackgroundColor(color);
    }

    /**
     * 子类必须实现它, 此方法会被本基类{@link #getView()}调用到.
     */
    public abstract View createView();


    public boolean isInputEmpty() {
        return true;
    }

    /**
     * 在提交之后返回错误信息提示的基类方法, 默认检查返回的错误信息是空的.
     *
     * @param autoNotify 是否在出错的时候自动提示可视化效果报错
     * @return 返回检查的结果
     */
    public CheckResult checkInput(boolean autoNotify) {
        return new CheckResult(false, true, "");
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions
            , @NonNull int[] grantResults) {
        return false;
    }

    /**
     * Nested fields get a dotted tag, e.g. parent "address" and field "city" give "address.city";
     * top-level fields use their own name. The controller is used unchecked here, so it must be
     * non-null.
     */
    public String getDataTag() {
        if (controller.getParentComponent() != null) {
            return controller.getParentComponent().getFieldName() + '.' + fieldName;
        }
        return fieldName;
    }

    public boolean isIsRelationField() {
        return isRelationField;
    }

    /**
     * Drops the context, inflater and calculator, so getView and the view setters cannot be used
     * after this call.
     */
    public void onDestroy() {
        layoutInflater = null;
        context = null;
        calculator = null;
    }

    /**
     * Draft saving returns the same data as getInput unless a subclass overrides it.
     */
    public GeneralFormFieldDTO getDraftDataInput() {
        return getInput();
    }

    public String getFieldName() {
        return fieldName;
    }

    public void updateTitleViewWidth(int viewWidth) {
    }

    public int getTitleViewWidth() {
        return 0;
    }

    public boolean isRequire() {
        return require;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public GeneralFormFieldDTO getInput() {
        return null;
    }

    public FormLayoutController getFormLayoutController() {
        return controller;
    }

    public Long getIdentityId() {
        return identityId;
    }

    /**
     * Each call creates a new container, divider and description view and replaces the earlier
     * ones. Setters then act only on the views from the latest call.
     */
    public View getView() {
        rootView = new LinearLayout(context);
        divider = FormUtils.getDividerView(context);
        fieldDescView = FormUtils.getTvFieldDesc(context);
        fieldDescView.setVisibility(View.GONE);
        View view = createView();
        // When the subclass yields no view, all three fields are cleared and null is returned, so
        // callers must handle a component without a view.
        if (view == null) {
            rootView = null;
            divider = null;
            fieldDescView = null;
            return null;
        }
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.sdk_color_white));

        rootView.addView(view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_xl);
        layoutParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_xl);
        rootView.addView(divider, layoutParams);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.addView(fieldDescView, descParams);
        fieldDescView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.margin_xl), StaticUtils.dpToPixel(4), context.getResources().getDimensionPixelOffset(R.dimen.margin_xxl), context.getResources().getDimensionPixelOffset(R.dimen.margin_large));

        // The field is collapsed only when the config enables hiding empty fields and the subclass
        // reports it should hide. hiddenInViewMode then stops notifyRelationFieldVisibility from
        // showing it again. It also asks for the previous component's divider to be hidden.
        if (controller != null && controller.getConfig() != null
                && controller.getConfig().hideEmptyFieldInViewMode && shouldHideInViewMode()) {
            hiddenInViewMode = true;
            rootView.setVisibility(View.GONE);
            hidePreviousDivider = true;
        }

        return rootView;
    }

    /**
     * Subclasses override this, typically to report an empty value; the base never hides.
     */
    protected boolean shouldHideInViewMode() {
        return false;
    }

    public List<Image> getWaitingUploadImages() {
        return new ArrayList<>();
    }

    public boolean isHidePreviousComponentDivider() {
        return hidePreviousDivider;
    }

    /**
     * 是否显示下面的分割线
     */
    public void setDividerEnable(boolean enable) {
        if (null == rootView) {
            getView();
        }
        divider.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setFieldDesc(String description) {
        if (null == rootView) {
            getView();
        }
        fieldDescView.setText(description);
        fieldDescView.setVisibility(View.VISIBLE);
        // Only top-level components, which have no parent component, drop their own divider and
        // tint the description background. Nested components keep their divider and the default
        // background.
        if (controller != null) {
            if (controller.getParentComponent() == null) {
                this.setDividerEnable(false);
                fieldDescView.setBackgroundColor(ContextCompat.getColor(context, R.color.sdk_color_003));
            }
        }
    }

    public void setVerticalMode(boolean verticalMode) {
        this.verticalMode = verticalMode;
    }

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }

    /**
     * A component whose view was never built, or was cleared, counts as hidden.
     */
    public boolean isRootViewHide() {
        return rootView == null || rootView.getVisibility() == View.GONE;
    }

    public void notifyRelationFieldVisibility() {
        // Non-relation fields, fields hidden for view mode and components without a built view
        // keep their current visibility.
        if (!isRelationField || hiddenInViewMode) {
            return;
        }
        if (null == rootView) {
            return;
        }
        List<Long> selectedIds = controller == null ? null : controller.getSelectedRelationIdentityIds();
        // Example: with selected ids [3, 7], a field whose identityId is 7 is shown and one with 5
        // is hidden. A null or empty list hides every relation field.
        if (CollectionUtils.isNotEmpty(selectedIds) && selectedIds.contains(identityId)) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Without a controller the request is dropped and no result will come back to
     * onActivityResult.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (null != controller) {
            controller.startActivityForResult(this, intent, requestCode);
        }
    }

    public void requestPermissions(int requestCode, @NonNull String[] permissions) {
        if (null != controller) {
            // This overload passes requestCode as the callback code as well.
            controller.requestPermissions(this, requestCode, requestCode, permissions);
        }
    }

    public void requestPermissions(int requestCode, int callbackCode, @NonNull String[] permissions) {
        if(null != controller) {
            controller.requestPermissions(this, requestCode, callbackCode, permissions);
        }
    }
}
