/*
 * Builds a read-only card for an approval-flow case: a header with title, two key/value lines and
 * the applicant's avatar, then either a rendered general form or a list of typed entity views.
 * getView lazily inflates the layout and caches its child views, and bindData calls it first so
 * those fields are set. bindData reads the header data from the case, drops the first four
 * entities, then hands the rest to bindFormFields or addEntityViews. The applicant and
 * organization ids it stores are read later by the avatar click handler.
 */
package com.taltevo.android.vendor.modual.workflow.independent.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.fragment.ContactInfoFragment;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.oa.base.utils.OAViewUtils;
import com.taltevo.android.oa.base.view.workflow.OAFlowCaseFileView;
import com.taltevo.android.oa.base.view.workflow.OAFlowCaseGroupView;
import com.taltevo.android.oa.base.view.workflow.OAFlowCaseMultiTextView;
import com.taltevo.android.oa.base.view.workflow.OAFlowCasePictureView;
import com.taltevo.android.oa.base.view.workflow.OAFlowCaseSubGroupView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.workflow.view.BaseItemView;
import com.taltevo.rest.flow.FlowCaseBriefDTO;
import com.taltevo.rest.flow.FlowCaseDetailDTOV2;
import com.taltevo.rest.flow.FlowCaseEntity;
import com.taltevo.rest.flow.FlowCaseEntityType;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldType;
import com.taltevo.rest.generalformv2.GeneralFormV2FieldCustomType;
import com.taltevo.rest.generalformv2.GeneralFormValueDTO;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class OACaseInfoView extends BaseCaseInfoView {

    /**
     * Both ids are copied from the last bound case and read only by avatarClickListener, which
     * ignores the click unless both are positive.
     */
    private Long applyUserId;
    private Long organizationId;

    private LinearLayout contentContainer;
    private TextView titleView;
    private TextView applicationNumberView;
    private TextView applicationDateView;
    private CircleImageView avatarView;
    private OAFlowCasePictureView pictureView;

    /**
     * Stays null when the context is not an Activity, and then bindFormFields renders nothing.
     */
    private FormLayoutController formLayoutController;

    public OACaseInfoView(Context context, Bundle args) {
        super(context, args);

        if(context instanceof Activity){
            formLayoutController = new FormLayoutController((Activity) context, null);
        }
    }

    @Override
    public void bindData(Object o, GeneralFormValueDTO formValueDTO) {
        // Inflating here ensures the cached child views exist even if bindData is called before
        // getView.
        if(mContainer == null){
            getView();
        }

        if(o == null){
            return;
        }

        String title;
        List<FlowCaseEntity> entities;
        String avatarUrl;
        // Any object that is not a brief DTO is cast to the detail DTO, so callers must pass one
        // of these two types.
        if(o instanceof FlowCaseBriefDTO){
            FlowCaseBriefDTO briefDTO = (FlowCaseBriefDTO) o;
            title = briefDTO.getTitle();
            entities = briefDTO.getEntities();
            avatarUrl = briefDTO.getContactAvatar();
            applyUserId = briefDTO.getApplyUserId();
            organizationId = briefDTO.getOrganizationId();
        }else {
            FlowCaseDetailDTOV2 detailDTO = (FlowCaseDetailDTOV2) o;
            title = detailDTO.getTitle();
            entities = detailDTO.getEntities();
            avatarUrl = detailDTO.getContactAvatar();
            applyUserId = detailDTO.getApplyUserId();
            organizationId = detailDTO.getOrganizationId();
        }

        // The first four entities hold header data; with fewer than four, neither the header nor
        // the content is rebuilt and the previous views stay.
        if(entities != null && entities.size() >= 4){
            FlowCaseEntity sourceNameEntity = entities.get(0);
            FlowCaseEntity applicationNumberEntity = entities.get(1);
            FlowCaseEntity applicationDateEntity = entities.get(2);

            // The title is set only when the case title is non-empty; entity 2's value, with null
            // as "", fills the first argument of the a_of_b string.
            if(applicationDateEntity != null && !Utils.isNullString(title)){
                String pmApplyName = applicationDateEntity.getValue();
                if(pmApplyName == null) {
                    pmApplyName = "";
                }
                String titleStr =  mContext.getString(R.string.a_of_b, pmApplyName,  title);
                titleView.setText(titleStr);
            }

            // Entity 0 fills the first header line and entity 1 the second, each written as key,
            // full-width colon, value, with null parts printed as empty; entity 3 is dropped
            // unread.
            String applicationNumberKey = sourceNameEntity.getKey() == null ? "" : sourceNameEntity.getKey();
            String applicationNumberValue = sourceNameEntity.getValue() == null ? "" : sourceNameEntity.getValue();
            String applicationDateKey = applicationNumberEntity.getKey() == null ? "" : applicationNumberEntity.getKey();
            String applicationDateValue = applicationNumberEntity.getValue() == null ? "" : applicationNumberEntity.getValue();

            String applicationNumberStr = applicationNumberKey + "：" + applicationNumberValue;
            String applicationDateStr = applicationDateKey + "：" + applicationDateValue;
            avatarUrl = avatarUrl == null ? "" : avatarUrl;

            applicationNumberView.setText(applicationNumberStr);
            applicationDateView.setText(applicationDateStr);

            RequestManager.applyPortrait(avatarView, R.drawable.user_avatar, avatarUrl);
            avatarView.setOnClickListener(avatarClickListener);

            // Removing the head four times shortens the DTO's own list, so the content entities
            // start at index 0; a list of 6 keeps only its original items 4 and 5.
            for(int i=0; i<4 ; i++){
                entities.remove(0);
            }

            // Clearing first stops a second bind from stacking duplicate content under the old
            // views.
            contentContainer.removeAllViews();

            // A form value takes precedence, and the remaining entities are rendered only when no
            // form is given.
            if (formValueDTO != null) {
                bindFormFields(formValueDTO);
            } else {
                addEntityViews(entities);
            }
        }

        // mTitle follows whatever the title view shows, which is the previous text if the title
        // was not set above.
        mTitle = titleView.getText().toString();
    }


    @Override
    public View getView() {

        if (mContainer == null) {
            // Inflated without a parent, so whoever calls getView must attach the returned
            // container.
            mContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_oa_case_info, null);
            contentContainer = mContainer.findViewById(R.id.content_container);

            titleView = mContainer.findViewById(R.id.tv_oa_case_info_title);
            applicationNumberView = mContainer.findViewById(R.id.tv_oa_case_info_application_number);
            applicationDateView = mContainer.findViewById(R.id.tv_oa_case_info_application_date);
            avatarView = mContainer.findViewById(R.id.oa_case_info_civ_user_avatar);

        }

        return mContainer;
    }


    /**
     * Reorders the list in place before rendering; formFields is the DTO's own list.
     */
    private void  bindFormFields(GeneralFormValueDTO formValueDTO){

        List<GeneralFormFieldDTO> formFields = formValueDTO.getFormFields();

        if (CollectionUtils.isNotEmpty(formFields)) {
            int index = 0;
            // The loop runs to the end, so the last field with a recognized custom type wins;
            // custom fields at 2 and 5 give index 5.
            for (int i = 0; i < formFields.size(); i++) {
                if(GeneralFormV2FieldCustomType.fromCode(formFields.get(i).getFieldCustomType())!=null){
                    index = i;
                }
            }

            // Index 0 means either that no field has a custom type or that the match is already
            // first; both leave the order unchanged.
            if(index>0){//将自定义类型表单项放到最前面
                GeneralFormFieldDTO generalFormFieldDTO = formFields.get(index);
                formFields.remove(index);
                formFields.add(0,generalFormFieldDTO);
            }

            // This runs after the move, so position 1 holds the field that came directly after the
            // field now at the front.
            if(formFields.size()>1){//清除掉第一个没名字的分割栏
                GeneralFormFieldDTO generalFormFieldDTO = formFields.get(1);
                String fieldType = generalFormFieldDTO.getFieldType();
                String fieldName = generalFormFieldDTO.getFieldName();
                if(GeneralFormFieldType.DIVIDER.getCode().equals(fieldType) && TextUtils.isEmpty(fieldName)){
                    formFields.remove(1);
                }
            }

            // The controller renders the whole list as one view in read-only, non-vertical mode.
            if(formLayoutController != null){
                FormLayoutController.Config config = new FormLayoutController.Config();
                config.isEditMode = false;
                config.isVerticalViewer = false;

                View formFieldsView = formLayoutController.inflateLayout(formFields, config);//表单项显示

                contentContainer.addView(formFieldsView);
            }
        }


    }

    /**
     * Turns each entity into a typed item view, inserting spacers and dividers between items into
     * contentContainer.
     */
    private void addEntityViews(List<FlowCaseEntity> entities){

        String lastKey = null;
        boolean isFirstGroup = true;

        // Counts non-null entities since the last image; a value of 1 at an image means the entity
        // just before it was also an image.
        int imageIndex = 0;

        // pictureView outlives a single bind, so its old pictures are cleared before it may be
        // reused.
        if(pictureView!=null){
            pictureView.clearData();
        }

        for(int i=0;i<entities.size();i++){

            FlowCaseEntity entity = entities.get(i);
            if(entity == null) continue;

            BaseItemView itemView = null;

            FlowCaseEntityType entityType = FlowCaseEntityType.fromCode(entity.getEntityType());

            BaseItemView.KeyValue keyValue = new BaseItemView.KeyValue();
            keyValue.setKey(entity.getKey());
            keyValue.setValue(entity.getValue());

            // Incremented before the type check, so skipped or unknown types also break a run of
            // images.
            imageIndex++;

            if(entityType != null) {
                switch (entityType) {
                    case MULTI_LINE:
                    case TEXT:
                    case LIST:
                        contentContainer.addView(createSpacerView(12));
                        itemView = new OAFlowCaseMultiTextView(mContext);
                        break;
                    case IMAGE:
                        // Two images in a row with key "Photos": the first gets a spacer and a new
                        // picture view, then sets lastKey to "Photos" and imageIndex to 0; the
                        // second sees imageIndex 1 and a matching key, so it reuses that view.
                        if(imageIndex == 1 && lastKey!=null && lastKey.equals(keyValue.getKey())){
                            if(pictureView==null){
                                pictureView = new OAFlowCasePictureView(mContext);
                            }
                        }else {
                            contentContainer.addView(createSpacerView(12));
                            pictureView = new OAFlowCasePictureView(mContext);
                        }

                        lastKey = keyValue.getKey();
                        imageIndex = 0;
                        itemView = pictureView;

                        break;
                    case FILE:
                        contentContainer.addView(createSpacerView(12));
                        itemView = new OAFlowCaseFileView(mContext);
                        break;
                    case ENTITY_GROUP:
                        if(isFirstGroup){
                            contentContainer.addView(createSpacerView(15));
                            isFirstGroup = false;
                        }else {
                            contentContainer.addView(createSpacerView(16));
                            contentContainer.addView(createDividerView());
                            contentContainer.addView(createSpacerView(16));
                        }

                        itemView = new OAFlowCaseGroupView(mContext);
                        break;
                    case SUB_ENTITY_GROUP:
                        contentContainer.addView(createSpacerView(12));
                        itemView = new OAFlowCaseSubGroupView(mContext);
                        break;
                    default:
                        continue;
                }
            }

            if(itemView == null){
                // An unknown type code is skipped, and the later entities are still added.
                continue;
            }

            View view = itemView.getView();

            // A reused picture view is already a child, so this check stops it from being added
            // twice while bindData still appends the new value.
            if(contentContainer.indexOfChild(view) < 0) {
                contentContainer.addView(view);
            }
            itemView.bindData(keyValue);

            // The closing 20dp spacer is added only when the last entity is rendered; if it is
            // null or of a skipped type, no spacer follows.
            if(i==entities.size() - 1){
                contentContainer.addView(createSpacerView(20));
            }
        }

    }

    /**
     * Produces a one-pixel, full-width line inset 16dp on both sides, used only between entity
     * groups.
     */
    private View createDividerView(){
        View line = new View(mContext);
        line.setBackgroundColor(mContext.getResources().getColor(R.color.sdk_color_107));
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        int leftMargin = DensityUtils.dp2px(mContext, 16);
        OAViewUtils.setMargins(line, leftMargin, 0, leftMargin, 0);

        return line;
    }

    /**
     * The height is given in dp and converted to pixels, so spacing scales with screen density.
     */
    private View createSpacerView(int dp){
        View spacerView = new View(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, dp));
        spacerView.setLayoutParams(layoutParams);

        return spacerView;
    }

    /**
     * Opens the applicant's contact page for the stored organization when both ids are positive.
     */
    private MildClickListener avatarClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if(applyUserId != null && applyUserId > 0
                    && organizationId != null && organizationId > 0){
                ContactInfoFragment.newInstanceByOrganizationUser(mContext, applyUserId, organizationId, null);
            }
        }
    };
}
