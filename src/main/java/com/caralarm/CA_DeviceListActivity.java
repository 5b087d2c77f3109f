/*
 * Shows the signed-in alarm user's vehicles as a list of name and VIN rows. onCreate attaches a
 * DeviceAdapter that reads the shared DATA array, which starts empty, and then GetData asks the
 * API for the vehicles using the token that CA_LoginActivity stored in the Session. When the
 * answer arrives, DATA is replaced by the response body and the adapter is told to redraw. An
 * error answer shows its "Message" in a toast, and a network failure shows the failure text.
 */
package com.caralarm;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gallenex.dilawri.R;
import com.gallenex.dilawri.util.Session;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rest.ApiClient;
import com.rest.ApiInterface;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the signed-in alarm user's vehicles, by name and VIN.
 */
public class CA_DeviceListActivity extends AppCompatActivity {
    /**
     * Starts empty, so the list draws zero rows until GetData's answer replaces it. The adapter
     * reads this field on every call, so swapping the reference and notifying is enough to
     * refresh.
     */
    private JsonArray DATA = new JsonArray();
    private DeviceAdapter deviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ca_device_list);
        deviceAdapter = new DeviceAdapter();
        ((ListView) findViewById(R.id.list)).setAdapter(deviceAdapter);
        // The adapter has to exist before the request goes out, because the callback calls
        // notifyDataSetChanged on it.
        GetData();
    }

    public void GetData() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait");
        pDialog.show();
        pDialog.setCancelable(false);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // An empty VIN lists every vehicle of the user.
        Call<JsonArray> call = apiService.getvehiclelist(
                "YOUR_API_KEY",
                Session.GetInstance(this).getUserDetail().UserToken,
                "");

        // On Android, Retrofit delivers enqueue callbacks on the main thread, so the callbacks
        // below can touch the dialog, the toast and the adapter directly.
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                pDialog.cancel();
                pDialog.dismiss();
                try {
                    if (response.body() != null) {
                        DATA = response.body();
                        deviceAdapter.notifyDataSetChanged();
                    } else {
                        // A non-2xx answer has a null body, so the error body is parsed as JSON
                        // for its "Message". If that parse fails, the exception is only printed
                        // and no toast appears.
                        Toast.makeText(CA_DeviceListActivity.this, new JSONObject(response.errorBody().string()).getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                pDialog.cancel();
                pDialog.dismiss();
                Toast.makeText(CA_DeviceListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return DATA.size();
        }

        @Override
        public Object getItem(int position) {
            return DATA.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because the vehicle elements carry no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only inflated when none is offered. Both texts are set
            // on every call, so a reused row never keeps another vehicle's values.
            View row = convertView;
            if (row == null) {
                row = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ca_device_row, parent, false);
            }
            // Each element must be an object with string "name" and "vin" members, which are read
            // as-is for the two TextViews.
            JsonObject vehicle = DATA.get(position).getAsJsonObject();
            ((TextView) row.findViewById(R.id.name)).setText(vehicle.get("name").getAsString());
            ((TextView) row.findViewById(R.id.vin)).setText(vehicle.get("vin").getAsString());
            return row;
        }
    }
}
