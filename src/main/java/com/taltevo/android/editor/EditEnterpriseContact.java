/*
 * Form item that collects an enterprise name, one or more building addresses, a contact name and a
 * phone number, and hands them out as a JSON PostApprovalFormContactValue. The constructor starts
 * two REST requests: one for the user's contact info, whose name fills the contact field whether
 * it arrives before or after getView, and one for the user's organization addresses, kept in
 * addressList for the address picker. getView builds the fields and, through
 * updateAddressVisibility, either lets the user type a building or shows a read-only summary that
 * opens a multi-choice address dialog. getString, setText and the validity and emptiness checks
 * all read or write the views, so getView must run first.
 */
package com.taltevo.android.editor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.contacts.rest.GetRelevantContactInfoRequest;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.editor.rest.ListUserRelatedOrganizationAddressesRequest;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.general_approval.GeneralFormContactDTO;
import com.taltevo.officeauto.rest.general_approval.PostApprovalFormContactValue;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.organization.ListUserRelatedOrganizationAddressesCommand;
import com.taltevo.rest.organization.ListUserRelatedOrganizationAddressesRestResponse;
import com.taltevo.rest.organization.OrgAddressDTO;
import com.taltevo.rest.ui.user.GetRelevantContactInfoCommand;
import com.taltevo.rest.ui.user.SceneContactV2DTO;
import com.taltevo.rest.ui.user.UserGetRelevantContactInfoRestResponse;

import java.util.ArrayList;
import java.util.List;

public class EditEnterpriseContact extends EditView {
    private View rootView;
    private TextView enterpriseLabel, buildingLabel, contactLabel, phoneLabel;
    private android.widget.EditText enterpriseEditText, buildingEditText, contactEditText, phoneEditText;
    private TextView buildingText, buildingMoreText;
    /**
     * tag is returned by getTag; givenTagName is what getTagName returns.
     */
    private final String tag, givenTagName;

    /**
     * Selected address ids and texts, filled by the picker's confirm button or by setText;
     * getString sends both and updateAddressViews shows the first address.
     */
    private List<Long> addressIds = new ArrayList<>();
    private List<String> addresses = new ArrayList<>();
    private PostApprovalFormContactValue contactValue;
    /**
     * Result of the contact info request; stays null until that request succeeds.
     */
    private SceneContactV2DTO contactInfo;
    /**
     * Result of the address request; the picker offers one entry per element and no choices while
     * it is null or empty.
     */
    private List<OrgAddressDTO> addressList;
    private Activity activity;

    /**
     * Form settings whose unAuthFlag decides, together with the member status, whether the
     * building is typed by hand.
     */
    private final GeneralFormContactDTO formContact;

