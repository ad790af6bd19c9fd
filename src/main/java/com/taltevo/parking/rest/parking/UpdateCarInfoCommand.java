/*
 * Mutable input that updates one car record by id with a Byte default flag and brand and series
 * details. Fields start null and setters store values unchanged.
 */
package com.taltevo.parking.rest.parking;

public class UpdateCarInfoCommand {
    private Long id;
    /**
     * A boxed Byte, so null is distinct from 0, and unboxing a null value to byte throws
     * NullPointerException.
     */
    private Byte defaultFlag;
    private Long carSerieId;
    private String carBrand;
    private String carSerieName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Byte getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(Byte defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public Long getCarSerieId() {
        return carSerieId;
    }

    public void setCarSerieId(Long carSerieId) {
        this.carSerieId = carSerieId;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarSerieName() {
        return carSerieName;
    }

    public void setCarSerieName(String carSerieName) {
        this.carSerieName = carSerieName;
    }
}
