/*
 * Order totals for a task together with a list of PmTaskOrderDetailDTO products, all read-only
 * here.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.util.StringHelper;
import java.util.List;

public class PmTaskOrderDTO {
    /**
     * amount and productFee are typed as Number, so their concrete numeric type depends on
     * whatever fills them, while serviceFee is declared as Long.
     */
    private Number amount;
    private Number productFee;
    private List<PmTaskOrderDetailDTO> products;
    private Long serviceFee;

    public Number getAmount() {
        return amount;
    }

    public Number getProductFee() {
        return productFee;
    }

    public List<PmTaskOrderDetailDTO> getProducts() {
        return products;
    }

    public Long getServiceFee() {
        return serviceFee;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
