/*
 * Settings for a number field, exposed only through getters: value range, precision, step, unit
 * with its display and position, input mode and limit, a default and two placeholders. Precision
 * and step each sit beside a Byte status, and toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;

public class GeneralFormNumberDTO {
    /**
     * The default is held as a String rather than a number, so a reader must parse it.
     */
    private String defaultValue;
    private String description;
    private Byte inputLimit;
    private Byte inputMode;
    private Integer max;
    private Integer min;
    private String placeholder;
    private String placeholderB;
    private Integer precision;
    private Byte precisionStatus;
    /**
     * Stored as a Float, so a step such as 0.1 is not exact in binary, while max and min are whole
     * Integers.
     */
    private Float step;
    private Byte stepStatus;
    private String unit;
    private Byte unitDisplay;
    private Byte unitPosition;

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public Byte getInputLimit() {
        return inputLimit;
    }

    public Byte getInputMode() {
        return inputMode;
    }

    public Integer getMax() {
        return max;
    }

    public Integer getMin() {
        return min;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getPlaceholderB() {
        return placeholderB;
    }

    public Integer getPrecision() {
        return precision;
    }

    public Byte getPrecisionStatus() {
        return precisionStatus;
    }

    public Float getStep() {
        return step;
    }

    public Byte getStepStatus() {
        return stepStatus;
    }

    public String getUnit() {
        return unit;
    }

    public Byte getUnitDisplay() {
        return unitDisplay;
    }

    public Byte getUnitPosition() {
        return unitPosition;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
