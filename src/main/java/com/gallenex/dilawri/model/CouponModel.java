/*
 * Serializable holder for one coupon, with every value kept as a public string.
 */
package com.gallenex.dilawri.model;

import java.io.Serializable;

public class CouponModel implements Serializable {

    public String couponname;
    public String couponvalue;
    public String coupontriggervalue;
    public String coupondaysexp;
    public String couponenabled;


}
