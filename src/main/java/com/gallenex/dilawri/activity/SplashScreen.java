/*
 * Shows a loading screen, fetches the configuration for the selected account as JSON and stores it
 * in the session before opening HomeActivity. onCreate draws the layout, starts the spinner and
 * calls GetData. GetData checks connectivity, builds the URL and queues a Volley GET request. On
 * success the "config" object becomes a ConfigDTO saved through Session, then HomeActivity starts
 * and this screen finishes. On network or parse failures only a toast appears and the screen stays
 * open. Without connectivity it goes straight to HomeActivity with whatever config the session
 * already holds.
 */
package com.gallenex.dilawri.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.gallenex.dilawri.R;
import com.gallenex.dilawri.model.ConfigDTO;
import com.gallenex.dilawri.util.ConnectionDetector;
import com.gallenex.dilawri.util.Session;
import com.gallenex.dilawri.util.Utf8JsonRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import server.HttpRequestVolley;

public class SplashScreen extends Activity {
    private final int WAIT_TIME = 2500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        System.out.println("LoadingScreenActivity  screen started");
        setContentView(R.layout.loading_screen);
        findViewById(R.id.mainSpinner1).setVisibility(View.VISIBLE);

        // The background comes from the config already in the session, so a config must be present
        // before this screen runs; GetData replaces it afterwards.
        Picasso.with(SplashScreen.this).load(Session.GetInstance(this).getConfig().dealerImages.loadingImage).into((ImageView) findViewById(R.id.back));
        GetData();
    }

    public void GetData() {
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        if (cd.isConnectingToInternet()) {
        String url="";
            try {
                // The config file is named after the account number of the user entry at the
                // selected index. Without that entry there is nothing to fetch: the screen says so
                // and closes.
                url = "https://config-host.example/apps/app-config/"+Session.GetInstance(this).getUserDetailMain().DATA.get(Session.GetInstance(this).getSelectedIndex()).accountnumber+".json";
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SplashScreen.this, "Sorry, Invalid customer details. Please try again.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Non-cancelable, so the user waits until one of the two listeners dismisses it.
            final ProgressDialog pDialog = new ProgressDialog(this);
            try {
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                Utf8JsonRequest jsonObjReq = new Utf8JsonRequest(Request.Method.GET,  url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                    // Dismissed before parsing, so the dialog closes even when
                                    // parsing throws below.
                                    pDialog.dismiss();
                                try {

                                    if (response != null) {


                                        Gson gson =new Gson();
                                        // Only the nested "config" object is mapped. A body
                                        // without that key throws JSONException and ends in the
                                        // catch toast, leaving the user on this screen.
                                        ConfigDTO configDTO = gson.fromJson(response.getJSONObject("config").toString(), ConfigDTO.class);
                                        Session.GetInstance(SplashScreen.this).setConfig(configDTO);
                                        Intent intent=new Intent(SplashScreen.this, HomeActivity.class);
                                        startActivity(intent);
                                        // Finishing removes the splash from the back stack, so
                                        // Back from the home screen does not return here.
                                        finish();
                                    } else {
                                        Toast.makeText(SplashScreen.this, "Sorry, Invalid customer details. Please try again.", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(SplashScreen.this, "Sorry, Invalid customer details. Please try again.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(SplashScreen.this, "Error on fetch data!", Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                    }
                }) {
                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                        // When the server sent a body, the error is rebuilt with that body text as
                        // its message; otherwise the original error passes through unchanged.
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                            volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                        }

                        return volleyError;
                    }


                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Fixed headers on every attempt: JSON content type and a UTF-8 charset
                        // hint.
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Accept-Charset", "UTF8");
                        headers.put("Content-Type", "application/json");
                        return headers;
                    }


                };

                // Timeout, retry count and backoff come from shared constants, so every request
                // that uses them retries the same way.
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(HttpRequestVolley.MY_TIMEOUT, HttpRequestVolley.MY_DEFAULT_MAX_RETRIES, HttpRequestVolley.MY_DEFAULT_BACKOFF_MULT));

            HttpRequestVolley.getInstance(this).addToRequestQueue(jsonObjReq, "getdata");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(SplashScreen.this, "Internet Connection Is not Available.", Toast.LENGTH_SHORT).show();
            // Offline, the user still reaches the home screen, which then relies on the previously
            // stored config.
            Intent intent=new Intent(SplashScreen.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
