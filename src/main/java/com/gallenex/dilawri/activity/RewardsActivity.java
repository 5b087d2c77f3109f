/*
 * Shows a rewards card screen that either asks for a card number and zip code or shows the card's
 * name, balances, barcode, coupons and specials. onCreate picks the start state from the main
 * session login, then from the card data cached in the "SETTINGS_FILE" preferences, and otherwise
 * shows the empty entry form. APIGetCustomerData reads the card number and zip from the two edit
 * texts, so those fields must be filled before it runs. On success it parses the response with
 * iRecord, fills the labels and couponModels, and caches the values under r_* keys. TapResetCard
 * clears that cache, updates push tags and logs the session out. APIGetAddToWallet asks the server
 * for a pass URL and opens it in a browser.
 */
package com.gallenex.dilawri.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gallenex.dilawri.R;
import com.gallenex.dilawri.model.ConfigDTO;
import com.gallenex.dilawri.model.CouponModel;
import com.gallenex.dilawri.util.ConnectionDetector;
import com.gallenex.dilawri.util.FlipAnimation;
import com.gallenex.dilawri.util.Session;
import com.gallenex.dilawri.util.iRecord;
import com.squareup.picasso.Picasso;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import server.HttpRequestVolley;

public class RewardsActivity extends Activity {
    /**
     * Refilled by each successful customer-data response and passed whole to the coupons screen.
     * It is cleared before each refill, so entries do not pile up across refreshes.
     */
    ArrayList<CouponModel> couponModels = new ArrayList<>();
    /**
     * Its dealerImages give the card picture, and its dealerInfo flags decide which balance and
     * coupon widgets are shown.
     */
    ConfigDTO configDTO = Session.GetInstance(this).getConfig();
    private LinearLayout bottomview, view1, view2;
    private TextView addtowallet, lblCustomerName, lblCardNumber, lblBalance,
            lblPointsBalance, backbtn, lblMallBalance;
    private EditText txtZipcode, txtCardNumber;
    private ImageView imgBarcode, cardimage;
    private TextView txtSpecials;
    private Button btn_vailcupon, btnSpecials;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window so the focused card or zip field stays above the soft
        // keyboard, instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.reward_scren_new);
        backbtn = (TextView) findViewById(R.id.backbtn);
        view1 = (LinearLayout) findViewById(R.id.view1);
        view2 = (LinearLayout) findViewById(R.id.view2);
        bottomview = (LinearLayout) findViewById(R.id.bottomview);
        txtCardNumber = (EditText) findViewById(R.id.txtCardNumber);
        txtZipcode = (EditText) findViewById(R.id.txtZipcode);
        imgBarcode = (ImageView) findViewById(R.id.imgBarcode);
        cardimage = (ImageView) findViewById(R.id.cardimage);

