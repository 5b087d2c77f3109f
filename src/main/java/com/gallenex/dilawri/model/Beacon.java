/*
 * Gson model for a single beacon entry, with each field bound to a JSON key by its annotation. An
 * instance can be filled three ways: Gson uses the empty constructor and sets fields directly,
 * callers can pass all eight values to the full constructor, or they can chain the with-methods.
 * Each with-method writes its field on the same object and returns that object, so a chain builds
 * one beacon, not copies.
 */
package com.gallenex.dilawri.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Beacon {

    /**
     * The JSON key comes from this annotation, so renaming the Java field does not change parsing
     * while the annotation stays the same.
     */
    @SerializedName("beaconID")
    @Expose
    private String beaconID;
    @SerializedName("beaconAndroidID")
    @Expose
    private String beaconAndroidID;
    @SerializedName("beaconAndroidInstance")
    @Expose
    private String beaconAndroidInstance;
    /**
     * A primitive int: if the key is missing or null in the JSON, Gson leaves it at 0, so 0 cannot
     * be told apart from "not sent".
     */
    @SerializedName("beaconMajor")
    @Expose
    private int beaconMajor;
    /**
     * Same rule as beaconMajor: a missing key reads as 0.
     */
    @SerializedName("beaconMinor")
    @Expose
    private int beaconMinor;
    @SerializedName("beaconMessageTitle")
    @Expose
    private String beaconMessageTitle;
    @SerializedName("beaconMessageBody")
    @Expose
    private String beaconMessageBody;
    /**
     * Also defaults to 0 when the key is absent, since Gson does not set primitives from a missing
     * or null value.
     */
    @SerializedName("beaconRange")
    @Expose
    private int beaconRange;

    /**
     * Gives Gson a plain instance to fill. String fields stay null and int fields stay 0 until
     * set.
     */
    public Beacon() {
    }

    /**
     * The super() call only reaches Object. Each argument is stored as given, with no checks for
     * null or range.
     */
    public Beacon(String beaconID, String beaconAndroidID, String beaconAndroidInstance, int beaconMajor, int beaconMinor, String beaconMessageTitle, String beaconMessageBody, int beaconRange){
        super();
        this.beaconID = beaconID;
        this.beaconAndroidID = beaconAndroidID;
        this.beaconAndroidInstance = beaconAndroidInstance;
        this.beaconMajor = beaconMajor;
        this.beaconMinor = beaconMinor;
        this.beaconMessageTitle = beaconMessageTitle;
        this.beaconMessageBody = beaconMessageBody;
        this.beaconRange = beaconRange;
    }

    public String getBeaconID() {
        return beaconID;
    }

    public void setBeaconID(String beaconID) {
        this.beaconID = beaconID;
    }

    /**
     * Returns this instance, so for example new Beacon().withBeaconID(id).withBeaconMajor(1) gives
     * one object with both fields set.
     */
    public Beacon withBeaconID(String beaconID) {
        this.beaconID = beaconID;
        return this;
    }

    public String getBeaconAndroidID() {
        return beaconAndroidID;
    }

    /**
     * Plain setter; unlike withBeaconAndroidID it returns nothing, so it cannot be chained.
     */
    public void setBeaconAndroidID(String beaconAndroidID) {
        this.beaconAndroidID = beaconAndroidID;
    }

    public Beacon withBeaconAndroidID(String beaconAndroidID) {
        this.beaconAndroidID = beaconAndroidID;
        return this;
    }

    public String getBeaconAndroidInstance() {
        return beaconAndroidInstance;
    }

    public void setBeaconAndroidInstance(String beaconAndroidInstance) {
        this.beaconAndroidInstance = beaconAndroidInstance;
    }

    public Beacon withBeaconAndroidInstance(String beaconAndroidInstance) {
        this.beaconAndroidInstance = beaconAndroidInstance;
        return this;
    }

    public int getBeaconMajor() {
        return beaconMajor;
    }

    public void setBeaconMajor(int beaconMajor) {
        this.beaconMajor = beaconMajor;
    }

    public Beacon withBeaconMajor(int beaconMajor) {
        this.beaconMajor = beaconMajor;
        return this;
    }

    public int getBeaconMinor() {
        return beaconMinor;
    }

    public void setBeaconMinor(int beaconMinor) {
        this.beaconMinor = beaconMinor;
    }

    public Beacon withBeaconMinor(int beaconMinor) {
        this.beaconMinor = beaconMinor;
        return this;
    }

    public String getBeaconMessageTitle() {
        return beaconMessageTitle;
    }

    public void setBeaconMessageTitle(String beaconMessageTitle) {
        this.beaconMessageTitle = beaconMessageTitle;
    }

    public Beacon withBeaconMessageTitle(String beaconMessageTitle) {
        this.beaconMessageTitle = beaconMessageTitle;
        return this;
    }

    public String getBeaconMessageBody() {
        return beaconMessageBody;
    }

    public void setBeaconMessageBody(String beaconMessageBody) {
        this.beaconMessageBody = beaconMessageBody;
    }

    public Beacon withBeaconMessageBody(String beaconMessageBody) {
        this.beaconMessageBody = beaconMessageBody;
        return this;
    }

    public int getBeaconRange() {
        return beaconRange;
    }

    public void setBeaconRange(int beaconRange) {
        this.beaconRange = beaconRange;
    }

    /**
     * The last link in a chain; like the other with-methods it changes this object rather than a
     * copy.
     */
    public Beacon withBeaconRange(int beaconRange) {
        this.beaconRange = beaconRange;
        return this;
    }


}
