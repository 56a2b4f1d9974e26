/*
 * Extends BaseResult with a VendorData payload and a hintTime value.
 */
package com.telmerex.locker.api.dtd;

public class VendorResult extends BaseResult{
    private static final long serialVersionUID = -4991290876496149583L;
    /**
     * hintTime is a boxed Integer, so it is null when absent, and unboxing it to int without a
     * check throws NullPointerException.
     */
    private Integer hintTime;
    private VendorData vendor;

    public Integer getHintTime() {
        return hintTime;
    }

    public VendorData getVendor() {
        return vendor;
    }

    public void setHintTime(Integer hintTime) {
        this.hintTime = hintTime;
    }

    public void setVendor(VendorData vendor) {
        this.vendor = vendor;
    }
}
