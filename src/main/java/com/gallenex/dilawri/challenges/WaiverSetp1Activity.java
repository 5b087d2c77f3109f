/*
 * Shows a challenge waiver from intent extras: the "data" challenge JSON, "WaiverHTML",
 * "WaiverID", and "Rider"/"Passenger" flags saying who has already signed. It lists the signers
 * still needed. "I Agree" calls SignWaiver, which posts a Method 102 request with the selected
 * card's card and account numbers, the challenge id and the waiver id. Only a "Success" answer
 * opens the challenge screen that Click picks from challenge_type and closes this one; any other
 * answer shows an error dialog, and a network failure shows its message in a toast.
 */
package com.gallenex.dilawri.challenges;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gallenex.dilawri.R;
import com.gallenex.dilawri.model.LoginDTO;
import com.gallenex.dilawri.util.DialogUtil;
import com.gallenex.dilawri.util.Session;
import com.rest.ApiClient;
import com.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a challenge's waiver and who still has to sign it. "I Agree" signs it (Method 102), then
 * opens the challenge as ViewChallengesActivity does and closes.
 */
public class WaiverSetp1Activity extends AppCompatActivity {
    private JsonObject DATA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiver_setp1);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("Waiver");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The parsed copy is used to read fields, while Click passes the raw "data" string on
        // unchanged to the challenge screen.
        DATA = JsonParser.parseString(getIntent().getStringExtra("data")).getAsJsonObject();
        ((TextView) findViewById(R.id.waiverText)).setText(Html.fromHtml(getIntent().getStringExtra("WaiverHTML")));

        // A missing flag counts as false. So with both flags false the text reads "Rider and
        // Passenger", with only Rider true it reads "Passenger", and with both true nothing
        // follows "To be signed by: ".
        String signers = "";
        if (!getIntent().getBooleanExtra("Rider", false)) {
            signers = "Rider";
        }
        if (!getIntent().getBooleanExtra("Passenger", false)) {
            signers = signers.isEmpty() ? "Passenger" : signers + " and Passenger";
        }
        ((TextView) findViewById(R.id.signers)).setText("To be signed by: " + signers);

        findViewById(R.id.agreeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignWaiver();
            }
        });
    }

    /**
     * Signs the waiver for the selected card (Method 102). Naming neither Rider nor Passenger signs
     * both.
     */
    public void SignWaiver() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        progressDialog.setCancelable(false);

        JsonObject jsonObject = new JsonObject();
        JsonObject connectionData = new JsonObject();

        connectionData.addProperty("APIKey", "YOUR_API_KEY");
        connectionData.addProperty("ClientTime", "2021-04-01 06:21:53");
        connectionData.addProperty("Method", "102");

        jsonObject.add("ConnectionData", connectionData);

        // The Session's selected index picks which stored login entry supplies the card and
        // account numbers.
        LoginDTO loginDTO = Session.GetInstance(this).getUserDetailMain().DATA.get(Session.GetInstance(this).getSelectedIndex());

        JsonObject requestData = new JsonObject();
        requestData.addProperty("CardNumber", loginDTO.cardnumber);
        requestData.addProperty("AccountNumber", loginDTO.accountnumber);
        // The challenge JSON must carry a "challenge_id" member, read as a string.
        requestData.addProperty("ChallengeID", DATA.get("challenge_id").getAsString());
        requestData.addProperty("WaiverID", getIntent().getStringExtra("WaiverID"));

        jsonObject.add("Data", requestData);

        // The request is sent through the ViewChallenges call of the challenge client, as a
        // ConnectionData and Data envelope.
        final Call<JsonObject> call = ApiClient.getClientChallenge().create(ApiInterface.class).ViewChallenges(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.cancel();
                progressDialog.dismiss();

                // Only a body whose "Message" is exactly "Success" counts as signed; no body, or
                // any other text, shows the generic dialog.
                if (response != null && response.body() != null && response.body().get("Message").getAsString().equals("Success")) {
                    // The challenge screen is started before finishing, so the waiver leaves the
                    // back stack and Back from the challenge skips it.
                    Click();
                    finish();
                } else {
                    DialogUtil.showOkDialog(WaiverSetp1Activity.this, "Something went wrong.");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.cancel();
                progressDialog.dismiss();
                try {
                    Toast.makeText(WaiverSetp1Activity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The same type dispatch as ViewChallengesActivity.Click.
     */
    private void Click() {
        Intent intent;
        // "Scan the Barcode" opens the barcode screen and "Picture/Video Submission" opens the
        // image screen; any other type, including unknown ones, opens the map challenge.
        if (DATA.get("challenge_type").getAsString().equals("Scan the Barcode")) {
            intent = new Intent(WaiverSetp1Activity.this, BarCodeChallengesActivity.class);
        } else if (DATA.get("challenge_type").getAsString().equals("Picture/Video Submission")) {
            intent = new Intent(WaiverSetp1Activity.this, ImageChallengesActivity.class);
        } else {
            intent = new Intent(WaiverSetp1Activity.this, MapChallengesActivity.class);
        }
        intent.putExtra("data", getIntent().getStringExtra("data"));
        startActivity(intent);
    }
}
