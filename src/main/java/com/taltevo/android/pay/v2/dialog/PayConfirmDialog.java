/*
 * Bottom-anchored dialog that lists pay methods through PayTypeAdapter, shows the amount and
 * description of the chosen one, and reports the user's choice through OnConfirmListener. The
 * constructor preselects the first method, builds the views, wires the listeners and only then
 * renders that method, because onPayTypeChoose writes to views that setupViews creates. Confirming
 * calls onConfirm directly or, when the method carries alert text, only after a second
 * confirmation. Cancelling by the cancel label or a system cancel calls onCancel, and the host
 * drives the confirm button through setButtonStatus.
 */
package com.taltevo.android.pay.v2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.pay.v2.PayMethod;
import com.taltevo.android.sdk.pay.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.promotion.order.PayMethodDTO;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class PayConfirmDialog extends Dialog implements PayTypeAdapter.OnPayTypeListener {

    /**
     * Never changed in this class, so every system cancel is forwarded to the listener.
     */
    private boolean cancelNotifyEnabled = true;

    private Window window;
    private TextView titleView;
    private TextView amountView;
    private TextView serviceChargeView;
    private SubmitMaterialButton confirmButton;
    private RecyclerView recyclerView;
    private PayTypeAdapter payTypeAdapter;

    // Confirm listener
    private OnConfirmListener confirmListener;
    private List<PayMethod> payMethods;
    private PayMethod selectedPayMethod;

    /**
     * With an empty list nothing is preselected and onPayTypeChoose returns at once, leaving the
     * amount text unset.
     */
    public PayConfirmDialog(@NonNull Context context, List<PayMethod> payMethods) {
        super(context);
        this.payMethods = payMethods;
        if (CollectionUtils.isNotEmpty(this.payMethods)) {
            this.selectedPayMethod = this.payMethods.get(0);
        }
        setupViews();
        bindListeners();
        onPayTypeChoose(this.selectedPayMethod);
    }

    @Override
    public void dismiss() {
        // Sets the window animation again just before dismissing, so closing uses the same
        // TranslateFromBottom style as opening.
        window.setWindowAnimations(R.style.TranslateFromBottom);
        super.dismiss();
    }

    @Override
    public void onPayTypeChoose(PayMethod payMethod) {
        // Stored even when null, so a later confirm does nothing until a real method is chosen.
        selectedPayMethod = payMethod;

        if (selectedPayMethod == null) {
            return;
        }

        // Missing DTO and paid amount are filled in on the shared PayMethod object itself, so the
        // adapter and the activity see the same defaults.
        if (selectedPayMethod.payMethodDTO == null) {
            selectedPayMethod.payMethodDTO = new PayMethodDTO();
        }

        if(selectedPayMethod.payMethodDTO.getPaidAmount()==null){
            selectedPayMethod.payMethodDTO.setPaidAmount(0L);
        }

        // Amounts are held in cents as a long and divided by 100f for display; 1250 becomes 12.5,
        // formatted by pay_account.
        amountView.setText(getContext().getString(R.string.pay_account, selectedPayMethod.payMethodDTO.getPaidAmount() / 100f));

        // An empty description hides the line, so text from a previously chosen method does not
        // stay visible.
        if (Utils.isNullString(selectedPayMethod.payMethodDTO.getDescription())) {
            serviceChargeView.setVisibility(View.GONE);
        } else {
            serviceChargeView.setText(selectedPayMethod.payMethodDTO.getDescription());
            serviceChargeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置按钮的状态
     */
    public void setButtonStatus(int status) {
        if (confirmButton != null) {
            confirmButton.updateState(status);
        }
    }

    /**
     * Set confirm listener
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    private void confirmPayment() {
        // Confirm does nothing until a method with a DTO is selected.
        if (selectedPayMethod == null || selectedPayMethod.payMethodDTO == null) {
            return;
        }
        // Non-empty alert text makes the user confirm a second time; the negative button closes
        // only the alert and leaves this dialog open.
        if (Utils.isNullString(selectedPayMethod.payMethodDTO.getAlertInfo())) {
            if (confirmListener != null) {
                confirmListener.onConfirm(selectedPayMethod);
            }
        } else {
            new AlertDialog.Builder(getContext())
                    .setMessage(selectedPayMethod.payMethodDTO.getAlertInfo())
                    .setNegativeButton(R.string.button_think_again, null)
                    .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads selectedPayMethod when the alert is answered, not when it was
                            // opened.
                            if (confirmListener != null) {
                                confirmListener.onConfirm(selectedPayMethod);
                            }
                        }
                    })
                    .create()
                    .show();
        }
    }

    private void bindListeners() {
        // Both views share one MildClickListener, which branches on the view id.
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.btn_confirm).setOnClickListener(clickListener);
        payTypeAdapter.setOnPayTypeListener(this);

        // Runs for a system cancel such as back. The cancel label calls dismiss, which does not
        // reach this listener, so its click handler calls onCancel itself.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelNotifyEnabled && confirmListener != null) {
                    confirmListener.onCancel();
                }
            }
        });

    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_cancel) {
                PayConfirmDialog.this.dismiss();
                if (confirmListener != null) {
                    confirmListener.onCancel();
                }
            } else if (id == R.id.btn_confirm) {
                confirmPayment();
            }
        }
    };

    private void setupViews() {
        window = getWindow();
        // requestFeature has to come before setContentView; Android throws if a feature is
        // requested after content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.layout_pay_confirm_dialog);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.TranslateFromBottom);
        WindowManager.LayoutParams params = window.getAttributes();
        // Full display width and three quarters of its height, anchored at the bottom; a 1920 px
        // tall display gives a 1440 px dialog.
        params.width = DensityUtils.displayWidth(getContext());
        params.height = DensityUtils.displayHeight(getContext()) * 3 / 4;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        // Touches outside do nothing, so the user leaves through the cancel label or back, unless
        // the host closes the dialog.
        setCanceledOnTouchOutside(false);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.title_pay_confirm);

        amountView = (TextView) findViewById(R.id.tv_amount);
        serviceChargeView = (TextView) findViewById(R.id.tv_service_charge);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        payTypeAdapter = new PayTypeAdapter(getContext(), payMethods);
        // selectedPayMethod is already set by the constructor, so the adapter opens with the first
        // method checked.
        payTypeAdapter.setCheckedPayMethod(selectedPayMethod);
        recyclerView.setAdapter(payTypeAdapter);

        confirmButton = (SubmitMaterialButton) findViewById(R.id.btn_confirm);
    }

    public interface OnConfirmListener {
        void onCancel();
        void onConfirm(PayMethod payMethod);
    }
}
