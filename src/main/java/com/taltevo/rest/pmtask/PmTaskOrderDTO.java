package com.taltevo.rest.pmtask;

import com.taltevo.util.StringHelper;
import java.util.List;

public class PmTaskOrderDTO {
    private String amount;
    private String productFee;
    private List<PmTaskOrderDetailDTO> products;
    private Long serviceFee;

    public String getAmount() {
        return amount;
    }

    public String getProductFee() {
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
