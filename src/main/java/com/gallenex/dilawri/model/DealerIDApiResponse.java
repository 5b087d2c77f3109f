/*
 * Gson model of the dealer lookup response: plain string details plus two lists of name and value
 * pairs. Both nested types have the same shape, and a list stays null when its key is absent. The
 * capitalized list fields share their names with their element types, which Java allows because
 * field and type names are looked up separately.
 */
package com.gallenex.dilawri.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DealerIDApiResponse {


    @SerializedName("accountnumber")
    @Expose
    public String accountnumber;
    @SerializedName("dealer")
    @Expose
    public String dealer;
    @SerializedName("city")
    @Expose
    public String city;
    @SerializedName("state")
    @Expose
    public String state;
    @SerializedName("logo")
    @Expose
    public String logo;
    @SerializedName("dealerId")
    @Expose
    public String dealerId;
    @SerializedName("Allstates")
    @Expose
    public List<Allstates> Allstates;
    @SerializedName("Make")
    @Expose
    public List<Make> Make;
    @SerializedName("Australianclient")
    @Expose
    public String Australianclient;
    @SerializedName("Canadianclient")
    @Expose
    public String Canadianclient;


    public static class Make {

        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("value")
        @Expose
        public String value;

    }


    public static class Allstates {

        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("value")
        @Expose
        public String value;

    }

}
