package com.taltevo.android.pay;

import android.content.Context;

import com.taltevo.android.pay.v2.PayMethod;
import com.taltevo.android.sdk.pay.R;

/**
 * Texts of the pay methods.
 */
public class PayUtils {

    /**
     * A wallet row: the method's name with the wallet's balance (in cents, shown in yuan).
     */
    public static String getPayMethodDisplayName(Context context, PayMethod payMethod) {
        String name = payMethod.payMethodDTO == null || payMethod.payMethodDTO.getPaymentName() == null
                ? "" : payMethod.payMethodDTO.getPaymentName();
        if (payMethod.walletDTO == null || payMethod.walletDTO.getBalanceAmount() == null) {
            return name;
        }
        return context.getString(R.string.pay_method_wallet_name, name,
                (float) payMethod.walletDTO.getBalanceAmount() / 100);
    }
}
