/*
 * RestResponseBase subclass whose payload is a PreOrderDTO, returned by getResponse and never set
 * here.
 */
package com.taltevo.rest.promotion.order.controller;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.promotion.order.PreOrderDTO;

public class PayOrderByEnterpriseRestResponse extends RestResponseBase {
    private PreOrderDTO response;

    public PreOrderDTO getResponse() {
        return response;
    }
}
