/*
 * Lists the challenges for the card selected in the session and opens the matching challenge
 * screen when a row is tapped. onResume empties DATA, and CallData reloads it from the server with
 * Method 100, then refreshes the adapter. A tap on an unfinished challenge that has waivers
 * enabled first goes through ChechChallenges. That method asks the server, with Method 103, for
 * the waiver status, then either opens the challenge or starts the waiver flow. Any other tap goes
 * straight to Click, which picks the screen from challenge_type. Every challenge screen receives
 * the row's JSON as the "data" string extra.
 */
package com.gallenex.dilawri.challenges;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.gallenex.dilawri.R;
import com.gallenex.dilawri.adapter.ChallengesAdapter;
import com.gallenex.dilawri.model.LoginDTO;
import com.gallenex.dilawri.util.MarshMallowPermission;
import com.gallenex.dilawri.util.RecyclerItemClickListener;
import com.gallenex.dilawri.util.Session;
import com.rest.ApiClient;
import com.rest.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewChallengesActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.list)
    RecyclerView list;
    /**
     * Passed to ChallengesAdapter at creation. It is only cleared and refilled in place, never
     * replaced, and notifyDataSetChanged follows each refill.
     */
    private List<JsonObject> DATA = new ArrayList<>();
    private ChallengesAdapter challengesAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_challenges);
        ButterKnife.bind(this);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("Challenges");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Coarse location is asked for only when it is not yet granted; the list loads either way.
        MarshMallowPermission marshMallowPermission = new MarshMallowPermission(ViewChallengesActivity.this);
        if (!marshMallowPermission.isPermissionForACCESS_COARSE_LOCATION()) {
            marshMallowPermission.requestPermissionForACCESS_COARSE_LOCATION();
        }

        challengesAdapter = new ChallengesAdapter(ViewChallengesActivity.this, DATA);
        list.setLayoutManager(new LinearLayoutManager(ViewChallengesActivity.this));
        list.setAdapter(challengesAdapter);
        list.addOnItemTouchListener(new RecyclerItemClickListener(ViewChallengesActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // For an unfinished challenge, a challenge_iswaiverenable of "1" means a server
                // waiver check comes first; any other value opens it at once. For example,
                // Completed "0" with waiver "1" goes to ChechChallenges.
                if (!DATA.get(position).get("Completed").getAsString().equals("1")) {
                    if (DATA.get(position).get("challenge_iswaiverenable").getAsString().equals("1")) {
                        ChechChallenges(position);
                    } else {
                        Click(position);
                    }
                } else {
                    // Completed challenges open directly, even when waivers are enabled.
                    Click(position);
                }
            }
        }));


    }

    /**
     * Chooses the screen by the exact challenge_type text. Any other type, including one that
     * differs only in case or spacing, opens MapChallengesActivity.
     */
    private void Click(int position) {
        if (DATA.get(position).get("challenge_type").getAsString().equals("Scan the Barcode")) {
            Intent intent = new Intent(ViewChallengesActivity.this, BarCodeChallengesActivity.class);
            intent.putExtra("data", DATA.get(position).toString());
            startActivity(intent);
        } else if (DATA.get(position).get("challenge_type").getAsString().equals("Picture/Video Submission")) {
            Intent intent = new Intent(ViewChallengesActivity.this, ImageChallengesActivity.class);
            intent.putExtra("data", DATA.get(position).toString());
            startActivity(intent);
        } else {
            Intent intent = new Intent(ViewChallengesActivity.this, MapChallengesActivity.class);
            intent.putExtra("data", DATA.get(position).toString());
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is emptied on every return from a challenge screen; CallData's reply fills it
        // anew.
        DATA.clear();
        CallData();
    }

    /**
     * Asks the server (Method 103) whether the waivers for this challenge are signed. With both
     * signed, the challenge opens from its row in the list as it stands when the reply arrives.
     */
    public void ChechChallenges(final int position) {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        // The wait dialog cannot be dismissed by the user; both callbacks close it.
        progressDialog.setCancelable(false);
        // The list may be reloaded before the reply comes, so the challenge is kept, not its row.
        final JsonObject challenge = DATA.get(position);

        // Every request is an envelope of ConnectionData, which holds the method number, and Data,
        // which holds the card and account numbers.
        JsonObject jsonObject = new JsonObject();
        JsonObject connectionData = new JsonObject();

        connectionData.addProperty("APIKey", "YOUR_API_KEY");
        connectionData.addProperty("ClientTime", "2021-04-01 06:21:53");
        connectionData.addProperty("Method", "103");

        jsonObject.add("ConnectionData", connectionData);


        LoginDTO loginDTO = Session.GetInstance(this).getUserDetailMain().DATA.get(Session.GetInstance(this).getSelectedIndex());

        JsonObject requestData = new JsonObject();
        requestData.addProperty("CardNumber", loginDTO.cardnumber);
        requestData.addProperty("AccountNumber", loginDTO.accountnumber);
        // The key here is ChallengeID, while the completion request on the map screen sends
        // Challenge_ID.
        requestData.addProperty("ChallengeID", challenge.get("challenge_id").getAsString());

        jsonObject.add("Data", requestData);

        final ApiInterface apiService = ApiClient.getClientChallenge().create(ApiInterface.class);
        // Listing, the waiver check and completion all go through the ViewChallenges call and
        // differ only in Method and Data.
        final Call<JsonObject> call = apiService.ViewChallenges(jsonObject);

        Log.e("url", call.request().url().toString());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.cancel();
                progressDialog.dismiss();

                if (response != null && response.body() != null) {
                    Log.e("response", response.body().toString());
                    // Only a "Success" message goes on. Any other message, or a missing body, just
                    // closes the dialog.
                    if (response.body().get("Message").getAsString().equals("Success")) {

                        if ((response.body().get("Rider").getAsBoolean()) && (response.body().get("Passenger").getAsBoolean())) {
                            // Gson's JsonObject equality compares contents, so the challenge is
                            // still found after a reload has replaced the rows with equal objects.
                            // If it is gone, nothing opens.
                            if (DATA.contains(challenge)) Click(DATA.indexOf(challenge));

                        } else {

                            // Otherwise the waiver flow starts with both flags, the waiver HTML
                            // and ID, the tapped row's position and the challenge JSON.
                            Intent intent = new Intent(ViewChallengesActivity.this, WaiverSetp1Activity.class);
                            intent.putExtra("Rider", response.body().get("Rider").getAsBoolean());
                            intent.putExtra("Passenger", response.body().get("Passenger").getAsBoolean());
                            intent.putExtra("WaiverHTML", response.body().get("WaiverHTML").getAsString());
                            intent.putExtra("position", position);
                            intent.putExtra("data", challenge.toString());
                            intent.putExtra("WaiverID", response.body().get("WaiverID").getAsString());
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failure shows the throwable's message, and errors from the toast itself are
                // ignored.
                progressDialog.cancel();
                progressDialog.dismiss();

                try {
                    Toast.makeText(ViewChallengesActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Fetches the selected card's challenges (Method 100) and puts them in DATA in place of the
     * rows it held, so an earlier load still pending adds no second copy.
     */
    public void CallData() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        progressDialog.setCancelable(false);

        JsonObject jsonObject = new JsonObject();
        JsonObject connectionData = new JsonObject();

        connectionData.addProperty("APIKey", "YOUR_API_KEY");
        connectionData.addProperty("ClientTime", "2017-07-04 06:21:53");
        connectionData.addProperty("Method", "100");

        jsonObject.add("ConnectionData", connectionData);


        // The card is the session's user entry at the selected index.
        LoginDTO loginDTO = Session.GetInstance(this).getUserDetailMain().DATA.get(Session.GetInstance(this).getSelectedIndex());

        JsonObject requestData = new JsonObject();
        requestData.addProperty("CardNumber", loginDTO.cardnumber);
        requestData.addProperty("AccountNumber", loginDTO.accountnumber);

        jsonObject.add("Data", requestData);

        final ApiInterface apiService = ApiClient.getClientChallenge().create(ApiInterface.class);
        final Call<JsonObject> call = apiService.ViewChallenges(jsonObject);

        Log.e("url", call.request().url().toString());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.cancel();
                progressDialog.dismiss();

                if (response != null && response.body() != null) {
                    DATA.clear();
                    // Each element of GetChallengesByCardNumber becomes one row, in server order;
                    // for example, three elements give three rows.
                    for (int i = 0; i < response.body().get("GetChallengesByCardNumber").getAsJsonArray().size(); i++) {
                        DATA.add(response.body().get("GetChallengesByCardNumber").getAsJsonArray().get(i).getAsJsonObject());
                    }

                    // Only a reply with a body refreshes the adapter. On failure the list stays as
                    // empty as onResume left it.
                    challengesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.cancel();
                progressDialog.dismiss();
                try {
                    Toast.makeText(ViewChallengesActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                }
            }
        });
    }

}
