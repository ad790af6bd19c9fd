/*
 * Holds one entry of the contact list and converts server DTOs into it. For enterprise member
 * DTOs, the order key and letter section are computed locally from the name via pinyin, while
 * scene DTOs bring a server-supplied initial and full pinyin. The converters sort their output
 * with compareTo, which groups contacts by section, puts "#" sections last and orders by orderKey
 * within a section. equals, hashCode and toString are built on id, with detailId as a second match
 * in equals.
 */
package com.taltevo.android.contacts.widget.module;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.enterprise.EnterpriseContactDTO;
import com.taltevo.rest.family.NeighborhoodRelation;
import com.taltevo.rest.ui.user.SceneContactDTO;
import com.taltevo.rest.ui.user.SceneType;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Contact implements Serializable, Comparable<Contact> {
    private final static long serialVersionUID = -22284160673110289L;
    /**
     * These are read once when the class loads, so the ModuleApplication context must already be
     * available when Contact is first used.
     */
    private static final String sameFloorText = ModuleApplication.getContext().getString(R.string.apt_same_floor);
    private static final String sameBuildingText = ModuleApplication.getContext().getString(R.string.apt_same_building);
    /**
     * Produces lowercase pinyin without tones; updateSortKeys uppercases the result, so 中文 becomes
     * "ZHONGWEN".
     */
    private static HanyuPinyinOutputFormat pinyinFormat;

    static {
        Contact.pinyinFormat = new HanyuPinyinOutputFormat();
        pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    private String avatar;
    private String contactJson;
    private String description;
    private String displayName;
    private Long id;
    /**
     * A contact whose name yields no A-Z initial keeps "#", which compareTo sorts after all letter
     * sections.
     */
    private String section = "#";
    private String subName;
    private Long userId;
    private String orderKey;
    private boolean checkBoxVisible = true;

    private Long detailId;
    private Byte visiableFlag;
    private String jobPosition;
    private Byte isAdmin;
    private String phone;

    public String getAvatar() {
        return this.avatar;
    }

    public String getContactJson() {
        return this.contactJson;
    }

    public String getDescription() {
        return this.description;
    }

    public Long getDetailId() {
        return detailId;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * Still backs toString, hashCode and equals.
     */
    @Deprecated
    public Long getId() {
        return id;
    }

    public Byte getIsAdmin() {
        return isAdmin;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public String getOrderKey() {
        return this.orderKey;
    }

    public String getPhone() {
        return phone;
    }

    public String getSection() {
        return this.section;
    }

    public String getSubName() {
        return this.subName;
    }

    public Long getUserId() {
        return this.userId;
    }

    public Byte getVisiableFlag() {
        return this.visiableFlag;
    }

    public boolean isCheckBoxVisible() {
        return checkBoxVisible;
    }

    // Derives the pinyin order key and its initial letter section from a name
    private void updateSortKeys(String orderKey) {
        try {
            // A null or empty name leaves both the order key and the "#" section unchanged.
            if (!Utils.isNullString(orderKey)) {
                // Joins each character's pinyin with no separator and uppercases the result.
                this.orderKey = PinyinHelper.toHanyuPinyinString(orderKey, Contact.pinyinFormat, "").toUpperCase();
                // An empty conversion still produces the key "#", so sorting has a value to
                // compare.
                if (Utils.isNullString(this.orderKey)) {
                    this.orderKey = "#";
                }
                char section = this.orderKey.charAt(0);
                // Only an A-Z first character becomes the section. "ZHONGWEN" gives "Z", while "#"
                // or a digit leaves the section as it was.
                if (section >= 'A' && section <= 'Z') {
                    section = this.orderKey.charAt(0);
                    this.section = String.valueOf(section);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination ex) {
            // On a format error the trace is printed and the fields keep whatever values they had
            // before.
            ex.printStackTrace();
        }
    }


    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCheckBoxVisible(boolean checkBoxVisible) {
        this.checkBoxVisible = checkBoxVisible;
    }

    public void setContactJson(String contactJson) {
        this.contactJson = contactJson;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetailId(Long detailId) {
        this.detailId = detailId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsAdmin(Byte isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setJobPosition(String jobPosition) {
        this.jobPosition = jobPosition;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setVisiableFlag(Byte visiableFlag) {
        this.visiableFlag = visiableFlag;
    }

    // 机构成员本地转换
    public static List<Contact> enterpriseToContacts(
            List<EnterpriseContactDTO> enterpriseContactDTOs) {
        // A null DTO list gives a new empty list. Otherwise each DTO is converted and the result
        // is sorted by compareTo.
        if (enterpriseContactDTOs != null) {
            ArrayList< Contact> contactsList = new ArrayList<>();
            contactsList.ensureCapacity(enterpriseContactDTOs.size());
            for (EnterpriseContactDTO enterpriseContact : enterpriseContactDTOs) {
                contactsList.add(Contact.toContact(enterpriseContact));
            }
            Collections.sort(contactsList);
            return contactsList;
        }
        return new ArrayList<>();
    }

    public static Contact toContact(EnterpriseContactDTO dto) {
        if (dto == null) {
            return null;
        }

        Contact contact = new Contact();
        // A missing id becomes 0, so hashCode, which unboxes id, has a value.
        contact.setId(dto.getId() == null ? 0L : dto.getId().longValue());
        contact.setAvatar(dto.getAvatar());
        contact.setDisplayName(dto.getName());
        contact.setSubName(dto.getGroupName());
        contact.setDescription(dto.getPhone());
        contact.setContactJson(GsonHelper.toJson(dto));
        // The phone is stored both as the description and as the phone. userId stays null, so
        // BaseChooseController, which keys on user id, skips these contacts.
        contact.setPhone(dto.getPhone());
        // Unlike the scene converters, this one derives the section and order key from the name.
        contact.updateSortKeys(dto.getName());
        return contact;
    }

    public static List<Contact> toContacts(List<SceneContactDTO> list) {
        // Uses the current scene type from SceneHelper.
        return toContacts(list, SceneHelper.getSceneType());
    }

    public static List<Contact> toContacts(List<SceneContactDTO> dtos, String _sceneCode) {
        List< Contact> contacts = new ArrayList<>();
        if (dtos != null) {
            // Only the scene types listed in the switch produce contacts. An unknown code or any
            // other scene type gives an empty list.
            SceneType sceneType = SceneType.fromCode(_sceneCode);
            if (sceneType != null) {
                switch (sceneType) {
                    case PM_ADMIN:
                    case PARK_TOURIST:
                    case ENTERPRISE:
                    case ENTERPRISE_NOAUTH:
                        for (SceneContactDTO dto : dtos) {
                            contacts.add(Contact.toEnterpriseContact(dto));
                        }
                        break;
                    case FAMILY:
                    case DEFAULT:
                        for (SceneContactDTO dto : dtos) {
                            contacts.add(Contact.toResidentContact(dto));
                        }
                        break;
                }
            }
        }
        Collections.sort(contacts);

        return contacts;
    }

    // 机构本地转换
    public static Contact toEnterpriseContact(SceneContactDTO dto) {
        if (dto == null) {
            return null;
        }
        Contact contact = new Contact();
        // Here id comes from detailId (0 when null), and userId becomes 0 instead of null, so
        // every converted contact has a user id for BaseChooseController.
        contact.setId(dto.getDetailId() == null ? 0L : dto.getDetailId().longValue());
        contact.setUserId(dto.getUserId() == null ? 0L : dto.getUserId().longValue());
        contact.setAvatar(dto.getContactAvatar());
        contact.setDisplayName(dto.getContactName());
        contact.setSubName(dto.getDepartmentName());
        contact.setDescription(dto.getContactPhone());
        contact.setPhone(dto.getContactPhone());
        contact.setDetailId(dto.getDetailId());
        contact.setVisiableFlag(dto.getVisibleFlag());
        contact.setJobPosition(dto.getJobPosition());
        contact.setContactJson(GsonHelper.toJson(dto));
        // Section and order key come straight from the server's initial and full pinyin. A null
        // initial makes compareTo treat this contact as equal to every other.
        contact.setSection(dto.getInitial());
        contact.setOrderKey(dto.getFullPinyin());
        return contact;
    }

    // 住户本地转换
    public static Contact toResidentContact(SceneContactDTO dto) {
        if (dto == null) {
            return null;
        }
        Contact contact = new Contact();
        // Here id comes from contactId, not from detailId as in the enterprise converter.
        contact.setId(dto.getContactId() == null ? 0L : dto.getContactId().longValue());
        contact.setUserId(dto.getUserId() == null ? 0L : dto.getUserId().longValue());
        contact.setAvatar(dto.getContactAvatar());
        // When an occupation is present it is appended in full-width parentheses; for example,
        // name "Wang" with occupation "Doctor" gives "Wang（Doctor）". A null name becomes "".
        contact.setDisplayName((dto.getContactName() == null ? "" : dto.getContactName()) + (dto.getOccupation() != null ? "（" + dto.getOccupation() + "）" : ""));
        contact.setDetailId(dto.getDetailId());
        contact.setVisiableFlag(dto.getVisibleFlag());
        contact.setJobPosition(dto.getJobPosition());
        contact.setContactJson(GsonHelper.toJson(dto));
        contact.setSection(dto.getInitial());
        contact.setOrderKey(dto.getFullPinyin());

        // The description is the neighbour-relation label followed directly by the status line,
        // with no separator, and is "" when neither is present. Residents get no phone, so
        // phone-keyed controllers skip them.
        StringBuffer sb = new StringBuffer();
        if (dto.getNeighborhoodRelation() != null) {
            if (dto.getNeighborhoodRelation().byteValue() == NeighborhoodRelation.SAMEFLOOR.getCode()) {
                sb.append(sameFloorText);
            } else if (dto.getNeighborhoodRelation().byteValue() == NeighborhoodRelation.SAMEBUILDING.getCode()) {
                sb.append(sameBuildingText);
            }
        }
        if (!Utils.isNullString(dto.getStatusLine())) {
            sb.append(dto.getStatusLine());
        }
        contact.setDescription(sb.toString());

        return contact;
    }

    @Override
    public boolean equals(Object contactObj) {
        // Two contacts are equal when their ids print the same (two null ids both print "null") or
        // when the other's detailId is non-null and equals this one's.
        if (contactObj == null) {
            return false;
        }
        if (contactObj instanceof Contact) {
            Contact contact = (Contact) contactObj;
            if (contact.toString().equals(toString())) {
                return true;
            }
            if (contact.getDetailId() != null && contact.getDetailId().equals(getDetailId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Unboxes id, so it needs a non-null id. Every converter here sets 0 when the source id is
        // missing.
        return getId().intValue();
    }

    @Override
    public String toString() {
        // Prints "null" when id is null.
        return String.valueOf(getId());
    }

    @Override
    public int compareTo(Contact bean) {
        // Returns 0 when this section is empty, when the other contact is null, or when its
        // section is empty, so such pairs compare as equal.
        if (!Utils.isNullString(this.getSection())) {
            if (bean == null) {
                return 0;
            }
            if (!Utils.isNullString(bean.getSection())) {
                int compareTo = 0;
                // Within one section, a missing order key sorts first. For example, null versus
                // "ZHONGWEN" gives -1, and two nulls give 0.
                if (this.getSection().equals(bean.getSection())) {
                    if (Utils.isNullString(this.getOrderKey())) {
                        compareTo = Utils.isNullString(bean.getOrderKey()) ? 0 : -1;
                    } else if (!Utils.isNullString(bean.getOrderKey())) {
                        compareTo = this.getOrderKey().compareTo(bean.getOrderKey());
                    } else {
                        compareTo = 1;
                    }
                } else {
                    // Sections starting with "#" sort after all letters
                    if (this.getSection().startsWith("#")) {
                        compareTo = 1;
                    } else if (bean.getSection().startsWith("#")) {
                        compareTo = -1;
                    } else {
                        // Two different letter sections are ordered by string comparison, so "A"
                        // comes before "B".
                        compareTo = this.getSection().compareTo(bean.getSection());
                        if (compareTo == 0) {
                            compareTo = this.getOrderKey().compareTo(bean.getOrderKey());
                        }
                    }
                }
                // The result is reduced to -1, 0 or 1.
                if (compareTo > 0) {
                    compareTo = 1;
                } else if (compareTo < 0) {
                    compareTo = -1;
                }
                return compareTo;
            }
        }
        return 0;
    }

}
