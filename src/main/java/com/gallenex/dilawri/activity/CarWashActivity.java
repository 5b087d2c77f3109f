/*
 * Shows the car wash screen for the account at the session's selected index. It displays the
 * dealer's car wash hours from the config, a barcode image for the card number loaded by Picasso,
 * and an estimated wait time. The wait time starts as "-- Min" and is replaced when a Volley POST
 * for the account returns JSON with a "Time" field. Both the card number and the account number
 * are read at the selected index, so that index must be within the user details list.
 */
package com.gallenex.dilawri.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gallenex.dilawri.R;
import com.gallenex.dilawri.model.ConfigDTO;
import com.gallenex.dilawri.util.ConnectionDetector;
import com.gallenex.dilawri.util.Session;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import server.HttpRequestVolley;

public class CarWashActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.imgBarcode)
    ImageView imgBarcode;

    @BindView(R.id.estimate_time)
     TextView estimateTime;

    /**
     * Read when the activity object is constructed, before onCreate runs.
     */
    ConfigDTO configDTO = Session.GetInstance(CarWashActivity.this).getConfig();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_wash);
        ButterKnife.bind(this);
        toolbar.setTitle("Car Wash");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Clears any earlier image, so the barcode view stays empty until Picasso finishes
        // loading.
        imgBarcode.setImageBitmap(null);
        // Volley delivers the response on the main thread after onCreate returns. So the "-- Min"
        // set below is shown first and is replaced later.
        APIGetCustomerData();

        // The hours are shown only when the string is non-empty; otherwise the view keeps its
        // existing text.
        if(configDTO.dealerInfo.dealerCarWashHours .length()>0){
            time.setText(configDTO.dealerInfo.dealerCarWashHours);
        }

        int selectedIndex = Session.GetInstance(CarWashActivity.this).getSelectedIndex();
      String cardnumber = Session.GetInstance(CarWashActivity.this).getUserDetailMain().DATA.get(selectedIndex).cardnumber;
        String url = "https://www.loyalty-service.example/Barcode2DHandler.ashx?cardnumber=" + cardnumber;
      Picasso.with(CarWashActivity.this).load(url).into(imgBarcode);
        estimateTime.setText("-- Min");
    }


    /**
     * Reads the account number, checks connectivity, shows a non-cancelable progress dialog and
     * queues the POST. Both the success and the error listener dismiss the dialog. Without a
     * connection, only a toast is shown.
     */
    public void APIGetCustomerData() {
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        final String accountnumber = Session.GetInstance(CarWashActivity.this).getUserDetailMain().DATA.get(Session.GetInstance(CarWashActivity.this ).getSelectedIndex()).accountnumber;

        if (cd.isConnectingToInternet()){

            String url = "";
            try {
                url = "https://loyalty-service.example/Mobile/Carwash/carwashscreen.aspx?" + "&accountnumber=" + accountnumber;
            } catch (Exception e) {
                e.printStackTrace();
            }

            final ProgressDialog pDialog = new ProgressDialog(CarWashActivity.this);
            try
            {
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false); pDialog.show();

                StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        pDialog.dismiss();
                        try {

                            // A body of {"Time":"15"} shows "15 Min". A body that is not JSON or
                            // lacks "Time" throws, is caught, and leaves "-- Min" in place.
                            JSONObject jsonResult = new JSONObject(response);
                            estimateTime.setText(jsonResult.getString("Time")+" Min");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        pDialog.dismiss();
                    }
                }) {

                    // When the failed response has a body, the error is replaced with one whose
                    // message is that body decoded as text. Otherwise the original error is
                    // returned.
                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                            VolleyError error = new VolleyError(new String(volleyError.networkResponse.data));
                            volleyError = error;
                        }
                        return volleyError;
                    }

                    // No headers are added; the empty map is sent as is.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String,String> headerMap = new HashMap<String, String>();

                        return headerMap;
                    }
                };

                // The timeout, retry count and backoff multiplier come from HttpRequestVolley's
                // shared static values.
                request.setRetryPolicy(new DefaultRetryPolicy(HttpRequestVolley.MY_TIMEOUT,
                        HttpRequestVolley.MY_DEFAULT_MAX_RETRIES,
                        HttpRequestVolley.MY_DEFAULT_BACKOFF_MULT));

                // The request is tagged "getdata" in the shared queue, so requests with that tag
                // can be cancelled together.
                HttpRequestVolley.getInstance(CarWashActivity.this).addToRequestQueue(request, "getdata");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{

            Toast.makeText(CarWashActivity.this, "Internet Connection Is not Available", Toast.LENGTH_SHORT).show();
        }

    }
}
