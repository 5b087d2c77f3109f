/*
 * Signs a car alarm user in. The button requires both fields to be non-empty, then CallLogin sends
 * the API key, the device model, the name and the password. On HTTP 200, the answer's
 * CorrelationId, ResultCode, ErrorMessage and UserToken are stored in the Session as a UsetDTO
 * together with the typed name and password, and the vehicle list opens in place of this screen. A
 * 401 shows the answer's "Message", other status codes show nothing, and a network failure shows
 * the failure text.
 */
package com.caralarm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.caralarm.model.UsetDTO;
import com.gallenex.dilawri.R;
import com.gallenex.dilawri.util.DialogUtil;
import com.gallenex.dilawri.util.Session;
import com.google.gson.JsonObject;
import com.rest.ApiClient;
import com.rest.ApiInterface;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The car alarm sign-in, opened by HomeActivity.Login when no alarm user is stored. Signs in the
 * way HomeActivity.CallLogin does and opens the vehicle list.
 */
public class CA_LoginActivity extends AppCompatActivity {
    private EditText username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ca_login);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected, so a name made of spaces still goes to the
                // server.
                if (username.getText().length() == 0 || password.getText().length() == 0) {
                    DialogUtil.showOkDialog(CA_LoginActivity.this, "Please Enter User Name and Password");
                } else {
                    CallLogin(username.getText().toString(), password.getText().toString());
                }
            }
        });
    }

    public void CallLogin(final String username, final String password) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait");
        pDialog.show();
        pDialog.setCancelable(false);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // Build.MODEL passes the device's model name along with the credentials.
        Call<JsonObject> call = apiService.login(
                "YOUR_API_KEY",
                Build.MODEL,
                username, password);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pDialog.cancel();
                pDialog.dismiss();
                if (response != null) {
                    try {
                        // A 401 answer has no body(); its Message is in errorBody().
                        JSONObject dr = new JSONObject(response.body() != null ? response.body().toString() : response.errorBody().string());
                        // Only 200 and 401 are handled; any other status code ends here with no
                        // message to the user.
                        if (response.code() == 200) {
                            UsetDTO data = new UsetDTO();
                            data.CorrelationId = dr.getString("CorrelationId");
                            data.ResultCode = dr.getInt("ResultCode");
                            data.ErrorMessage = dr.getString("ErrorMessage");
                            // This token is what CA_DeviceListActivity later reads from the
                            // Session to request the vehicle list.
                            data.UserToken = dr.getString("UserToken");
                            data.username = username;
                            data.password = password;
                            Log.i("NTC APP", "Start Device List Activity");
                            // The user is stored before the next screen starts because
                            // CA_DeviceListActivity reads the token from the Session in its
                            // onCreate.
                            Session.GetInstance(CA_LoginActivity.this).setUserDetail(data);
                            startActivity(new Intent(CA_LoginActivity.this, CA_DeviceListActivity.class));
                            // Finishing here means Back from the vehicle list leaves the app
                            // section rather than returning to the sign-in form.
                            finish();
                        } else if (response.code() == 401) {
                            Toast.makeText(CA_LoginActivity.this, dr.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A 200 answer missing any of the four keys makes getString or getInt
                        // throw here, so nothing is stored and no screen opens.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                pDialog.cancel();
                pDialog.dismiss();
                Toast.makeText(CA_LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
