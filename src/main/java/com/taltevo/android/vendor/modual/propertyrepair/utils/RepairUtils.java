/*
 * Turns a list of offline payment methods into their names, in the same order.
 */
package com.taltevo.android.vendor.modual.propertyrepair.utils;

import com.taltevo.rest.pmtask.OfflinePaymentMethod;

import java.util.ArrayList;
import java.util.List;

public class RepairUtils {

    /**
     * The names of the payment methods, index-aligned with the list.
     */
    public static List<String> getMethodStr(List<OfflinePaymentMethod> methods) {
        // A null input yields an empty list rather than null.
        List<String> names = new ArrayList<>();
        if (methods != null) {
            for (OfflinePaymentMethod method : methods) {
                names.add(method.getName());
            }
        }
        return names;
    }
}