    public EditEnterpriseContact(Activity activity, int itemType, String tag, String tagName, String title, GeneralFormContactDTO generalFormVal) {
        super(tagName);
        this.activity = activity;
        this.tag = tag;
        this.givenTagName = tagName;
        this.formContact = generalFormVal;

        // Asks for the contact info of the current organization.
        GetRelevantContactInfoCommand cmd = new GetRelevantContactInfoCommand();
        cmd.setOrganizationId(WorkbenchHelper.getOrgId());
        GetRelevantContactInfoRequest getRelevantContactInfoRequest = new GetRelevantContactInfoRequest(this.activity, cmd);
        getRelevantContactInfoRequest.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                contactInfo = ((UserGetRelevantContactInfoRestResponse) response).getResponse();
                // If the views already exist, the name goes straight into the field; otherwise
                // getView reads contactInfo when it builds them. A failed request leaves
                // contactInfo null and the field untouched.
                if (contactInfo != null) {
                    String name = contactInfo.getContactName();
                    if (contactEditText != null) {
                        contactEditText.setText(name);
                    }
                }
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int error, String message) {
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });
        // Queues the request with this item passed alongside it.
        RestRequestManager.addRequest(getRelevantContactInfoRequest.call(), this);


        // Asks for the addresses related to the current user in the app's namespace.
        ListUserRelatedOrganizationAddressesCommand addressesCmd = new ListUserRelatedOrganizationAddressesCommand();
        addressesCmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        addressesCmd.setUserId(UserInfoCache.getUid());
        ListUserRelatedOrganizationAddressesRequest listUserRelatedOrganizationAddressesRequest = new ListUserRelatedOrganizationAddressesRequest(this.activity, addressesCmd);
        listUserRelatedOrganizationAddressesRequest.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                addressList = ((ListUserRelatedOrganizationAddressesRestResponse) response).getResponse();
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int error, String message) {
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });
        RestRequestManager.addRequest(listUserRelatedOrganizationAddressesRequest.call(), this);

    }

    @Override
    public boolean checkValid() {
        // Each of the four fields is checked and toasted on its own, so several toasts can appear
        // at once; trimming makes a field holding only spaces count as empty.
        boolean isEnterpriseEmpty = TextUtils.isEmpty(enterpriseEditText.getText().toString().trim());
        if (isEnterpriseEmpty) {
            ToastManager.showToastShort(ModuleApplication.getContext(), activity.getString(R.string.form_required_format, enterpriseLabel.getText()));
        }
        boolean isBuildingEmpty = TextUtils.isEmpty(buildingEditText.getText().toString().trim());
        if (isBuildingEmpty) {
            ToastManager.showToastShort(ModuleApplication.getContext(), activity.getString(R.string.form_required_format, buildingLabel.getText()));
        }
        boolean isContactEmpty = TextUtils.isEmpty(contactEditText.getText().toString().trim());
        if (isContactEmpty) {
            ToastManager.showToastShort(ModuleApplication.getContext(), activity.getString(R.string.form_required_format, contactLabel.getText()));
        }
        boolean isPhoneEmpty = TextUtils.isEmpty(phoneEditText.getText().toString().trim());
        if (isPhoneEmpty) {
            ToastManager.showToastShort(ModuleApplication.getContext(), activity.getString(R.string.form_required_format, phoneLabel.getText()));
        }

        // Valid only when all four fields hold non-blank text.
        return !(isEnterpriseEmpty || isBuildingEmpty || isContactEmpty || isPhoneEmpty);
    }

    @Override
    public String getString() {
        if (contactValue == null) {
            // One value object is reused across calls; setText replaces it with the parsed one.
            contactValue = new PostApprovalFormContactValue();
        }
        contactValue.setContactName(contactEditText.getText().toString());
        contactValue.setContactNumber(phoneEditText.getText().toString());
        String address = buildingEditText.getText().toString();
        // Falls back to the typed building text when no address was picked: with addresses empty
        // and the field holding "Block A", the JSON carries addresses ["Block A"] together with
        // the current addressIds.
        List<String> sendAddresses = addresses;
        if (addresses == null || addresses.size() <= 0) {
            if (!TextUtils.isEmpty(address)) {
                sendAddresses = new ArrayList<>();
                sendAddresses.add(address);
            }
        }
        contactValue.setAddresses(sendAddresses);
        contactValue.setAddressIds(addressIds);
        contactValue.setEnterpriseName(enterpriseEditText.getText().toString());
        // The enterprise id always comes from the current organization, whatever name the
        // enterprise field holds.
        contactValue.setEnterpriseId(WorkbenchHelper.getOrgId());

        return GsonHelper.toJson(contactValue);
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String getTagName() {
        return givenTagName;
    }

    @Override
    public int getTitleSize() {
        // Returns the length of the longest trimmed label, e.g. labels of 4, 2, 3 and 4 characters
        // give 4; setTitleSize is the counterpart that takes such a width back.
        int maxEms = enterpriseLabel.getText().toString().trim().length();
        int buildingLength = buildingLabel.getText().toString().trim().length();
        int contactLength = contactLabel.getText().toString().trim().length();
        int phoneLength = phoneLabel.getText().toString().trim().length();
        if (maxEms < 0) {
            maxEms = 0;
        }
        if (buildingLength > maxEms) {
            maxEms = buildingLength;
        }
        if (contactLength > maxEms) {
            maxEms = contactLength;
        }
        if (phoneLength > maxEms) {
            maxEms = phoneLength;
        }
        return maxEms;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        // Views are looked up once; later calls return the same root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.topic_editer_enterprise_contact, container, false);
            enterpriseLabel = rootView.findViewById(R.id.tv_enterprise_lable);
            enterpriseEditText = rootView.findViewById(R.id.et_edit_text_enterprise_content);
            buildingLabel = rootView.findViewById(R.id.tv_building_lable);
            LinearLayout linearLayout = rootView.findViewById(R.id.linear_edit_text_building_content);
            buildingEditText = rootView.findViewById(R.id.et_edit_text_building_content);
            buildingText = rootView.findViewById(R.id.tv_edit_text_building_content);
            buildingMoreText = rootView.findViewById(R.id.tv_edit_text_building_content_more);
            contactLabel = rootView.findViewById(R.id.tv_contact_lable);
            contactEditText = rootView.findViewById(R.id.et_edit_text_contact_content);
            phoneLabel = rootView.findViewById(R.id.tv_phonenumber_lable);
            phoneEditText = rootView.findViewById(R.id.et_edit_text_phonenumber_content);

            // Must follow the lookups above, since it changes these views and may attach a click
            // listener to the root.
            updateAddressVisibility();
            // The enterprise name starts as the workbench company name; setText can overwrite it.
            enterpriseEditText.setText(WorkbenchHelper.getCompanyName());

            // Shows any addresses already held, or clears the address texts when there are none.
            updateAddressViews();

            if (contactInfo != null) {
                contactEditText.setText(contactInfo.getContactName());
            }
            // Takes the first entry of the cached user's phone list, so that list must hold at
            // least one entry.
            phoneEditText.setText((CharSequence) UserInfoCache.getUserInfo().getPhones().get(0));
        }
        return rootView;
    }

    /**
     * Shows the first selected address in both the editable field and the read-only text. With two
     * or more, the extra text is form_item_format filled with the "etc" string and the count, e.g.
     * three addresses give that string and 3; with exactly one it is cleared.
     */
    private void updateAddressViews() {
        if (addresses.size() > 0) {
            buildingEditText.setText(addresses.get(0));
            buildingText.setText(addresses.get(0));
            if (addresses.size() == 1) {
                buildingMoreText.setText("");
            } else {
                String format = activity.getString(R.string.form_item_format);
                String moreText = String.format(format,  activity.getString(R.string.etc), addresses.size());
                buildingMoreText.setText(moreText);
            }
        } else {
            buildingEditText.setText("");
            buildingText.setText("");
            buildingMoreText.setText("");
        }
    }

    private void updateAddressVisibility() {


        // Hand entry applies only when the form sets a positive unAuthFlag and the user is not an
        // active member; a null form or flag, or a flag of zero, selects picker mode below.
        if (formContact != null && formContact.getUnAuthFlag() != null
                && formContact.getUnAuthFlag() > (byte) 0
                && !isMemberActive()) {
            buildingEditText.setVisibility(View.VISIBLE);
            buildingText.setVisibility(View.GONE);
            buildingMoreText.setVisibility(View.GONE);
        } else {
            // In picker mode the enterprise name cannot be edited and the building shows as
            // read-only text instead of an input.
            enterpriseEditText.setFocusable(false);
            enterpriseEditText.setFocusableInTouchMode(false);

            buildingEditText.setVisibility(View.GONE);
            buildingText.setVisibility(View.VISIBLE);

            // A click anywhere on the row moves focus, hides the soft keyboard and, for active
            // members only, opens the picker; calling this method again replaces the listener.
            rootView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {

                    buildingText.requestFocus();
                    InputMethodManager imm = (InputMethodManager)rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive()) {
                        imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }



                    if (isMemberActive()) {
                        String arr[] = new String[0];
                        boolean boolArr[] = new boolean[0];
                        // The dialog edits these working copies, so addresses and addressIds
                        // change only when the user confirms.
                        final ArrayList<String> selAddresses = new ArrayList<>();
                        final ArrayList<Long> selAddressIds = new ArrayList<>();
                        // Builds one label and one checked flag per fetched address, pre-checking
                        // those whose id is already in addressIds and copying them into the
                        // working selection.
                        if (addressList != null && addressList.size() > 0) {
                            arr = new String[addressList.size()];
                            boolArr = new boolean[addressList.size()];
                            for (int i = 0; i < boolArr.length; i++) {
                                arr[i] = addressList.get(i).getAddress();
                                boolArr[i] = addressIds.contains(addressList.get(i).getAddressId());
                                if (boolArr[i]) {
                                    selAddresses.add(addressList.get(i).getAddress());
                                    selAddressIds.add(addressList.get(i).getAddressId());
                                }
                            }
                        }
                        new AlertDialog.Builder(activity).setMultiChoiceItems(arr, boolArr, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // Checking appends to the working lists; unchecking removes the
                                // first matching address and id.
                                if (isChecked) {
                                    selAddresses.add(addressList.get(which).getAddress());
                                    selAddressIds.add(addressList.get(which).getAddressId());
                                } else {
                                    selAddresses.remove(addressList.get(which).getAddress());
                                    selAddressIds.remove(addressList.get(which).getAddressId());
                                }
                            }
                        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Confirm swaps in the working lists and redraws the address
                                // texts; cancel leaves the previous selection as it was.
                                addresses = selAddresses;
                                addressIds = selAddressIds;
                                updateAddressViews();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                    }
                }
            });
        }
    }

    private boolean isMemberActive() {
        // A null result from fromCode counts as not active, as does the INACTIVE code.
        GroupMemberStatus status = GroupMemberStatus.fromCode((byte)WorkbenchHelper.getMemberStatus());
        return status != null && status.getCode() != GroupMemberStatus.INACTIVE.getCode();
    }

    @Override
    public boolean isEmpty() {
        // Unlike checkValid, this tests the untrimmed text with Utils.isNullString, and a hidden
        // row counts as empty whatever its fields hold.
        boolean isEnterpriseEmpty = Utils.isNullString(enterpriseEditText.getText().toString());
        boolean isBuildingEmpty = Utils.isNullString(buildingEditText.getText().toString());
        boolean isContactEmpty = Utils.isNullString(contactEditText.getText().toString());
        boolean isPhoneEmpty = Utils.isNullString(phoneEditText.getText().toString());

        return rootView.getVisibility() != View.VISIBLE ||(isEnterpriseEmpty && isBuildingEmpty && isContactEmpty && isPhoneEmpty);
    }

    /**
     * Drafts are neither stored nor restored for this item.
     */
    @Override
    public void saveDraft(String tag, SparseArray<String> drafts) {

    }

    /**
     * Restores the fields from JSON in the shape getString produces; a string that parses to null
     * leaves everything unchanged. updateAddressVisibility runs again at the end so the entry mode
     * matches the restored state.
     */
    public void setText(String v) {
        contactValue = GsonHelper.fromJson(v, PostApprovalFormContactValue.class);
        if (contactValue != null) {
            enterpriseEditText.setText(contactValue.getEnterpriseName());
            addresses = contactValue.getAddresses();
            addressIds = contactValue.getAddressIds();
            updateAddressViews();
            contactEditText.setText(contactValue.getContactName());
            phoneEditText.setText(contactValue.getContactNumber());
            updateAddressVisibility();
        }
    }

    @Override
    public void useDraft(String tag, SparseArray<String> drafts) {

    }

    /**
     * Caps all four labels at the given width in ems and ends longer ones with an ellipsis, so
     * passing getTitleSize's result gives the labels one shared width.
     */
    @Override
    public void setTitleSize(int maxEms) {
        enterpriseLabel.setMaxEms(maxEms);
        enterpriseLabel.setEllipsize(TextUtils.TruncateAt.END);
        buildingLabel.setMaxEms(maxEms);
        buildingLabel.setEllipsize(TextUtils.TruncateAt.END);
        contactLabel.setMaxEms(maxEms);
        contactLabel.setEllipsize(TextUtils.TruncateAt.END);
        phoneLabel.setMaxEms(maxEms);
        phoneLabel.setEllipsize(TextUtils.TruncateAt.END);
    }
}
