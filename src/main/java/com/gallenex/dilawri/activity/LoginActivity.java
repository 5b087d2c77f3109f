/*
 * Launcher screen. When the Session already marks a main login, it goes straight to
 * BrandSelectScreen. Otherwise both buttons call GetDealer, which chains two requests: the dealer
 * lookup by dealer ID, whose result is stored, then the app config named by the dealer's account
 * number, whose "config" object is stored as a ConfigDTO. After that, sign-up opens
 * SignupActivity, while login calls APIGetCustomerData, which stores the returned user list, marks
 * the login and opens BrandSelectScreen. Every request goes through Send, which applies one retry
 * policy and queues it on the shared Volley queue.
 */
package com.gallenex.dilawri.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.gallenex.dilawri.R;
import com.gallenex.dilawri.model.ConfigDTO;
import com.gallenex.dilawri.model.DealerIDApiResponse;
import com.gallenex.dilawri.model.LoginArrayDTO;
import com.gallenex.dilawri.model.LoginDTO;
import com.gallenex.dilawri.util.ConnectionDetector;
import com.gallenex.dilawri.util.DialogUtil;
import com.gallenex.dilawri.util.Session;
import com.gallenex.dilawri.util.Utf8JsonRequest;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import server.HttpRequestVolley;

/**
 * The launcher: looks up the dealer and its config, then signs the customer in by card number and
 * zip code (or e-mail), or opens the sign-up form. A signed-in start goes straight to the account
 * list.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText dealerId, cardNumber, zipCode, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return skips inflating the layout and wiring the buttons for a screen that is
        // already finishing.
        if (Session.GetInstance(this).IsLoginMain()) {
            startActivity(new Intent(this, BrandSelectScreen.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        dealerId = findViewById(R.id.dealerId);
        cardNumber = findViewById(R.id.cardNumber);
        zipCode = findViewById(R.id.zipCode);
        email = findViewById(R.id.email);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts either both card number and zip code, or an e-mail. For example, a card
                // with no zip and no e-mail fails, while a card with no zip plus an e-mail passes.
                if ((cardNumber.getText().length() == 0 || zipCode.getText().length() == 0) && email.getText().length() == 0) {
                    DialogUtil.showOkDialog(LoginActivity.this, "Please Enter Card Number and Zip Code, or Email");
                } else {
                    GetDealer(false);
                }
            }
        });
        findViewById(R.id.signup_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up skips the customer-field check; only the dealer ID is required, checked
                // inside GetDealer.
                GetDealer(true);
            }
        });
    }

    /**
     * Stores the dealer's data and config, then opens the sign-up form or sends the login.
     */
    public void GetDealer(final boolean signup) {
        // Trimming means a dealer ID of only spaces counts as empty, and the same trimmed value is
        // what gets sent.
        if (dealerId.getText().toString().trim().length() == 0) {
            DialogUtil.showOkDialog(LoginActivity.this, "Please Enter Dealer ID");
            return;
        }
        if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            Toast.makeText(LoginActivity.this, "Internet Connection Is not Available", Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        String url = "";
        try {
            // URLEncoder turns spaces into + and reserved characters into %XX, so "AB 12" is sent
            // as "AB+12".
            url = "https://dealer-service.example/Mobile/DealerInfo.aspx?dealerid=" + URLEncoder.encode(dealerId.getText().toString().trim(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dealer's accountnumber picks the config file below and is later sent with
                // the login.
                final DealerIDApiResponse dealer = new Gson().fromJson(response, DealerIDApiResponse.class);
                // The dealer data is stored before the config request, so it stays stored even if
                // the config step fails.
                Session.GetInstance(LoginActivity.this).setDealerApiDate(dealer);
                Utf8JsonRequest configReq = new Utf8JsonRequest(Request.Method.GET,
                        "https://config-host.example/apps/app-config/" + dealer.accountnumber + ".json", null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // The dialog shown by GetDealer stays up across both requests and
                                // is dismissed by whichever listener ends the chain.
                                pDialog.dismiss();
                                try {
                                    // A response without a "config" object throws here and is
                                    // reported as invalid dealer details, and the flow stops
                                    // before sign-up or login.
                                    Session.GetInstance(LoginActivity.this).setConfig(new Gson().fromJson(response.getJSONObject("config").toString(), ConfigDTO.class));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    DialogUtil.showOkDialog(LoginActivity.this, "Sorry, Invalid dealer details. Please try again.");
                                    return;
                                }
                                if (signup) {
                                    startActivity(new Intent(LoginActivity.this, SignupActivity.class));
                                } else {
                                    // The card, zip and e-mail texts are read when the config
                                    // answer arrives, not when the button was pressed.
                                    APIGetCustomerData(cardNumber.getText().toString(), zipCode.getText().toString(), email.getText().toString(), dealer.accountnumber);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(LoginActivity.this, "Error on fetch data!", Toast.LENGTH_SHORT).show();
                    }
                });
                // The config request is only queued from inside the dealer listener, so the two
                // requests always run in that order.
                Send(configReq);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                DialogUtil.showOkDialog(LoginActivity.this, "The Dealer ID you have entered is invalid. Please check your entry and try again.");
            }
        });
        Send(strReq);
    }

    /**
     * The same login request as SignupActivity's: stores the user list and opens the account list.
     */
    public void APIGetCustomerData(final String cardnumber, String zipcode, String email, String accountnumber) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        String url = "";
        try {
            // Only zipcode and email pass through URLEncoder; for example, the e-mail "a+b@x" is
            // sent as "a%2Bb%40x". The card and account numbers go in as typed.
            url = "https://dealer-service.example/Mobile/DealersLogin.aspx?number=" + cardnumber + "&zipcode=" + URLEncoder.encode(zipcode, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8") + "&accountnumber=" + accountnumber;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A POST that carries all its parameters in the query string, with no request body.
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONArray jr = new JSONArray(response);
                    LoginArrayDTO loginArrayDTO = new LoginArrayDTO();
                    // Each array element becomes one LoginDTO. An empty array "[]" leaves the list
                    // empty and still goes on to store it and mark the login.
                    for (int i = 0; i < jr.length(); i++) {
                        loginArrayDTO.DATA.add(new Gson().fromJson(jr.getJSONObject(i).toString(), LoginDTO.class));
                    }
                    Session.GetInstance(LoginActivity.this).setUserDetailMain(loginArrayDTO);
                    // onCreate reads this flag at the next launch to skip straight past this
                    // screen.
                    Session.GetInstance(LoginActivity.this).SetLoginMain(true);
                    startActivity(new Intent(LoginActivity.this, BrandSelectScreen.class));
                    // Finishing here means Back from BrandSelectScreen leaves the app instead of
                    // returning to the login form.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that is not a JSON array, such as an error object, ends up here and
                    // is treated as a failed login.
                    LoginFailed(cardnumber);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                LoginFailed(cardnumber);
            }
        });
        Send(strReq);
    }

    private void LoginFailed(String cardnumber) {
        // With a card number, the entry is reported as invalid; with an e-mail only, the failure
        // is reported as a lookup error.
        if (cardnumber.length() != 0) {
            DialogUtil.showOkDialog(LoginActivity.this, "The customer information you have entered is invalid. Please check your entry and try again.");
        } else {
            DialogUtil.showOkDialog(LoginActivity.this, "There was an error when looking up the provided customer information. Please try again.");
        }
    }

    private void Send(Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(HttpRequestVolley.MY_TIMEOUT,
                HttpRequestVolley.MY_DEFAULT_MAX_RETRIES, HttpRequestVolley.MY_DEFAULT_BACKOFF_MULT));
        // Every request from this screen is queued under the same "getdata" tag.
        HttpRequestVolley.getInstance(this).addToRequestQueue(request, "getdata");
    }
}
