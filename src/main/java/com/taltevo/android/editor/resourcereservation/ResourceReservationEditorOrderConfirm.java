/*
 * Builds the order-confirmation form for a resource reservation from the attachment configs.
 * getEditor creates one edit view for each configured type and adds them in a fixed order with
 * shared spacers. checkValid enforces only the configs marked as required and shows a toast for
 * the first one that fails. The getters read the entered values back. Views are found by tag and
 * cached in fields on first use, so the getters, checkValid and setRecommendUser all share the
 * same cached views.
 */
package com.taltevo.android.editor.resourcereservation;

import android.content.Context;

import com.taltevo.android.R;
import com.taltevo.android.editor.EditAttachments;
import com.taltevo.android.editor.EditGapLine;
import com.taltevo.android.editor.EditGood;
import com.taltevo.android.editor.EditLicense;
import com.taltevo.android.editor.EditRecommendUser;
import com.taltevo.android.editor.EditText;
import com.taltevo.android.editor.EditVerticalDivider;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.rentalv2.NormalFlag;
import com.taltevo.rest.rentalv2.RentalBillDTO;
import com.taltevo.rest.rentalv2.RentalGoodItem;
import com.taltevo.rest.rentalv2.admin.AttachmentConfigDTO;
import com.taltevo.rest.rentalv2.admin.AttachmentType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ResourceReservationEditorOrderConfirm extends ResourceReservationEditor {

    private Context context;

    /**
     * The same list drives both which views are built and which ones are validated; when it is
     * null or empty the form has no views and checkValid returns true.
     */
    private List<AttachmentConfigDTO> attachmentConfigs;

    /**
     * Each cached view stays null until a getter or checkValid first looks it up; it also stays
     * null when no such view was added.
     */
    private EditText showContentEditText;
    private EditText remarkEditText;
    private EditAttachments editAttachments;
    private EditLicense editLicense;
    private EditGood editGood;
    private EditRecommendUser editRecommendUser;

    public static final String TAG_SHOW_CONTENT = "show_content";
    public static final String TAG_REMARK = "remark";
    /**
     * Has the same value as the base constant it hides, so the base getAttachments finds the same
     * view.
     */
    public static final String TAG_ATTACHMENTS = "attachments";
    public static final String TAG_LICENSE_NUMBER = "license_number";
    public static final String TAG_GOOD = "good";
    public static final String TAG_RECOMMEND_USER = "recommend_user";

    /**
     * Private, so only getEditor creates instances.
     */
    private ResourceReservationEditorOrderConfirm(Context context, List<AttachmentConfigDTO> attachmentConfigs){
        this.context = context;
        this.attachmentConfigs = attachmentConfigs;
    }

    /**
     * 要显示的内容
     * 备注信息
     * 附件
     * 证件号
     * @param context
     * @param attachmentConfigs
     */
    public static ResourceReservationEditorOrderConfirm getEditor(Context context, RentalBillDTO billOrder, List<AttachmentConfigDTO> attachmentConfigs){

        ResourceReservationEditorOrderConfirm editor = new ResourceReservationEditorOrderConfirm(context, attachmentConfigs);
        // Placeholder formats that getSubject and getContent return as they are.
        editor.titleFormat = "${content}";
        editor.contentFormat = "${remark}";

        if(CollectionUtils.isNotEmpty(attachmentConfigs)){

            // One divider and one 8dp gap line are reused, so the same spacer object can appear in
            // the list several times.
            EditVerticalDivider divider = new EditVerticalDivider(null, true);
            EditGapLine gapLine = new EditGapLine(null, StaticUtils.dpToPixel(8), true, true);

            // If several configs share a type, the last one wins because each assignment replaces
            // the earlier view.
            EditText showContent = null;
            EditText remark = null;
            EditLicense license = null;
            EditAttachments attachments = null;
            EditGood good = null;
            EditRecommendUser recommendUser = null;

            for(AttachmentConfigDTO attachmentConfig : attachmentConfigs){

                // Null configs, configs with a null type, and types with no case below add no
                // view.
                if(attachmentConfig != null && attachmentConfig.getAttachmentType() != null){

                    AttachmentType attachmentType = AttachmentType.fromCode(attachmentConfig.getAttachmentType());

                    switch (attachmentType){

                        case SHOW_CONTENT:
                            // The config content becomes the prompt, falling back to the default
                            // display-content prompt when it is empty.
                            showContent = new EditText(1, TAG_SHOW_CONTENT, Utils.isNullString(attachmentConfig.getContent()) ? context.getString(R.string.form_please_enter_display_content) : attachmentConfig.getContent());
                            break;

                        case TEXT_REMARK:
                            remark = new EditText(4, TAG_REMARK, Utils.isNullString(attachmentConfig.getContent()) ? context.getString(R.string.form_please_enter_remarks) : attachmentConfig.getContent());
                            break;

                        case ATTACHMENT:
                            attachments = new EditAttachments(TAG_ATTACHMENTS, true, false).setAudioEnable(false);
                            break;

                        case LICENSE_NUMBER:
                            // Asks for one licence per rented unit: a bill with rental count 3
                            // gives 3 entries, and a missing bill or count gives 1.
                            license = new EditLicense(context, TAG_LICENSE_NUMBER, (billOrder != null && billOrder.getRentalCount() != null) ? billOrder.getRentalCount().intValue() : 1);
                            break;

                        case GOOD_ITEM:
                            // The goods view is built only if this config has items, but it is
                            // given the whole config list.
                            if(CollectionUtils.isNotEmpty(attachmentConfig.getGoodItems())){
                                good = new EditGood(context, TAG_GOOD, attachmentConfigs);
                            }
                            break;

                        case RECOMMEND_USER:
                            if(CollectionUtils.isNotEmpty(attachmentConfig.getRecommendUsers())){
                                // The recommend-user view is likewise built only when this config
                                // lists users, and it also gets the whole list.
                                recommendUser = new EditRecommendUser(context, TAG_RECOMMEND_USER, attachmentConfigs);
                            }
                            break;
                    }
                }
            }

            // The order is fixed: show content, remark, recommended users, goods, attachments,
            // licence. With only a remark and attachments the list becomes remark, attachments,
            // gap line.
            if(showContent != null) {
                editor.addEditView(showContent);
            }

            if(remark != null) {
                // A gap separates remark from show content only when both exist.
                if(showContent != null)
                    editor.addEditView(gapLine);
                editor.addEditView(remark);
            }

            if(recommendUser != null){
                // The divider is added only when a text view comes before the recommend-user view.
                if(showContent != null || remark != null)
                    editor.addEditView(divider);
                editor.addEditView(recommendUser);
                editor.addEditView(gapLine);
            }

            if(good != null){
                editor.addEditView(good);
                editor.addEditView(gapLine);
            }

            if(attachments != null) {
                editor.addEditView(attachments);
                editor.addEditView(gapLine);
            }

            if(license != null) {
                editor.addEditView(license);
                editor.addEditView(gapLine);
            }

        }

        return editor;
    }

    @Override
    public boolean checkValid() {

        // With no configs there is nothing required, so the form is valid.
        if(CollectionUtils.isEmpty(this.attachmentConfigs))
            return true;

        for (AttachmentConfigDTO attachmentConfig : attachmentConfigs){

            if(attachmentConfig != null && attachmentConfig.getAttachmentType() != null){

                // Only configs whose mustOptions equals NEED are checked; goods and recommended
                // users are not validated here, and neither is the base per-view check.
                if(attachmentConfig.getMustOptions() != null && attachmentConfig.getMustOptions().byteValue() == NormalFlag.NEED.getCode()) {

                    AttachmentType attachmentType = AttachmentType.fromCode(attachmentConfig.getAttachmentType());

                    switch (attachmentType) {

                        case SHOW_CONTENT:

                            if(showContentEditText == null)
                                this.showContentEditText = (EditText) findEditViewByTagName(TAG_SHOW_CONTENT);

                            // Show content fails only when its view exists and the text is empty;
                            // a missing view passes.
                            if(showContentEditText != null && Utils.isNullString(this.getShowContent())){
                                ToastManager.show(context, R.string.form_please_enter_display_content);
                                return false;
                            }
                            break;

                        case TEXT_REMARK:

                            if (this.remarkEditText == null)
                                this.remarkEditText = (EditText) findEditViewByTagName(TAG_REMARK);
                            if(remarkEditText != null && Utils.isNullString(this.getRemark())){
                                ToastManager.show(context, R.string.form_please_enter_remarks);
                                return false;
                            }
                            break;

                        case ATTACHMENT:

                            if (this.editAttachments == null)
                                this.editAttachments = (EditAttachments) findEditViewByTagName(TAG_ATTACHMENTS);
                            // Attachments fail when the view is missing as well as when it holds
                            // none.
                            if (editAttachments == null || CollectionUtils.isEmpty(editAttachments.getAttachments())) {
                                ToastManager.show(context, R.string.resource_reservation_blank_attachments);
                                return false;
                            }
                            break;

                        case LICENSE_NUMBER:

                            if (this.editLicense == null)
                                this.editLicense = (EditLicense) findEditViewByTagName(TAG_LICENSE_NUMBER);
                            // The licence view's own checkValid decides, and a missing view also
                            // fails.
                            if (editLicense == null || !editLicense.checkValid()) {
                                ToastManager.show(context, R.string.resource_reservation_blank_license_number);
                                return false;
                            }
                            break;
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * 返回附件
     */
    @Override
    public ArrayList<AttachmentDTO> getAttachments() {

        // Caches the view on first lookup and returns null when no attachments view exists.
        if (editAttachments == null)
            editAttachments = (EditAttachments) findEditViewByTagName(TAG_ATTACHMENTS);
        if (editAttachments != null) {
            return editAttachments.getAttachments();
        }

        return null;
    }

    /**
     * Returns only the cached field, which stays null until getAttachments or checkValid has
     * looked it up.
     */
    public EditAttachments getEditAttachments() {
        return editAttachments;
    }

    public String getRemark() {

        if (this.remarkEditText == null)
            this.remarkEditText = (EditText) findEditViewByTagName(TAG_REMARK);

        if(remarkEditText != null){
            return remarkEditText.getString();
        }

        // Returns an empty string rather than null when there is no remark view.
        return "";
    }

    public String getShowContent() {

        if(showContentEditText == null)
            this.showContentEditText = (EditText) findEditViewByTagName(TAG_SHOW_CONTENT);

        if(showContentEditText != null){
            return showContentEditText.getString();
        }

        return "";
    }

    public ArrayList<String> getLicenseNumber() {

        if (this.editLicense == null)
            this.editLicense = (EditLicense) findEditViewByTagName(TAG_LICENSE_NUMBER);
        // Returns null when no licence view exists.
        if (editLicense != null){
            return editLicense.getLicenses();
        }

        return null;
    }

    public List<Long> getGoods() {

        if (this.editGood == null)
            this.editGood = (EditGood) findEditViewByTagName(TAG_GOOD);
        // Returns the ids of the selected goods in list order, or null rather than an empty list
        // when there is no goods view or nothing is selected.
        if(editGood != null && CollectionUtils.isNotEmpty(editGood.getGoods())){

            List<Long> goodIds = new ArrayList<>();
            for(RentalGoodItem goodItem : editGood.getGoods()){
                goodIds.add(goodItem.getId());
            }
            return goodIds;
        }

        return null;
    }

    public void setRecommendUser(String userStr){

        if (this.editRecommendUser == null)
            this.editRecommendUser = (EditRecommendUser) findEditViewByTagName(TAG_RECOMMEND_USER);
        // Does nothing when no recommend-user view exists.
        if(editRecommendUser != null){
            editRecommendUser.setText(userStr);
        }
    }
}
