/*
 * Gson model for app settings plus the beacon list, using the same keys as the appName,
 * walletFeature, beaconEnabled and beacons entries of an appConfig block. Fields are filled by
 * Gson, by the full constructor, or by chained with-methods that change and return this instance.
 * The list is passed in and returned as the same reference, so any change made through a getter
 * result shows up here.
 */
package com.gallenex.dilawri.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeaconData {

    @SerializedName("appName")
    @Expose
    private String appName;
    @SerializedName("walletFeature")
    @Expose
    private int walletFeature;
    @SerializedName("beaconEnabled")
    @Expose
    private int beaconEnabled;
    @SerializedName("beacons")
    @Expose
    private List<Beacon> beacons = null;

    public BeaconData() {
    }

    public BeaconData(String appName, int walletFeature, int beaconEnabled, List<Beacon> beacons) {
        super();
        this.appName = appName;
        this.walletFeature = walletFeature;
        this.beaconEnabled = beaconEnabled;
        this.beacons = beacons;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public BeaconData withAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public int getWalletFeature() {
        return walletFeature;
    }

    public void setWalletFeature(int walletFeature) {
        this.walletFeature = walletFeature;
    }

    public BeaconData withWalletFeature(int walletFeature) {
        this.walletFeature = walletFeature;
        return this;
    }

    public int getBeaconEnabled() {
        return beaconEnabled;
    }

    public void setBeaconEnabled(int beaconEnabled) {
        this.beaconEnabled = beaconEnabled;
    }

    public BeaconData withBeaconEnabled(int beaconEnabled) {
        this.beaconEnabled = beaconEnabled;
        return this;
    }

    public List<Beacon> getBeacons() {
        // Returns the stored list itself, not a copy.
        return beacons;
    }

    public void setBeacons(List<Beacon> beacons) {
        this.beacons = beacons;
    }

    /**
     * Stores the caller's list by reference and returns this for chaining.
     */
    public BeaconData withBeacons(List<Beacon> beacons) {
        this.beacons = beacons;
        return this;
    }

}
