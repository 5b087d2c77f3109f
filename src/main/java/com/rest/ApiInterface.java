/*
 * Declares Retrofit endpoints whose paths resolve against the base URL of whichever client creates
 * the service. The Gson converter turns each response into a raw JsonObject or JsonArray.
 */
package com.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * The device identifier, username and password go as query parameters, and the API token goes
     * in a header.
     */
    @GET("api/users/dev/002/ValidateQ")
    Call<JsonObject> login(@Header("Token-API") String TokenAPI,
                                 @Query("deviceidentifier") String device,
                                 @Query("username") String username,
                                 @Query("password") String password);

    /**
     * The vehicle calls need both the API token and a user token as headers.
     */
    @GET("api/ncompass/dev/001/getvehiclelist")
    Call<JsonArray> getvehiclelist(@Header("Token-API") String TokenAPI,
                       @Header("Token-User") String TokenUSER,
                       @Query("vinno") String vinno);


    /**
     * Sends the vehicle id and the challenge string as query parameters.
     */
    @GET("api/ncompass/dev/001/authenticatebluetoothconnection")
    Call<JsonObject> authenticatebluetoothconnection(@Header("Token-API") String TokenAPI,
                                                   @Header("Token-User") String TokenUSER,
                                                   @Query("vehicleid") String vehicleid,
                                                   @Query("authenticationchallenge") String authenticationchallenge);

    /**
     * Posts the given JSON object as the request body rather than as query parameters.
     */
    @POST("APIAdmin.php")
    Call<JsonObject> ViewChallenges(@Body JsonObject object);
}
