/*
 * Shows one challenge, passed as a JSON string in the "data" extra, on a map, and lets the user
 * complete it only from inside the challenge's circular area. onCreate fills the text views and
 * stores the area's center and radius, or closes the screen when the JSON cannot be read. Only
 * after that does it request the map. onMapReady keeps the map and calls StartLocationCapture.
 * Each LocationUpdate after that redraws the user's marker and the area and recomputes InCircle.
 * The submit button reads InCircle to choose between sending the completion request and showing an
 * out-of-range dialog, and a reply with a body opens CompleteChallengesActivity with the same
 * data.
 */
package com.gallenex.dilawri.challenges;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.gson.JsonObject;
import com.gallenex.dilawri.BaseActivity;
import com.gallenex.dilawri.R;
import com.gallenex.dilawri.model.LoginDTO;
import com.gallenex.dilawri.util.DialogUtil;
import com.gallenex.dilawri.util.FontManager;
import com.gallenex.dilawri.util.Session;
import com.rest.ApiClient;
import com.rest.ApiInterface;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.Arrays;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapChallengesActivity extends BaseActivity implements OnMapReadyCallback {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.end_date)
    TextView endDate;
    @BindView(R.id.icon)
    TextView icon;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.prize)
    TextView prize;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.submitBtn)
    Button submitBtn;
    private String challenge_barcode = "";
    /**
     * Sent as Challenge_ID when the challenge is completed.
     */
    private String Challenge_ID = "";
    private GoogleMap mMap;

    /**
     * Center of the challenge area. It is set in onCreate before the map is requested, so once the
     * map exists LocationUpdate never finds it unset.
     */
    private LatLng DealerLatLong;
    /**
     * Held in meters, as both CircleOptions.radius and Location.distanceBetween use meters.
     * onCreate replaces the default with the challenge's own radius.
     */
    private double radius = 100;
    /**
     * Stays false until the first location update that arrives with the map ready, so a submit tap
     * before that shows the out-of-range dialog.
     */
    private boolean InCircle = false;


    @Override
    public void LocationUpdate(LatLng location) {
        // Updates that arrive before onMapReady are dropped, and InCircle keeps its previous
        // value.
        if (mMap != null) {
            // Only the latest position and one circle are shown.
            mMap.clear();
            mMap.addMarker(new MarkerOptions().position(location).title("My Location"));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
            // Centers on the user, then animates to zoom level 10 around the same point.
            CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(location, 10);
            mMap.animateCamera(zoom);


            // The circle marks the challenge area around DealerLatLong, not around the user.
            mMap.addCircle(new CircleOptions()
                    .center(DealerLatLong)
                    .radius(radius)
                    .strokeWidth(10)
                    .strokeColor(Color.RED)
                    .strokePattern(Arrays.<PatternItem>asList(new Dot()))
                    .fillColor(Color.parseColor("#44ff0000")));

            float[] distance = new float[1];

            // The distance in meters is written into distance[0].
            Location.distanceBetween(DealerLatLong.latitude, DealerLatLong.longitude,
                    location.latitude, location.longitude, distance);

            // The test is strictly less than. With a radius of 1609 m, a user 1500 m away is
            // inside, while one 1609 m or more away is outside.
            if (distance[0] < radius) {
                InCircle = true;
            } else {
                InCircle = false;
            }

        }
    }

    /**
     * Empty: this challenge is completed by position alone, and the completion request sends an
     * empty ImageVideoData.
     */
    @Override
    public void ImageCapture(CropImage.ActivityResult result, String base64) {

    }

    @Override
    public void VideoRecording(String inputPath) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_challenges);
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("Challenges");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing key or bad value jumps to the catch, which closes the screen before the map is
        // requested.
        try {
            JSONObject data = new JSONObject(getIntent().getStringExtra("data"));
            // A completed challenge opens its completed screen. finish() does not return, so the
            // fields below are still filled and the map is still requested for this closing
            // screen.
            if (data.getString("Completed").equals("1")) {
                Intent intent = new Intent(this, CompleteChallengesActivity.class);
                intent.putExtra("data", getIntent().getStringExtra("data"));
                startActivity(intent);
                finish();
            }

            icon.setTypeface(FontManager.getTypeface(this, "fontawesome-webfont.ttf"));
            title.setText(data.getString("challenge_name"));
            title2.setText(data.getString("challenge_type"));
            description.setText(data.getString("challenge_description"));
            prize.setText("Challenge Prize: " + data.getString("challenge_prize"));
            // challenge_radius goes through milesToMeters before it is stored, since radius is
            // compared in meters.
            radius = milesToMeters(data.getInt("challenge_radius"));
            icon.setText("\uf276");
            challenge_barcode = data.getString("challenge_barcode");
            Challenge_ID = data.getString("challenge_id");

            // challenge_lat and challenge_lon must both be present; if either is missing, control
            // lands in the catch.
            DealerLatLong = new LatLng(data.getDouble("challenge_lat"), data.getDouble("challenge_lon"));

        } catch (Exception e) {
            e.printStackTrace();
            // Without the challenge's area this screen cannot check the range: it says so and closes.
            Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Reached only when parsing succeeded, so the map is never requested for a screen without
        // a challenge area.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @OnClick(R.id.submitBtn)
    public void onClick() {
        // InCircle reflects only the most recent location update.
        if (InCircle) {
            CallCompleteChelleange();
        } else {
            DialogUtil.showOkDialog(this, "Out of range! Please move towards the challenge area.");
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        StartLocationCapture();
    }


    /**
     * Sends Method 101 with the selected card's card and account numbers and Challenge_ID. Any
     * reply with a body is treated as the challenge being completed.
     */
    public void CallCompleteChelleange() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        // The wait dialog cannot be cancelled, so the user cannot leave it while the request runs;
        // both callbacks close it.
        progressDialog.setCancelable(false);

        JsonObject jsonObject = new JsonObject();
        JsonObject connectionData = new JsonObject();

        connectionData.addProperty("APIKey", "YOUR_API_KEY");
        connectionData.addProperty("ClientTime", "2017-07-04 06:21:53");
        connectionData.addProperty("Method", "101");

        jsonObject.add("ConnectionData", connectionData);


        // The card comes from the session's user details at the selected index, the same lookup
        // the challenge list uses.
        LoginDTO loginDTO = Session.GetInstance(this).getUserDetailMain().DATA.get(Session.GetInstance(this).getSelectedIndex());
        JsonObject requestData = new JsonObject();
        requestData.addProperty("CardNumber", loginDTO.cardnumber);
        requestData.addProperty("AccountNumber", loginDTO.accountnumber);
        requestData.addProperty("Challenge_ID", Challenge_ID);
        requestData.addProperty("ImageVideoData", "");

        jsonObject.add("Data", requestData);


        ApiInterface apiService = ApiClient.getClientChallenge().create(ApiInterface.class);
        Call<JsonObject> call = apiService.ViewChallenges(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.cancel();
                progressDialog.dismiss();

                // Only a missing body counts as failure; the body's content is printed but not
                // checked.
                if (response != null && response.body() != null) {
                    System.out.println("response..." + response.body().toString());
                    Toast.makeText(getActivity(), "Challenge submitted successfully", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MapChallengesActivity.this, CompleteChallengesActivity.class);
                    intent.putExtra("data", getIntent().getStringExtra("data"));
                    startActivity(intent);
                    finish();
                } else {
                    DialogUtil.showOkDialog(getActivity(), "Something went wrong.");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.cancel();
                progressDialog.dismiss();
                // A network failure shows the throwable's message, and an exception from showing
                // it is swallowed.
                try {
                    Toast.makeText(MapChallengesActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                }
            }
        });
    }
}
