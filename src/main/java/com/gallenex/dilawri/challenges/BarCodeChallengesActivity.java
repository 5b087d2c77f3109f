/*
 * Shows one scan-the-barcode challenge from the JSON string in the "data" extra, draws its area on
 * a map, and allows a scan only while the last reported position is inside that area. onCreate
 * parses the challenge into fields and only then asks for the map. onMapReady stores the map and
 * calls the base class's StartLocationCapture, and LocationUpdate, overridden here, redraws the
 * map and sets InCircle for each position it receives. The submit button reads InCircle to either
 * launch the ZXing scanner or show a warning. onActivityResult compares the scanned text with
 * challenge_barcode and, on a match, CallCompleteChelleange posts the completion and opens
 * CompleteChallengesActivity with the same "data" extra.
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
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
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

public class BarCodeChallengesActivity extends BaseActivity implements OnMapReadyCallback {

    @BindView(R.id.toolbar)
    Toolbar toolbar;


    /**
     * Stays null until onMapReady, so LocationUpdate ignores positions that arrive before the map
     * exists.
     */
    private GoogleMap mMap;
    /**
     * Centre of the challenge area, from challenge_lat and challenge_lon. The map is requested
     * only after this is set, so it is non-null whenever mMap is.
     */
    private LatLng DealerLatLong;
    /**
     * Compared case-insensitively with the scanner's result in onActivityResult.
     */
    private String challenge_barcode = "";
    private String Challenge_ID="";
    /**
     * Used in meters, both as the drawn circle's radius and against the meter distance from
     * Location.distanceBetween. The default of 100 holds only until onCreate replaces it with
     * milesToMeters of challenge_radius.
     */
    private double radius=100.0;
    /**
     * Reflects only the most recent position received, and is false until the first one arrives,
     * so a tap before any fix always gets the out-of-range dialog.
     */
    private boolean InCircle=false;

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


    /**
     * Runs for each reported position. It redraws the marker and the challenge circle, then
     * recomputes InCircle from the straight-line distance to DealerLatLong.
     */
    @Override
    public void LocationUpdate(LatLng latLng) {
        if (mMap!=null) {
            // Only the latest position and one circle are shown.
            mMap.clear();
            mMap.addMarker(new MarkerOptions().position(latLng).title("My Location"));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

            // moveCamera has already centred on the point at once; this animation then zooms to
            // level 10 on the same point.
            CameraUpdate mapz = CameraUpdateFactory.newLatLngZoom(latLng, 10);
            mMap.animateCamera(mapz);

            mMap.addCircle(new CircleOptions()
                    .center(DealerLatLong)
                    .radius(radius)
                    .strokeWidth(10f)
                    .strokeColor(Color.RED)
                    .strokePattern(Arrays.<PatternItem>asList(new Dot()))
                    .fillColor(Color.parseColor("#44ff0000")));

            // Scanning is only allowed inside the challenge area
            float[] results = new float[1];
            // Writes the distance in meters into results[0], which is why the array needs one
            // slot. With radius 100, a point 80 m away sets InCircle to true, while 100 m or 150 m
            // away sets it to false, because the test below is strictly less-than.
            Location.distanceBetween(DealerLatLong.latitude,
                    DealerLatLong.longitude, latLng.latitude,
                    latLng.longitude, results);
            float distanceInmeters = results[0];
            boolean isWithinRadius = distanceInmeters < radius;
            if (isWithinRadius){
                InCircle=true;
            }
            else{
                InCircle=false;
            }
        }
    }

    /**
     * This screen takes no photo or video, so the base class's media callbacks do nothing here;
     * the scan result comes through onActivityResult instead.
     */
    @Override
    public void ImageCapture(CropImage.ActivityResult result, String base64) {
    }

    @Override
    public void VideoRecording(String path) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_code_challenges);
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("Challenges");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        try {
            // A missing or malformed extra, or any missing key read below, throws and ends in the
            // catch block.
            JSONObject data = new JSONObject(getIntent().getStringExtra("data"));
            String Completed = data.getString("Completed");
            // finish() does not leave this method, so the views and fields below are still filled
            // and the map is still requested.
            if (Completed.equals("1")){
                Intent Chllenge=new Intent(BarCodeChallengesActivity.this, CompleteChallengesActivity.class);
                Chllenge.putExtra("data",getIntent().getStringExtra("data"));
                startActivity(Chllenge);
                finish();
            }

            icon.setTypeface(FontManager.getTypeface(this,
                    "fontawesome-webfont.ttf"));

            title.setText(data.getString("challenge_name"));
            title2.setText(data.getString("challenge_type"));
            description.setText(data.getString("challenge_description"));
            prize.setText("Challenge Prize: "+data.getString("challenge_prize"));
            // getInt reads challenge_radius as a whole number before it is converted to meters.
            radius=milesToMeters(data.getInt("challenge_radius"));
            icon.setText("\uf02a");
            Challenge_ID=data.getString("challenge_id");
            challenge_barcode=data.getString("challenge_barcode");
            DealerLatLong=new LatLng(data.getDouble("challenge_lat"), data.getDouble("challenge_lon"));
        } catch (Exception e) {
            e.printStackTrace();
            // Without the challenge's area this screen cannot check the range: it says so and closes.
            Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Reached only when parsing succeeded, because the catch block returns.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @OnClick(R.id.submitBtn)
    public void onClick() {
        if (InCircle){
            // Opens the ZXing scanner; its answer comes back through onActivityResult.
            IntentIntegrator intentIntegrator = new IntentIntegrator(this);
            intentIntegrator.initiateScan();
        }
        else{
            DialogUtil.showOkDialog(this,"Out of range! Please move towards the challenge area.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those are passed on to the base class.
        IntentResult result=IntentIntegrator.parseActivityResult(requestCode,resultCode,data);
        if (result!=null){
            // A null content means the scan ended without a code, for example when it is backed
            // out of.
            if (result.getContents()==null){
                Toast.makeText(this,"Cancelled",Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(this,"Scanned: "+result.getContents(),Toast.LENGTH_LONG).show();
                // Case-insensitive, so "abc123" matches "ABC123". A mismatch shows only the
                // "Scanned" toast and sends nothing.
                if (result.getContents().equalsIgnoreCase(challenge_barcode)){
                    CallCompleteChelleange();
                }
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            // Location capture starts only once the map exists, so the first LocationUpdate can
            // already draw.
            StartLocationCapture();
    }



    /**
     * Posts the completion of this challenge for the account selected in Session, with an empty
     * media field. On any response with a body, it opens CompleteChallengesActivity and closes
     * this screen.
     */
    public void CallCompleteChelleange(){
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Please Wait");
        dialog.show();
        // The dialog cannot be cancelled, so it stays until one of the two callbacks below
        // dismisses it.
        dialog.setCancelable(false);

        JsonObject MainObject = new JsonObject();
        JsonObject ConnectionData = new JsonObject();
        ConnectionData.addProperty("APIKey", "YOUR_API_KEY");
        ConnectionData.addProperty("ClientTime", "2017-07-04 06:21:53");
        ConnectionData.addProperty("Method", "101");

        MainObject.add("ConnectionData", ConnectionData);


        // Picks the account at the session's selected index in the DATA list; the card and account
        // numbers sent come from it.
        LoginDTO mLoginData = Session.GetInstance(BarCodeChallengesActivity.this).getUserDetailMain().DATA.get(Session.GetInstance(BarCodeChallengesActivity.this).getSelectedIndex());

        JsonObject Data = new JsonObject();
        Data.addProperty("CardNumber", mLoginData.cardnumber);
        Data.addProperty("AccountNumber", mLoginData.accountnumber);
        Data.addProperty("Challenge_ID", Challenge_ID);
        // A barcode challenge carries no media, so the request keeps the same shape as the image
        // screen's but with an empty string here.
        Data.addProperty("ImageVideoData","");

        MainObject.add("Data", Data);

        // enqueue runs the request in the background, and Retrofit delivers the callbacks on the
        // main thread, so they can touch the UI.
        final Call<JsonObject> call = ApiClient.getClientChallenge().create(ApiInterface.class).ViewChallenges(MainObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dialog.cancel();
                dialog.dismiss();
                // Any non-null body counts as success, whatever it contains. An HTTP error status
                // gives a null body in Retrofit and so shows the dialog.
                if (response != null && response.body() != null) {
                    System.out.println("response..."+response.body().toString());
                    Toast.makeText(getActivity(), "Challenge submitted successfully", Toast.LENGTH_SHORT).show();
                    Intent Chllenge=new Intent(BarCodeChallengesActivity.this, CompleteChallengesActivity.class);
                    // The original extra is forwarded so that the completion screen shows the same
                    // challenge.
                    Chllenge.putExtra("data",getIntent().getStringExtra("data"));
                    startActivity(Chllenge);
                    finish();
                } else {
                    DialogUtil.showOkDialog(getActivity(), "Something went wrong.");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dialog.cancel();
                dialog.dismiss();
                try {
                    Toast.makeText(BarCodeChallengesActivity.this,t.getMessage(),Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }

            }
        });
    }

}
