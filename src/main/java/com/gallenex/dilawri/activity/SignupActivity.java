/*
 * Shows a dealer-branded registration form, checks that the required fields are filled, and then
 * signs the new customer up and logs them in with two chained network calls. onCreate colours the
 * toolbar, title, back button and signup button from the session config. It also loads a logo and
 * fills the state and make pickers from the cached dealer data. A signup click validates the form,
 * and the no-argument APIGetCustomerData posts it to the card-insert service. On success, the card
 * number and zip from that reply feed the three-argument overload, which logs in, stores the user
 * details in the session and opens the brand selection screen.
 */
package com.gallenex.dilawri.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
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
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import server.HttpRequestVolley;

public class SignupActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView title;
    @BindView(R.id.fname)
    EditText fname;
    @BindView(R.id.lname)
    EditText lname;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.address)
    EditText address;
    @BindView(R.id.city)
    EditText city;
    @BindView(R.id.state)
    EditText state;
    @BindView(R.id.zip)
    EditText zip;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.year)
    EditText year;
    @BindView(R.id.make)
    EditText make;
    @BindView(R.id.model)
    EditText model;
    @BindView(R.id.vin)
    EditText vin;
    @BindView(R.id.signup_btn)
    Button signupBtn;
    private ImageView img;
    /**
     * These initial arrays stay in use only if reading the dealer data in onCreate throws.
     * Otherwise onCreate replaces them with the names from the dealer data, so index i of STATE
     * matches index i of Allstates and index i of MAKE matches index i of Make, which the picker
     * callbacks depend on.
     */
    private String[] STATE={"All","Male","Female"};
    private String[] MAKE={"All","Male","Female"};
    /**
     * Dealer data read from the session in onCreate. It later supplies the picker values, the
     * Canadian flag, dealerId for the signup request and accountnumber for the login request.
     */
    private DealerIDApiResponse dealerIDApiResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Binding has to follow setContentView, because the generated binder looks the views up in
        // the window's inflated layout.
        ButterKnife.bind(this);

        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);
        img = findViewById(R.id.img);
        // primaryColor is stored without its leading '#', so one is prepended before parsing; the
        // same colour later fills the signup button background.
        toolbar.setBackgroundColor(Color.parseColor("#"+Session.GetInstance(SignupActivity.this).getConfig().dealerInfo.primaryColor));
        ConfigDTO configDTO = Session.GetInstance(SignupActivity.this).getConfig();
        // If logo1_register is null, length() throws and the catch loads the plain logo instead;
        // an empty string reaches the same result through the else branch. Every path resizes and
        // centre-crops to 512x325, shows a loading placeholder while fetching and an error
        // drawable if the load fails.
        try {
            if (configDTO.dealerImages.logo1_register.length()>0) {
                Picasso.with(SignupActivity.this).load(Session.GetInstance(SignupActivity.this).getConfig().dealerImages.logo1_register).resize(512,325).centerCrop().error(R.drawable.reward2).placeholder(R.drawable.loading).into(img);
            } else {
                Picasso.with(SignupActivity.this).load(Session.GetInstance(SignupActivity.this).getConfig().dealerImages.logo).resize(512,325).centerCrop().error(R.drawable.reward2).placeholder(R.drawable.loading).into(img);
            }
        } catch(Exception e){
            e.printStackTrace();
            Picasso.with(SignupActivity.this).load(Session.GetInstance(SignupActivity.this).getConfig().dealerImages.logo).resize(512,325).centerCrop().error(R.drawable.reward2).placeholder(R.drawable.loading).into(img);
        }
        // Text on the title, back button and signup button is white over a dark primary colour and
        // black over a light one, as decided by isColorDark below.
        if (isColorDark(Color.parseColor("#"+Session.GetInstance(SignupActivity.this).getConfig().dealerInfo.primaryColor))){
            title.setTextColor(Color.WHITE);
            ((TextView)findViewById(R.id.backBtn)).setTextColor(Color.WHITE);
            ((Button)findViewById(R.id.signup_btn)).setTextColor(Color.WHITE);
        }else{
            title.setTextColor(Color.BLACK);
            ((TextView)findViewById(R.id.backBtn)).setTextColor(Color.BLACK);
            ((Button)findViewById(R.id.signup_btn)).setTextColor(Color.BLACK);
        }
        // Back opens the login screen and finishes this one, so the signup form is not left on the
        // back stack.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SignupActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        });
        // checking logo set white or not
        if(configDTO.dealerInfo.isLightLogo == 1){
            // With a light logo, the header area gets a near-black background and its three text
            // views turn white, so both the logo and the text stay readable.
            findViewById(R.id.t).setBackgroundColor(Color.parseColor("#1b1b1b"));
            ((TextView)findViewById(R.id.t1)).setTextColor(Color.parseColor("#ffffff"));
            ((TextView)findViewById(R.id.t2)).setTextColor(Color.parseColor("#ffffff"));
            ((TextView)findViewById(R.id.t3)).setTextColor(Color.parseColor("#ffffff"));
        }
        findViewById(R.id.signup_btn).setBackgroundColor(Color.parseColor("#"+configDTO.dealerInfo.primaryColor));
        // Everything that needs the cached dealer data sits in one try. If any read throws, the
        // trace is printed and the rest of the block is skipped, so the zip field keeps its layout
        // settings and state and make get no picker dialogs.
        try {
            dealerIDApiResponse = Session.GetInstance(SignupActivity.this).getDealerApiDate();

            // Arrays are sized from the source lists, so a picker row index also indexes the list
            // that holds that row's value.
            STATE =new String[dealerIDApiResponse.Allstates.size()];
            MAKE =new String[dealerIDApiResponse.Make.size()];
            for (int i=0;i<dealerIDApiResponse.Allstates.size();i++){
                STATE[i]=dealerIDApiResponse.Allstates.get(i).name;
            }
            for (int i=0;i<dealerIDApiResponse.Make.size();i++){
                MAKE[i]=dealerIDApiResponse.Make.get(i).name;
            }

            // The comparison is exact and case-sensitive: only the string "True" selects the
            // postal-code format, and anything else, "true" included, gets the numeric format. A
            // null flag throws and skips the pickers below.
            if(dealerIDApiResponse.Canadianclient.equals("True")){
                // Letter-and-digit postal codes of at most 6 characters.
                zip.setInputType(InputType.TYPE_CLASS_TEXT);
                // setFilters replaces any filters already on the field, so this length limit
                // becomes its only filter.
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(6);
                zip.setFilters(FilterArray);
            }else{
                // Numeric zip codes of at most 10 characters.
                zip.setInputType(InputType.TYPE_CLASS_NUMBER);
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(10);
                zip.setFilters(FilterArray);
            }

            state.setHint("Select State");
            make.setHint("Select Make");

            // Tapping the state field opens a list dialog. Picking row which shows that state's
            // name and stores the matching Allstates value as the tag, and the signup request
            // sends the tag instead of the displayed name.
            state.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SignupActivity.this);
                    builder.setTitle("Please Select State");
                    builder.setItems(STATE, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            state.setText(STATE[which]);
                            state.setTag(dealerIDApiResponse.Allstates.get(which).value);
                        }
                    });
                    builder.create().show();
                }});
            // Same picker pattern for the vehicle make; the stored Make value is what the signup
            // request sends as the vehicle parameter.
            make.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SignupActivity.this);
                    builder.setTitle("Please Make State");
                    builder.setItems(MAKE, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            make.setText(MAKE[which]);
                            make.setTag(dealerIDApiResponse.Make.get(which).value);
                        }
                    });
                    builder.create().show();
                }});
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Darkness is one minus the weighted luminance (0.299R + 0.587G + 0.114B) / 255. For white,
     * the sum is 255, so darkness is 0 and the colour counts as light. For #1b1b1b, each channel
     * is 27, 27/255 ≈ 0.106, so darkness ≈ 0.894 and the colour counts as dark. A darkness of
     * exactly 0.5 also counts as dark.
     */
    public boolean isColorDark(int color){
        double darkness = 1-(0.299*Color.red(color) + 0.587*Color.green(color) + 0.114*Color.blue(color))/255;
        if(darkness<0.5){
            return false; // It's a light color
        }else{
            return true; // It's a dark color
        }
    }

    /**
     * Checks the required fields in a fixed order and shows a dialog for the first empty one only.
     * Phone and VIN are not checked, so they can be sent empty. Lengths are tested without
     * trimming, so a field of only spaces passes. When every check passes, the signup request goes
     * out.
     */
    @OnClick(R.id.signup_btn)
    public void onViewClicked() {
        if(fname.getText().toString().length() == 0){
            DialogUtil.showOkDialog(SignupActivity.this,"Please Enter First Name");
        }else if(lname.getText().toString().length() == 0){
            DialogUtil.showOkDialog(SignupActivity.this,"Please Enter Last Name");
        }else if(email.getText().toString().length() == 0){
            DialogUtil.showOkDialog(SignupActivity.this,"Please Enter Email");
        }else if(address.getText().toString().length() == 0){
            DialogUtil.showOkDialog(SignupActivity.this,"Please Enter Address");
        }else if(city.getText().toString().length() == 0){
            DialogUtil.showOkDialog(SignupActivity.this,"Please Enter City");
        }else if(state.getText().toString().length() == 0){
            DialogUtil.showOkDialog(SignupActivity.this,"Please Enter State");
        }else if(zip.getText().toString().length() == 0){
            DialogUtil.showOkDialog(SignupActivity.this,"Please Enter Zip Code");
        }else if(year.getText().toString().length() == 0){
            DialogUtil.showOkDialog(SignupActivity.this,"Please Enter Vehicle Year");
        }else if(model.getText().toString().length() == 0){
            DialogUtil.showOkDialog(SignupActivity.this,"Please Enter Vehicle Model");
        }else if(make.getText().toString().length() == 0){
            DialogUtil.showOkDialog(SignupActivity.this,"Please Enter Vehicle Make");
        }else{
            APIGetCustomerData();
        }
    }

    /**
     * Posts the signup form to the card-insert service with every value in the query string and an
     * empty header map, then chains to the login overload when the reply's status is "1". When the
     * device reports no connection, nothing is sent and a toast says so.
     */
    public void APIGetCustomerData(){
        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            String url = "";
            try {
                // Free-text fields are URL-encoded as UTF-8. The state and vehicle values are
                // the picker tags, or the typed text where none was picked.
                url = "https://dealer-service.example/Mobile/WebCard/InsertWebCard.aspx?cid="+dealerIDApiResponse.dealerId
                        +"&firstName="+URLEncoder.encode(fname.getText().toString(), "UTF-8")
                        +"&lastName="+URLEncoder.encode(lname.getText().toString(), "UTF-8")
                        +"&email="+ URLEncoder.encode(email.getText().toString(),"UTF-8")
                        +"&streetAddress="+URLEncoder.encode(address.getText().toString(), "UTF-8")
                        +"&city="+URLEncoder.encode(city.getText().toString(), "UTF-8")
                        +"&state="+URLEncoder.encode(state.getTag() != null ? state.getTag().toString() : state.getText().toString(), "UTF-8")
                        +"&zipcode="+URLEncoder.encode(zip.getText().toString(), "UTF-8")
                        +"&phoneNumber="+URLEncoder.encode(phone.getText().toString(), "UTF-8")
                        +"&vyear="+URLEncoder.encode(year.getText().toString(), "UTF-8")
                        +"&vehicle="+URLEncoder.encode(make.getTag() != null ? make.getTag().toString() : make.getText().toString(), "UTF-8")
                        +"&model="+URLEncoder.encode(model.getText().toString(), "UTF-8")
                        +"&vin="+URLEncoder.encode(vin.getText().toString(), "UTF-8");
                System.out.println(url);
            } catch (Exception e) {
                // If encoding or reading any field throws here, for example a null
                // dealerIDApiResponse, the trace is printed and url keeps the empty string
                // assigned above.
                e.printStackTrace();
            }
            // Declared final so that both callbacks can dismiss it. It is not cancelable, so the
            // user stays blocked until one of the callbacks runs.
            final ProgressDialog pDialog;
            try {
                pDialog = new ProgressDialog(SignupActivity.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();

                // No body is supplied for this POST; all form data travels in the URL built above.
                StringRequest strReq = new StringRequest(Request.Method.POST,
                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Dismissed before parsing, so the dialog closes whether or not
                                // the reply is valid JSON.
                                pDialog.dismiss();
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    // The status is read with getString, so a numeric 1 in the
                                    // JSON also matches "1"; any other value shows the server's
                                    // own message text.
                                    if (jo.getString("status").equals("1")) {
                                        // Passes the returned cardnumber with an empty email,
                                        // which leads straight into the login request.
                                        APIGetCustomerData(jo.getString("cardnumber"),jo.getString("zip"),"");
                                    } else {
                                        DialogUtil.showOkDialog(SignupActivity.this,jo.getString("message"));
                                    }
                                } catch (Exception e) {
                                    // A reply that is not a JSON object, or that lacks a key read
                                    // by the chosen branch, ends up here and shows a generic
                                    // message.
                                    e.printStackTrace();
                                    DialogUtil.showOkDialog(SignupActivity.this, "Data invalid. Please check your entry and try again.");
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures show only a short toast; the form stays filled
                        // so the user can send it again.
                        Toast.makeText(SignupActivity.this, "Error on fetch data!", Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                    }
                }) {
                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                        // When the server sent a body, the error is replaced by a new one whose
                        // message is that body, decoded with the platform default charset;
                        // otherwise the original error is returned unchanged.
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                            volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                        }
                        return volleyError;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> header = new HashMap<String, String>();
                        return header;
                    }
                };
                // Timeout, retry count and backoff multiplier come from the shared constants in
                // HttpRequestVolley, and the request goes through that class's queue with
                // "getdata" passed alongside it.
                strReq.setRetryPolicy(new DefaultRetryPolicy(HttpRequestVolley.MY_TIMEOUT,
                        HttpRequestVolley.MY_DEFAULT_MAX_RETRIES, HttpRequestVolley.MY_DEFAULT_BACKOFF_MULT));
                HttpRequestVolley.getInstance(SignupActivity.this).addToRequestQueue(strReq, "getdata");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(SignupActivity.this, "Internet Connection Is not Available", Toast.LENGTH_SHORT).show();
        }
    }





    /**
     * Logs in with a card number, a zip code, an email and the dealer's account number, and on
     * success stores the user and opens brand selection. The signup flow passes an empty email.
     * cardnumber goes into the URL as given, while zipcode and email are URL-encoded.
     */
    public void APIGetCustomerData(String cardnumber, String zipcode, String email){
        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            String url = "";
            try {
                url = "https://dealer-service.example/Mobile/DealersLogin.aspx?number="+cardnumber + "&zipcode="+ URLEncoder.encode(zipcode, "UTF-8")+ "&email="+ URLEncoder.encode(email, "UTF-8")+"&accountnumber="+dealerIDApiResponse.accountnumber;
            } catch (Exception e) {
                e.printStackTrace();
            }
            final ProgressDialog pDialog;
            try {
                pDialog = new ProgressDialog(SignupActivity.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();

                StringRequest strReq = new StringRequest(Request.Method.POST,
                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Dismissed first so the dialog closes on every outcome, including
                                // a parse failure.
                                pDialog.dismiss();
                                try {
                                    // The reply must be a JSON array. Gson maps each element to a
                                    // LoginDTO, which is added to DATA in array order. An empty
                                    // array still counts as success: an empty list is stored and
                                    // the session is marked logged in.
                                    JSONArray jr = new JSONArray(response);
                                    LoginArrayDTO loginArrayDTO = new LoginArrayDTO();
                                    for (int i=0;i<jr.length();i++){
                                        JSONObject jb = jr.getJSONObject(i);
                                        LoginDTO loginDTO = new Gson().fromJson(jb.toString(),LoginDTO.class);
                                        loginArrayDTO.DATA.add(loginDTO);
                                    }
                                    // User details are saved before the logged-in flag is set.
                                    // Brand selection then opens, and this screen finishes so that
                                    // back does not return to the form.
                                    Session.GetInstance(SignupActivity.this).setUserDetailMain(loginArrayDTO);
                                    Session.GetInstance(SignupActivity.this).SetLoginMain(true);
                                    Intent i = new Intent(SignupActivity.this, BrandSelectScreen.class);
                                    startActivity(i);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // The message depends only on whether cardnumber is empty: a
                                    // non-empty card number gives the invalid-entry text, and an
                                    // empty one gives the try-again text.
                                    if (cardnumber.length() != 0) {
                                        DialogUtil.showOkDialog(SignupActivity.this, "The customer information you have entered is invalid. Please check your entry and try again.");
                                    } else {
                                        DialogUtil.showOkDialog(SignupActivity.this, "There was an error when looking up the provided customer information. Please try again.");
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures choose their message by the same cardnumber
                        // rule before the progress dialog is dismissed.
                        if (cardnumber.length() != 0) {
                            DialogUtil.showOkDialog(SignupActivity.this, "The customer information you have entered is invalid. Please check your entry and try again.");
                        } else {
                            DialogUtil.showOkDialog(SignupActivity.this, "There was an error when looking up the provided customer information. Please try again.");
                        }
                        pDialog.dismiss();
                    }
                }) {
                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                        // Same conversion of the response body into the error message as in the
                        // signup request.
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                            volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                        }
                        return volleyError;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> header = new HashMap<String, String>();
                        return header;
                    }
                };
                // Uses the same shared retry policy and request queue as the signup request.
                strReq.setRetryPolicy(new DefaultRetryPolicy(HttpRequestVolley.MY_TIMEOUT,
                        HttpRequestVolley.MY_DEFAULT_MAX_RETRIES, HttpRequestVolley.MY_DEFAULT_BACKOFF_MULT));
                HttpRequestVolley.getInstance(SignupActivity.this).addToRequestQueue(strReq, "getdata");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(SignupActivity.this, "Internet Connection Is not Available", Toast.LENGTH_SHORT).show();
        }
    }
}
