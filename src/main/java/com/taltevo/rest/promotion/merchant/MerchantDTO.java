/*
 * Fieldless type whose toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.promotion.merchant;

import com.taltevo.util.StringHelper;

public class MerchantDTO {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