        lblMallBalance = (TextView) findViewById(R.id.lblMallBalance);
        lblCustomerName = (TextView) findViewById(R.id.lblCustomerName);
        lblCardNumber = (TextView) findViewById(R.id.lblCardNumber);
        addtowallet = (TextView) findViewById(R.id.addtowallet);
        lblPointsBalance = (TextView) findViewById(R.id.lblPoints);
        lblBalance = (TextView) findViewById(R.id.lblBalance);
        btnSpecials = (Button) findViewById(R.id.btnSpecials);
        btn_vailcupon = (Button) findViewById(R.id.btn_vailcupon);
        txtSpecials = (TextView) findViewById(R.id.txtSpecials);
        // Holds the cached card of a user without a main login: r_havedata, r_cardnumber,
        // r_zipcode and others. The response handler writes these keys and TapResetCard blanks
        // them.
        SharedPreferences g_prefs = getSharedPreferences("SETTINGS_FILE", MODE_PRIVATE);
        // In both data branches the edit texts are filled before APIGetCustomerData, because the
        // request builds its URL from their current text.
        if (Session.GetInstance(this).IsLoginMain()) {
            int selectedIndex = Session.GetInstance(this).getSelectedIndex();
            view2.setVisibility(View.VISIBLE);
            view1.setVisibility(View.INVISIBLE);
            bottomview.setVisibility(View.VISIBLE);
            btn_vailcupon.setVisibility(View.VISIBLE);
            // selectedIndex picks which entry of the session's DATA list supplies the card number
            // and zip.
            lblCardNumber.setText(Session.GetInstance(this).getUserDetailMain().DATA.get(selectedIndex).cardnumber);
            txtCardNumber.setText(Session.GetInstance(this).getUserDetailMain().DATA.get(selectedIndex).cardnumber);
            txtZipcode.setText(Session.GetInstance(this).getUserDetailMain().DATA.get(selectedIndex).zip);
            APIGetCustomerData();
        } else {
            if (g_prefs.getBoolean("r_havedata", false)) {
                view2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.INVISIBLE);
                bottomview.setVisibility(View.VISIBLE);
                btn_vailcupon.setVisibility(View.VISIBLE);
                lblCardNumber.setText(g_prefs.getString("r_cardnumber", ""));
                txtCardNumber.setText(g_prefs.getString("r_cardnumber", ""));
                txtZipcode.setText(g_prefs.getString("r_zipcode", ""));
                APIGetCustomerData();
            } else {
                // No card is known, so the entry form is shown and the card view, bottom bar, mall
                // balance and coupon button are hidden.
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.INVISIBLE);
                bottomview.setVisibility(View.INVISIBLE);
                lblMallBalance.setVisibility(View.GONE);

