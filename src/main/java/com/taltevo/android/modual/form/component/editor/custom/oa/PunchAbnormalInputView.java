/*
 * Provides the abnormal-punch form field, which shows a date and a shift label in two text views.
 * createView first tries the dto's saved JSON value. bindValue uses that value when it has an
 * item; otherwise it builds the date and label from the businessData JSON. getInput writes the
 * shown texts, the interval number and the punch-type code back into the dto as JSON.
 */
package com.taltevo.android.modual.form.component.editor.custom.oa;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.oa.punch.bean.PunchAbnormalParameter;
import com.taltevo.android.oa.punch.bean.PunchFormV2Parameter;
import com.taltevo.android.oa.punch.utils.PunchUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.enterpriseApproval.ComponentAbnormalPunchValue;
import com.taltevo.officeauto.rest.techpark.punch.PunchType;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异常打卡组件
 */

public class PunchAbnormalInputView extends BaseComponent {

    private View rootView;
    // 视图
    private TextView dateView; // 日期
    private TextView classView; // 具体班次
    /**
     * Formats the query timestamp as year-month-day; this one static instance is shared by all
     * instances of the class.
     */
    private static final SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    // 业务需要
    private PunchType punchType;
    /**
     * Defaults to 0 when neither source supplies it.
     */
    private int punchIntervalNo;
    private ComponentAbnormalPunchValue abnormalValue;

    public PunchAbnormalInputView(Context context, FormLayoutController controller, GeneralFormFieldDTO dto) {
        super(context, controller, dto);
    }

    @Override
    public int getTitleViewWidth() {
        return super.getTitleViewWidth();
    }

    @Override
    public void updateTitleViewWidth(int width) {
        super.updateTitleViewWidth(width);
    }

    @Override
    public View createView() {
        rootView = layoutInflater.inflate(R.layout.form_component_input_punch_abnormal, null, false);
        findViews();
        try {
            abnormalValue = GsonHelper.fromJson(dto.getFieldValue(), ComponentAbnormalPunchValue.class);
        } catch (Exception e) {
            // On a parse failure abnormalValue stays null, so bindValue falls back to
            // businessData.
            e.printStackTrace();
        }
        bindValue();
        return rootView;
    }

    @Override
    public boolean isInputEmpty() {
        // Reports empty whatever the views show.
        return true;
    }

    @Override
    public GeneralFormFieldDTO getInput() {
        String date = dateView.getText().toString();
        String className = classView.getText().toString();

        if (abnormalValue == null) {
            abnormalValue = new ComponentAbnormalPunchValue();
        }

        abnormalValue.setAbnormalDate(date);
        abnormalValue.setAbnormalItem(className);
        abnormalValue.setPunchIntervalNo(punchIntervalNo); // 班次序号

        // The type code is written only when a type is known; otherwise any code already in a
        // parsed value is kept.
        if (punchType != null) {
            abnormalValue.setPunchType(punchType.getCode());
        }

        dto.setFieldValue(GsonHelper.toJson(abnormalValue));
        return dto;
    }

    /*===============local===============*/

    private void bindValue() {
        // A saved value is used only when it has an abnormal item; otherwise businessData is
        // tried.
        if (abnormalValue != null&&abnormalValue.getAbnormalItem()!=null) {
            punchIntervalNo = abnormalValue.getPunchIntervalNo() == null ? 0 : abnormalValue.getPunchIntervalNo();
            punchType = PunchType.fromCode(abnormalValue.getPunchType() == null ? 0 : abnormalValue.getPunchType());
            String dateStr = abnormalValue.getAbnormalDate() == null ? "" : abnormalValue.getAbnormalDate();
            String className = abnormalValue.getAbnormalItem() == null ? "" : abnormalValue.getAbnormalItem();
            dateView.setText(dateStr);
            classView.setText(className);
        } else if (!TextUtils.isEmpty(businessData)) {
            PunchFormV2Parameter v2Parameter = null;
            try {
                v2Parameter = GsonHelper.fromJson(businessData, PunchFormV2Parameter.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (v2Parameter == null || v2Parameter.getAbnormalParameter() == null) {
                // Returns with the views left blank when businessData has no abnormal parameter or
                // cannot be parsed.
                return;
            }

            PunchAbnormalParameter abnormalParameter = v2Parameter.getAbnormalParameter();
            // Null fields become 0, so a missing query date formats as the day of the epoch.
            Byte pType = abnormalParameter.getPunchType() == null ? 0 : abnormalParameter.getPunchType();
            long queryDate = abnormalParameter.getQueryDateTimes() == null ? 0 : abnormalParameter.getQueryDateTimes();
            long ruleDate = abnormalParameter.getRuleTime() == null ? 0 : abnormalParameter.getRuleTime();
            punchIntervalNo = abnormalParameter.getPunchIntervalNo() == null ? 0 : abnormalParameter.getPunchIntervalNo();
            punchType = PunchType.fromCode(pType);

            dateView.setText(dateFormat.format(new Date(queryDate)));
            // 上班 08:10
            String hhmm = PunchUtils.getPreHHMMByMillisecond(ruleDate);
            // The label is the punch type, a space and HH:mm, or just HH:mm when fromCode returns
            // null.
            String className = (punchType == null ? "" : punchType.toString() + " ") + hhmm;
            classView.setText(className);
        }
    }

    private void findViews() {
        dateView = rootView.findViewById(R.id.tv_exception_status_date);
        classView = rootView.findViewById(R.id.tv_exception_class);
    }
}
