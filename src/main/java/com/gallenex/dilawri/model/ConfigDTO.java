/*
 * Gson model of the full configuration response: one root object whose public fields hold the
 * nested section types declared inside it. There are no accessors; callers read the public fields
 * directly after parsing. Any section missing from the JSON stays null, and any missing int key
 * stays 0. Beacons repeats the keys of the separate Beacon model, and AppConfig holds the
 * BeaconData keys plus mainMenu, so the same JSON fragments fit both sets of types.
 */
package com.gallenex.dilawri.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigDTO {

    /**
     * Null if the response has no configMetaData object; read configMetaData.configVersion only
     * after checking that.
     */
    @SerializedName("configMetaData")
    @Expose
    public ConfigMetaData configMetaData;
    @SerializedName("appConfig")
    @Expose
    public AppConfig appConfig;
    @SerializedName("dealerInfo")
    @Expose
    public DealerInfo dealerInfo;
    @SerializedName("dealerImages")
    @Expose
    public DealerImages dealerImages;
    @SerializedName("dealerRSS")
    @Expose
    public DealerRSS dealerRSS;
    /**
     * Starts as null and is replaced only when the key is present, so an absent key and an empty
     * JSON array give different values: null versus an empty list.
     */
    @SerializedName("financialLinks")
    @Expose
    public List<FinancialLinks> financialLinks = null;

    public static class ConfigMetaData {

        /**
         * A missing key leaves 0. A non-numeric text value here makes Gson fail the whole parse,
         * not just this field.
         */
        @SerializedName("configVersion")
        @Expose
        public int configVersion;

    }

    /**
     * Beacons Model
     */
    public static class Beacons {

        /**
         * Same JSON keys as the Beacon model class, so one beacon JSON entry can be read into
         * either type.
         */
        @SerializedName("beaconID")
        @Expose
        public String beaconID;
        @SerializedName("beaconAndroidID")
        @Expose
        public String beaconAndroidID;
        @SerializedName("beaconAndroidInstance")
        @Expose
        public String beaconAndroidInstance;
        /**
         * Primitive, so a missing or null value leaves 0.
         */
        @SerializedName("beaconMajor")
        @Expose
        public int beaconMajor;
        @SerializedName("beaconMinor")
        @Expose
        public int beaconMinor;
        @SerializedName("beaconMessageTitle")
        @Expose
        public String beaconMessageTitle;
        @SerializedName("beaconMessageBody")
        @Expose
        public String beaconMessageBody;
        /**
         * Also 0 when absent, like beaconMajor and beaconMinor.
         */
        @SerializedName("beaconRange")
        @Expose
        public int beaconRange;

    }

    /**
     * Financial Links
     */
    public static class FinancialLinks {

        @SerializedName("linkTitle")
        @Expose
        public String linkTitle;
        /**
         * Kept as received text; nothing here checks its format.
         */
        @SerializedName("linkURL")
        @Expose
        public String linkURL;

    }

    /**
     * DealerRSS Model
     */
    public static class DealerRSS {

        /**
         * All three feed addresses are plain strings and are null if absent.
         */
        @SerializedName("dealerBlogRSS")
        @Expose
        public String dealerBlogRSS;
        @SerializedName("dealerManufacturerNewsRSS")
        @Expose
        public String dealerManufacturerNewsRSS;
        @SerializedName("dealerNewsRSS")
        @Expose
        public String dealerNewsRSS;

    }

    /**
     * Main Menu Model
     */
    public static class MainMenu {

        @SerializedName("title")
        @Expose
        public String title;
        /**
         * Parsed as an int; nothing in this class sorts menu entries by it, so list order is
         * whatever the JSON gives.
         */
        @SerializedName("order")
        @Expose
        public int order;
        /**
         * The icon and link values are stored as received, with no lookup or validation here.
         */
        @SerializedName("icon")
        @Expose
        public String icon;
        @SerializedName("link")
        @Expose
        public String link;

    }

    /**
     * AppConfig Model
     */
    public static class AppConfig {

        @SerializedName("appName")
        @Expose
        public String appName;
        @SerializedName("walletFeature")
        @Expose
        public int walletFeature;
        /**
         * An int rather than a boolean, so the JSON must send a number; a true/false value would
         * fail parsing.
         */
        @SerializedName("beaconEnabled")
        @Expose
        public int beaconEnabled;
        @SerializedName("mainMenu")
        @Expose
        public List<MainMenu> mainMenu = null;
        @SerializedName("beacons")
        @Expose
        public List<Beacons> beacons = null;

    }

    /**
     * DealerInfo Model
     */
    public static class DealerInfo {

        @SerializedName("dealerName")
        @Expose
        public String dealerName;
        @SerializedName("dealerCity")
        @Expose
        public String dealerCity;
        @SerializedName("dealerState")
        @Expose
        public String dealerState;
        @SerializedName("dealerZip")
        @Expose
        public String dealerZip;
        @SerializedName("dealerTagLine")
        @Expose
        public String dealerTagLine;
        @SerializedName("dealerAboutText")
        @Expose
        public String dealerAboutText;
        /**
         * The color strings are kept as text; turning them into color values is left to the code
         * that reads them.
         */
        @SerializedName("primaryColor")
        @Expose
        public String primaryColor;
        @SerializedName("secondaryColor")
        @Expose
        public String secondaryColor;
        @SerializedName("taglineColor")
        @Expose
        public String taglineColor;
        /**
         * Int field; a missing key gives 0, which code using it as a size has to allow for.
         */
        @SerializedName("logoHeight")
        @Expose
        public int logoHeight;
        @SerializedName("kSavingsCard")
        @Expose
        public int kSavingsCard;
        /**
         * The key is matched exactly, including its capitals, through the annotation and not the
         * field name.
         */
        @SerializedName("NCTRewards")
        @Expose
        public int NCTRewards;


        @SerializedName("dealerOverview")
        @Expose
        public String dealerOverview;
        /**
         * Read as text, while isLightLogo, couponEnabled, harleyWalletEnabled and dealerActive are
         * ints, so code reading these must compare against the right type for each.
         */
        @SerializedName("useDealerLogo")
        @Expose
        public String useDealerLogo;
        @SerializedName("dealerMainPhone")
        @Expose
        public String dealerMainPhone;
        @SerializedName("dealerMainEmail")
        @Expose
        public String dealerMainEmail;
        @SerializedName("dealerRoadsideAssistance")
        @Expose
        public String dealerRoadsideAssistance;
        @SerializedName("dealerNewSalesDays")
        @Expose
        public String dealerNewSalesDays;
        @SerializedName("dealerNewSalesHours")
        @Expose
        public String dealerNewSalesHours;
        @SerializedName("dealerNewSalesPhone")
        @Expose
        public String dealerNewSalesPhone;
        @SerializedName("dealerNewSalesEmail")
        @Expose
        public String dealerNewSalesEmail;
        @SerializedName("dealerPreOwnedSalesDays")
        @Expose
        public String dealerPreOwnedSalesDays;
        @SerializedName("dealerPreOwnedSalesHours")
        @Expose
        public String dealerPreOwnedSalesHours;
        /**
         * The key spelling here is "Day", while the other departments use "Days"; the annotation
         * must match the JSON exactly or the field stays null.
         */
        @SerializedName("dealerCollisionCenterDay")
        @Expose
        public String dealerCollisionCenterDay;
        @SerializedName("dealerPreOwnedSalesPhone")
        @Expose
        public String dealerPreOwnedSalesPhone;
        @SerializedName("dealerPreOwnedSalesEmail")
        @Expose
        public String dealerPreOwnedSalesEmail;
        @SerializedName("dealerServiceDays")
        @Expose
        public String dealerServiceDays;
        @SerializedName("dealerServiceHours")
        @Expose
        public String dealerServiceHours;
        @SerializedName("dealerServicePhone")
        @Expose
        public String dealerServicePhone;
        @SerializedName("dealerServiceEmail")
        @Expose
        public String dealerServiceEmail;
        @SerializedName("dealerPartsDays")
        @Expose
        public String dealerPartsDays;
        @SerializedName("dealerPartsHours")
        @Expose
        public String dealerPartsHours;
        @SerializedName("dealerPartsPhone")
        @Expose
        public String dealerPartsPhone;
        @SerializedName("dealerPartsEmail")
        @Expose
        public String dealerPartsEmail;
        @SerializedName("dealerFinanceDays")
        @Expose
        public String dealerFinanceDays;
        @SerializedName("dealerFinanceHours")
        @Expose
        public String dealerFinanceHours;
        @SerializedName("dealerFinancePhone")
        @Expose
        public String dealerFinancePhone;
        @SerializedName("dealerFinanceEmail")
        @Expose
        public String dealerFinanceEmail;
        @SerializedName("dealerCarWashDays")
        @Expose
        public String dealerCarWashDays;
        @SerializedName("dealerCarWashHours")
        @Expose
        public String dealerCarWashHours;
        @SerializedName("dealerCarWashPhone")
        @Expose
        public String dealerCarWashPhone;
        @SerializedName("dealerFacebookURL")
        @Expose
        public String dealerFacebookURL;
        @SerializedName("dealerYelpURL")
        @Expose
        public String dealerYelpURL;
        @SerializedName("dealerTwitterURL")
        @Expose
        public String dealerTwitterURL;
        @SerializedName("dealerGooglePlusURL")
        @Expose
        public String dealerGooglePlusURL;
        @SerializedName("dealerYouTubeURL")
        @Expose
        public String dealerYouTubeURL;
        @SerializedName("dealerAboutURL")
        @Expose
        public String dealerAboutURL;
        @SerializedName("dealerContactURL")
        @Expose
        public String dealerContactURL;
        @SerializedName("dealerNewSalesURL")
        @Expose
        public String dealerNewSalesURL;
        @SerializedName("dealerNewSalesInventoryURL")
        @Expose
        public String dealerNewSalesInventoryURL;
        @SerializedName("dealerNewSalesSpecialsURL")
        @Expose
        public String dealerNewSalesSpecialsURL;
        @SerializedName("dealerPreOwnedSalesURL")
        @Expose
        public String dealerPreOwnedSalesURL;
        @SerializedName("dealerPreOwnedSalesInventoryURL")
        @Expose
        public String dealerPreOwnedSalesInventoryURL;
        @SerializedName("dealerPreOwnedSalesSpecialsURL")
        @Expose
        public String dealerPreOwnedSalesSpecialsURL;
        @SerializedName("dealerServiceURL")
        @Expose
        public String dealerServiceURL;
        @SerializedName("dealerServiceSpecialsURL")
        @Expose
        public String dealerServiceSpecialsURL;
        @SerializedName("dealerPartsURL")
        @Expose
        public String dealerPartsURL;
        @SerializedName("dealerPartsSpecialsURL")
        @Expose
        public String dealerPartsSpecialsURL;
        @SerializedName("dealerBlogURL")
        @Expose
        public String dealerBlogURL;
        @SerializedName("dealerAppointmentURL")
        @Expose
        public String dealerAppointmentURL;
        @SerializedName("dealerFinanceURL")
        @Expose
        public String dealerFinanceURL;
        @SerializedName("dealerFinanceSpecialsURL")
        @Expose
        public String dealerFinanceSpecialsURL;
        @SerializedName("dealerDealerRaterURL")
        @Expose
        public String dealerDealerRaterURL;
        @SerializedName("dealerWebsite")
        @Expose
        public String dealerWebsite;
        @SerializedName("dealerOwnersURL")
        @Expose
        public String dealerOwnersURL;
        /**
         * Int field, so a missing key reads as 0.
         */
        @SerializedName("couponEnabled")
        @Expose
        public int couponEnabled;

        @SerializedName("dealerStreet")
        @Expose
        public String dealerStreet;
        @SerializedName("isLightLogo")
        @Expose
        public int isLightLogo;
        @SerializedName("pointsBalance")
        @Expose
        public int pointsBalance;
        @SerializedName("harleyWalletEnabled")
        @Expose
        public int harleyWalletEnabled;
        @SerializedName("dealerActive")
        @Expose
        public int dealerActive;

        @SerializedName("dealerType")
        @Expose
        public String dealerType = "";
        @SerializedName("squareLogo")
        @Expose
        public String squareLogo;
    }

    /**
     * DealerImages Model
     */
    public static class DealerImages {

        @SerializedName("logo")
        @Expose
        public String logo;
        @SerializedName("loadingImage")
        @Expose
        public String loadingImage;
        @SerializedName("backgroundImage")
        @Expose
        public String backgroundImage;
        @SerializedName("cardImage")
        @Expose
        public String cardImage;
        @SerializedName("headerImage")
        @Expose
        public String headerImage;
        /**
         * Underscored JSON keys are matched through the annotation; only these three fields use
         * that style.
         */
        @SerializedName("logo1_register")
        @Expose
        public String logo1_register;
        @SerializedName("logo2_header")
        @Expose
        public String logo2_header;
        @SerializedName("logo3_sidebar")
        @Expose
        public String logo3_sidebar;

    }


}