                btn_vailcupon.setVisibility(View.GONE);

            }
        }
        // The rewardback drawable shows until the dealer's card image has loaded.
        Picasso.with(this).load(configDTO.dealerImages.cardImage).placeholder(R.drawable.rewardback).into(cardimage);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        addtowallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                APIGetAddToWallet();

            }
        });
        // Each dealerInfo flag shows its widget only when it equals 1. These checks run after the
        // start-state branch, so couponEnabled has the last word on btn_vailcupon. For example,
        // with couponEnabled 1 the button is visible even on the entry form, which hid it above.
        if (configDTO.dealerInfo.kSavingsCard == 1) {
            lblBalance.setVisibility(View.VISIBLE);
        } else {
            lblBalance.setVisibility(View.GONE);
        }
        if (configDTO.dealerInfo.couponEnabled == 1) {
            btn_vailcupon.setVisibility(View.VISIBLE);
        } else {
            btn_vailcupon.setVisibility(View.GONE);
        }
        if (configDTO.dealerInfo.pointsBalance == 1) {
            lblPointsBalance.setVisibility(View.VISIBLE);
        } else {
            lblPointsBalance.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu has no entries.
        return true;
    }

    /**
     * Flips between the card face and back by running FlipAnimation on the shared root layout.
     * When the face is already GONE, the back is showing, so the animation is reversed to turn
     * back to the face.
     */
    private void flipCard() {
        View rootLayout = findViewById(R.id.main_activity_root);
        View cardFace = findViewById(R.id.main_activity_card_face);
        View cardBack = findViewById(R.id.main_activity_card_back);

        FlipAnimation flipAnimation = new FlipAnimation(cardFace, cardBack);

        if (cardFace.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        rootLayout.startAnimation(flipAnimation);

    }

    /**
     * Builds the specials text from the paired fields qty1..qty4 and bdesc1..bdesc4. Each quantity
     * other than "0" adds one line of "quantity description". For example, qty2 "2" with the other
     * three "0" gives the header followed by "2 " and bdesc2's text. If every quantity is "0",
     * "NONE" follows the header instead.
     */
    private void LoadSpecials(String response) {
        String specials = "Specials Remaining:\n\n";
        int coins = 0;

        // Check qty1
        if (!iRecord.GetField("qty1", response).equals("0")) {
            coins++;
            specials += iRecord.GetField("qty1", response) + " " + iRecord.GetField("bdesc1", response) + "\n";
        }

        // Check qty2
        if (!iRecord.GetField("qty2", response).equals("0")) {
            coins++;
            specials += iRecord.GetField("qty2", response) + " " + iRecord.GetField("bdesc2", response) + "\n";
        }

        // Check qty3
        if (!iRecord.GetField("qty3", response).equals("0")) {
            coins++;
            specials += iRecord.GetField("qty3", response) + " " + iRecord.GetField("bdesc3", response) + "\n";
        }

        // Check qty4
        if (!iRecord.GetField("qty4", response).equals("0")) {
            coins++;
            // The fourth line gets no trailing newline, because nothing can follow it.
            specials += iRecord.GetField("qty4", response) + " " + iRecord.GetField("bdesc4", response);
        }

        // If no coins were found, append "NONE"
        if (coins == 0) {
            specials += "NONE";
        }

        txtSpecials.setText(specials);
        txtSpecials.setGravity(Gravity.LEFT);
    }

    /**
     * Re-runs the fetch with whatever card number and zip are in the fields right now.
     */
    public void TapRefreshCard(View v) {
        APIGetCustomerData();
    }

    /**
     * Sends the list from the last successful fetch as the "coupenList" extra. If no fetch has
     * succeeded yet, the list is empty.
     */
    public void AvailableCoupons(View view) {

        Intent intent = new Intent(RewardsActivity.this, AvailableCouponsActivity.class);
        intent.putExtra("coupenList", couponModels);
        startActivity(intent);
    }

    /**
     * Flips the card, then toggles the button label between "Specials" and "Hide". The label
     * matches the side shown only while every flip goes through here.
     */
    public void TapSpecials(View v) {
        flipCard();

        if (btnSpecials.getText().toString().equals("Specials"))
            btnSpecials.setText("Hide");
        else
            btnSpecials.setText("Specials");
    }

    /**
     * Blanks the on-screen card and overwrites every cached r_* value with empty or zero, setting
     * r_havedata to false. As a result, a later start without a main login opens the entry form.
     * It then updates push settings and tags, logs the session out and closes every activity in
     * this task with finishAffinity.
     */
    public void TapResetCard(View v) {
        txtCardNumber.setText("");
        txtZipcode.setText("");
        lblCustomerName.setText("");
        lblCardNumber.setText("");
        txtSpecials.setText("");
        // Shows the zeroed values as "Points Balance: 0" and "Savings Card Balance: $0.00".
        lblPointsBalance.setText(String.format("Points Balance: %s", 0));
        lblBalance.setText(String.format("Savings Card Balance: $%.2f", 0.0));
        imgBarcode.setImageBitmap(null);
        SharedPreferences.Editor editor = getSharedPreferences("SETTINGS_FILE", MODE_PRIVATE).edit();
        editor.putBoolean("r_havedata", false);
        editor.putString("r_fullname", "");
        editor.putString("r_cardnumber", "");
        editor.putString("r_zipcode", "");
        editor.putString("r_specials", "");
        editor.putString("r_points", "0");
        editor.putString("r_amount", "0");
        // commit writes the preferences synchronously, so the cleared cache is on disk before
        // logout and finishAffinity.
        editor.commit();
        // Turns user notifications back on through the Urban Airship push manager.
        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);

        UAirship.shared().getPushManager().getTags();
        Logger.info("My Application Channel ID: " + UAirship.shared().getPushManager().getChannelId());

        int selectedIndex = Session.GetInstance(this).getSelectedIndex();
        // Removes the dealer-name tag and the selected card number tag. The card number comes from
        // the session's user details, so this must run before Logout below.
        UAirship.shared().getPushManager().editTags()
                .removeTag(configDTO.dealerInfo.dealerName)
                .removeTag(Session.GetInstance(this).getUserDetailMain().DATA.get(selectedIndex).cardnumber)
                .apply();
        UAirship.shared().getPushManager().getTags();

        // Logout comes after the tag edit, which still needs the session's selected card.
        Session.GetInstance(this).Logout();
        finishAffinity();


    }

    /**
     * The card number must be exactly 12 characters and the zip at least 4. For example, a
     * 12-digit card with zip "A1B" is rejected, while "A1B2C3" passes and starts the fetch.
     */
    public void TapSubmit(View v) {
        if (txtCardNumber.getText().length() != 12) {
            Toast.makeText(getApplicationContext(), "Invalid Card #!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (txtZipcode.getText().length() < 4) {
            Toast.makeText(getApplicationContext(), "Invalid Zipcode!", Toast.LENGTH_SHORT).show();
            return;
        }
        APIGetCustomerData();
    }

    /**
     * Only &lt; and &gt; are turned back into angle brackets; other entities stay as they are. For
     * example, "&lt;b&gt;" becomes "<b>".
     */
    public static String FixHTML(String sample) {
        return sample.replace("&lt;", "<").replace("&gt;", ">");
    }

    /**
     * Fetches the customer record for the typed card and zip, but only when ConnectionDetector
     * reports a connection. It shows a progress dialog the user cannot cancel and queues a Volley
     * POST. The success listener and the error listener each dismiss the dialog.
     */
    public void APIGetCustomerData() {
        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        if (connectionDetector.isConnectingToInternet()) {

            String url = "";
            try {
                // The zip is URL-encoded as UTF-8, while the card number is appended exactly as
                // typed.
                url = "https://rewards.example/Mobile/GetCustomerInfo.aspx?number=" + txtCardNumber.getText().toString() + "&zipcode=" + URLEncoder.encode(txtZipcode.getText().toString(), "UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            final ProgressDialog pDialog = new ProgressDialog(this);
            try {
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        // Only a response that iRecord.IsSuccess accepts updates the screen and
                        // the cache. Any other response shows a toast and leaves everything as it
                        // was.
                        if (iRecord.IsSuccess(response)) {

                            // Every field below is read from this copy, in which &lt; and &gt; are
                            // unescaped. The same copy is cached as r_specials.
                            String record = FixHTML(response);
                            // Joins the first and last name with one space, e.g. "Ann" and "Lee"
                            // give "Ann Lee".
                            String customerName = String.format("%s %s", iRecord.GetField("fname", record), iRecord.GetField("lname", record));
                            String pointsBalance = iRecord.GetField("pointsbalance", record);
                            // The balance is cached raw in r_amount and parsed only for display.
                            // For example, "12.5" is shown as "$12.50".
                            String amount = iRecord.GetField("balance", record);

                            lblPointsBalance.setText(String.format("Points Balance: %s", pointsBalance));
                            lblCustomerName.setText(customerName);

                            // A card without a savings balance sends it empty.
                            lblBalance.setText(String.format("Savings Card Balance: $%.2f", Double.parseDouble(amount.isEmpty() ? "0" : amount)));

                            // Reads coupon blocks cb1, cb2 and so on, stopping at the first empty
                            // one, and parses each block's sub-fields with GetField. For example,
                            // if cb1 and cb2 are present and cb3 is empty, two coupons are kept,
                            // and a cb4 after that gap is never read.
                            couponModels.clear();
                            int index = 1;
                            while (true) {
                                String couponBlock = iRecord.GetField("cb" + index, record);

                                if (couponBlock.length() <= 0) {
                                    break;
                                } else {
                                    CouponModel couponModel = new CouponModel();
                                    couponModel.couponenabled = iRecord.GetField("couponstatus", couponBlock);
                                    couponModel.couponname = iRecord.GetField("couponname", couponBlock);
                                    couponModel.couponvalue = iRecord.GetField("couponvalue", couponBlock);
                                    couponModel.coupondaysexp = iRecord.GetField("coupondaysexp", couponBlock);
                                    couponModel.coupontriggervalue = iRecord.GetField("coupontriggervalue", couponBlock);
                                    couponModels.add(couponModel);
                                    index++;
                                }
                            }


                            // The label takes the card number the request was built from, so it
                            // matches the fetched record.
                            lblCardNumber.setText(txtCardNumber.getText().toString());
                            LoadSpecials(record);

                            // Caches the whole result so the next start without a main login can
                            // refill the fields and fetch again.
                            SharedPreferences.Editor editor = getSharedPreferences("SETTINGS_FILE", MODE_PRIVATE).edit();

                            editor.putBoolean("r_havedata", true);
                            editor.putString("r_fullname", customerName);
                            editor.putString("r_cardnumber", txtCardNumber.getText().toString());
                            editor.putString("r_amount", amount);
                            editor.putString("r_zipcode", txtZipcode.getText().toString());
                            editor.putString("r_points", pointsBalance);
                            editor.putString("r_specials", record);
                            editor.commit();
                            // Switches from the entry form to the card view, which matters when
                            // the fetch came from TapSubmit.
                            view2.setVisibility(View.VISIBLE);
                            view1.setVisibility(View.INVISIBLE);
                            bottomview.setVisibility(View.VISIBLE);
                            // Picasso loads the barcode image for this card number into
                            // imgBarcode.
                            Picasso.with(RewardsActivity.this).load("https://www.rewards.example/Barcode2DHandler.ashx?cardnumber=" + txtCardNumber.getText().toString()).into(imgBarcode);

                        } else {
                            Toast.makeText(RewardsActivity.this, "Sorry, Invalid customer number. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(RewardsActivity.this, "Error on fetch data!", Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                    }
                }) {
                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                            VolleyError error = new VolleyError(new String(volleyError.networkResponse.data));
                            volleyError = error;
                        }
                        return volleyError;
                    }

                    /**
                     * No extra request headers are sent
                     * */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        return headers;
                    }
                };
                // Timeout, retry count and backoff come from the shared constants in
                // HttpRequestVolley.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        HttpRequestVolley.MY_TIMEOUT,
                        HttpRequestVolley.MY_DEFAULT_MAX_RETRIES,
                        HttpRequestVolley.MY_DEFAULT_BACKOFF_MULT));
                // The request is queued under the "getdata" tag, which the wallet request uses
                // too.
                HttpRequestVolley.getInstance(this).addToRequestQueue(request, "getdata");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            // internet connection is not present
            // Ask user to connect to Internet
            Toast.makeText(this, "Internet Connection Is not Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the typed card number with devicetype=0, but only when ConnectionDetector reports a
     * connection. It shows the same kind of non-cancelable dialog as the customer-data fetch and
     * hands the returned pass URL to a browser.
     */
    public void APIGetAddToWallet() {
        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        if (connectionDetector.isConnectingToInternet()) {
            String url = "https://rewards.example/Mobile/RegisterWalletPass.aspx?cardnumber=" + txtCardNumber.getText().toString() + "&devicetype=0";
            final ProgressDialog pDialog = new ProgressDialog(this);
            try {
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();

                        try {
                            // The response must be a JSON object with a "passurl" string. If
                            // parsing or opening fails, nothing is opened and the error message is
                            // shown.
                            JSONObject jsnresponse = new JSONObject(response);
                            String passurl = jsnresponse.getString("passurl");
                            // ACTION_VIEW lets the system pick an app for the URL, usually a
                            // browser.
                            Intent launchWebBrowser = new Intent(Intent.ACTION_VIEW);
                            launchWebBrowser.setData(Uri.parse(passurl));
                            startActivity(launchWebBrowser);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(RewardsActivity.this, "Error on fatch data!", Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(RewardsActivity.this, "Error on fatch data!", Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                    }
                }) {
                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                            VolleyError error = new VolleyError(new String(volleyError.networkResponse.data));
                            volleyError = error;
                        }
                        return volleyError;
                    }

                    /**
                     * No extra request headers are sent
                     * */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        return headers;
                    }
                };
                request.setRetryPolicy(new DefaultRetryPolicy(
                        HttpRequestVolley.MY_TIMEOUT,
                        HttpRequestVolley.MY_DEFAULT_MAX_RETRIES,
                        HttpRequestVolley.MY_DEFAULT_BACKOFF_MULT));
                HttpRequestVolley.getInstance(this).addToRequestQueue(request, "getdata");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            // internet connection is not present
            // Ask user to connect to Internet
            Toast.makeText(this, "Internet Connection Is not Available", Toast.LENGTH_SHORT).show();
        }


    }

}
