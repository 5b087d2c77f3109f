/*
 * Keeps the app's login state and cached server objects in one SharedPreferences file, storing
 * model objects as Gson JSON and rebuilding them on each read. GetInstance hands out a single
 * shared instance. Every setter writes through the same editor and commits at once. Logout wipes
 * the whole file and opens LoginActivity.
 */
package com.gallenex.dilawri.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.caralarm.model.UsetDTO;
import com.google.gson.Gson;
import com.gallenex.dilawri.activity.LoginActivity;
import com.gallenex.dilawri.model.ConfigDTO;
import com.gallenex.dilawri.model.DealerIDApiResponse;
import com.gallenex.dilawri.model.LoginArrayDTO;

public class Session {
    private static Session instance;

    /**
     * Name of the preferences file; every key below and any key given to putStringPref lives in
     * this one file.
     */
    public static final String PREF_NAME = "ntc_app02";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "islogin";
    private static final String IS_LOGIN_MAIN = "isloginMain";
    private static final String USER_DETAIL = "userdetails";
    private static final String USER_DETAIL_MAIN = "userdetailsMain";
    private static final String LOADINGIMAGE = "loading";
    private static final String SELECTED_INDEX = "selectedIndex";
    private static final String CONFIG = "config";
    private static final String DEALERAPI = "dealerapi";

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    /**
     * One instance for the app, made from the application context when the app starts (MyApp), so
     * that field initialisers, which run before an activity has a context, get it too.
     */
    public static synchronized Session GetInstance(Context context) {
        // A new instance is built only when none exists or an Application context other than the
        // stored one is passed; the stored context is always the application context, so no
        // activity is retained.
        if (instance == null || (context instanceof Application && context != instance._context)) {
            instance = new Session(context.getApplicationContext());
        }
        return instance;
    }

    // Constructor
    public Session(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        // One editor serves every setter for the object's life, and commit writes everything put
        // so far, so a value put without a commit is saved by the next setter's commit.
        editor = pref.edit();
    }

    /**
     * Get stored session data
     */
    public boolean IsLoginMain(){
        // False until setUserDetailMain or SetLoginMain(true) runs, and again after Logout.
        return pref.getBoolean(IS_LOGIN_MAIN, false);

    }
    public boolean IsLogin(){
        // Set only by setUserDetail, apart from the main flag.
        return pref.getBoolean(IS_LOGIN, false);

    }

    public void SetLoginMain(boolean login){
        editor.putBoolean(IS_LOGIN_MAIN, login);
        editor.commit();
    }

    /**
     * Clear session details
     */
    public void Logout(){
        // clear removes every key in the file, including config, dealer data and the selected
        // index, not just login state.
        editor.clear();
        editor.commit();

        // The stored context is not an activity, so the intent below needs FLAG_ACTIVITY_NEW_TASK
        // to start LoginActivity.
        System.out.println("session call user logout");

        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, LoginActivity.class);

        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        _context.startActivity(i);
    }

    public void setConfig(ConfigDTO obj){

        System.out.println("session call user details");
        Gson gson = new Gson();
        String json = gson.toJson(obj);

        editor.putString(CONFIG, json);
        // commit changes
        editor.commit();

    }

    public ConfigDTO getConfig(){
        Gson gson = new Gson();
        String json = pref.getString(CONFIG,"");
        // A fresh object is built from the JSON on each call, so edits to it are lost unless
        // passed back to setConfig.
        ConfigDTO obj = gson.fromJson(json, ConfigDTO.class);
        return obj;
    }

    public void setDealerApiDate(DealerIDApiResponse obj){
        Gson gson = new Gson();
        String json = gson.toJson(obj);

        editor.putString(DEALERAPI, json);
        // commit changes
        editor.commit();
    }

    public DealerIDApiResponse getDealerApiDate(){
        Gson gson = new Gson();
        String json = pref.getString(DEALERAPI,"");
        // Same pattern as getConfig, reading what setDealerApiDate saved.
        DealerIDApiResponse obj = gson.fromJson(json, DealerIDApiResponse.class);
        return obj;
    }
    public void setUserDetailMain(LoginArrayDTO obj){
        //Store Login detail
        editor.putBoolean(IS_LOGIN_MAIN, true);
        System.out.println("session call user details");
        Gson gson = new Gson();
        String json = gson.toJson(obj);

        // The login flag and the JSON go out in one commit, so IsLoginMain and getUserDetailMain
        // change together.
        editor.putString(USER_DETAIL_MAIN, json);
        // commit changes
        editor.commit();
    }
    public LoginArrayDTO getUserDetailMain(){
        Gson gson = new Gson();
        String json = pref.getString(USER_DETAIL_MAIN,"");
        LoginArrayDTO obj = gson.fromJson(json, LoginArrayDTO.class);
        return obj;
    }
    public void setSelectedIndex(int pos){
        editor.putInt(SELECTED_INDEX, pos);
        // commit changes
        editor.commit();
    }
    public int getSelectedIndex(){
        // 0 when nothing was saved or after Logout.
        int obj = pref.getInt(SELECTED_INDEX,0);
        return obj;
    }

    public void setUserDetail(UsetDTO obj){
        //Store User Detail
        editor.putBoolean(IS_LOGIN, true);

        System.out.println("session call user details");
        Gson gson = new Gson();
        String json = gson.toJson(obj);

        editor.putString(USER_DETAIL, json);
        // commit changes
        editor.commit();
    }
    public UsetDTO getUserDetail(){
        Gson gson = new Gson();
        String json = pref.getString(USER_DETAIL,"");
        UsetDTO obj = gson.fromJson(json, UsetDTO.class);
        return obj;
    }

    /**
     * The caller picks any key; one equal to a constant above overwrites that entry.
     */
    public void putStringPref(String key, String value) {
        editor.putString(key, value);
        // commit changes
        editor.commit();
    }

    public String getStringPref(String key) {
        // An absent key gives an empty string, never null.
        String value = pref.getString(key, "");
        return value;
    }
}
