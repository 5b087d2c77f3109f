/*
 * Gson model of a login result. Every scalar value, including balances, dates and quantities, is
 * kept as a string, so callers must parse any number themselves. The nested Coupons type holds a
 * status string in place of the trigger and enabled fields found in CouponModel, so the two coupon
 * types are not interchangeable. A missing key leaves its field null.
 */
package com.gallenex.dilawri.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginDTO {
    @SerializedName("accountnumber")
    @Expose
    public String accountnumber;
    @SerializedName("dealer")
    @Expose
    public String dealer;
    @SerializedName("cardnumber")
    @Expose
    public String cardnumber;
    @SerializedName("expiration")
    @Expose
    public String expiration;
    @SerializedName("city")
    @Expose
    public String city;
    @SerializedName("state")
    @Expose
    public String state;
    @SerializedName("zip")
    @Expose
    public String zip;
    @SerializedName("fname")
    @Expose
    public String fname;
    @SerializedName("lname")
    @Expose
    public String lname;
    /**
     * Text, not a number; parsing it can fail if the server sends a non-numeric value.
     */
    @SerializedName("balance")
    @Expose
    public String balance;
    /**
     * The qty and bdesc fields come as four numbered string pairs, each stored separately with no
     * grouping.
     */
    @SerializedName("qty1")
    @Expose
    public String qty1;
    @SerializedName("qty2")
    @Expose
    public String qty2;
    @SerializedName("qty3")
    @Expose
    public String qty3;
    @SerializedName("qty4")
    @Expose
    public String qty4;
    @SerializedName("bdesc1")
    @Expose
    public String bdesc1;
    @SerializedName("bdesc2")
    @Expose
    public String bdesc2;
    @SerializedName("bdesc3")
    @Expose
    public String bdesc3;
    @SerializedName("bdesc4")
    @Expose
    public String bdesc4;
    @SerializedName("pointsbalance")
    @Expose
    public String pointsbalance;
    @SerializedName("lastDate")
    @Expose
    public String lastDate;
    @SerializedName("dealerId")
    @Expose
    public String dealerId;
    @SerializedName("Coupons")
    @Expose
    public List<Coupons> Coupons;
    @SerializedName("EnableChallengeFunctionality")
    @Expose
    public String EnableChallengeFunctionality;

    public static class Coupons {

        @SerializedName("couponname")
        @Expose
        public String couponname;
        @SerializedName("couponvalue")
        @Expose
        public String couponvalue;
        @SerializedName("coupondaysexp")
        @Expose
        public String coupondaysexp;
        /**
         * Named couponStatus here, unlike the couponenabled field of CouponModel, so copying
         * between the two types needs an explicit mapping.
         */
        @SerializedName("couponStatus")
        @Expose
        public String couponStatus;

    }
}
