/*
 * Pairs a ContractFormV2BusinessDataDTO with a Byte cost generation method and a denunciation's
 * name, reason and time. PriceRulesFormContractDTO carries the same business data type on its own.
 */
package com.taltevo.rest.contract.contractFlow;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class ChargeSettledFormContractDTO {
    private ContractFormV2BusinessDataDTO businessData;
    private Byte costGenerationMethod;
    private String denunciationName;
    private String denunciationReason;
    /**
     * This field is a java.sql.Timestamp rather than a Long like the time fields of the charging
     * DTOs, so its text form depends on how StringHelper handles Timestamp.
     */
    private Timestamp denunciationTime;

    public ContractFormV2BusinessDataDTO getBusinessData() {
        return businessData;
    }

    public Byte getCostGenerationMethod() {
        return costGenerationMethod;
    }

    public String getDenunciationName() {
        return denunciationName;
    }

    public String getDenunciationReason() {
        return denunciationReason;
    }

    public Timestamp getDenunciationTime() {
        return denunciationTime;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
