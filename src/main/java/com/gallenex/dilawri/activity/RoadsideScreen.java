/*
 * Shows the dealer's roadside-assistance phone number as a single list row and phones it when the
 * row is tapped. A tap stores the row's number in mobile, then asks for CALL_PHONE if it is not
 * yet granted, or calls CALL directly. When permission is granted later,
 * onRequestPermissionsResult calls CALL. CALL confirms with a dialog and then dials, reading the
 * number saved by the tap.
 */
package com.gallenex.dilawri.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallenex.dilawri.R;
import com.gallenex.dilawri.util.Session;

public class RoadsideScreen  extends Activity {

    /**
     * Matched in onRequestPermissionsResult, so only the answer to this request triggers a call.
     */
    public static final int MY_PERMISSIONS_REQUEST = 42;
    /**
     * desc, thumb and title are parallel one-element arrays indexed by list position. The adapter
     * takes its count from title, so all three must keep the same length.
     */
    private String[] desc = {Session.GetInstance(this).getConfig().dealerInfo.dealerRoadsideAssistance};
    private int[] thumb = {R.drawable.salesman};
    private String[] title = {"Tap to Call"};
    /**
     * Set by the last tap and read when the dialog's Ok button dials.
     */
    private String mobile = "";

    @BindView(R.id.listview_roadside)
    ListView listviewRoadside;
    @BindView(R.id.menu)
    TextView menu;
    @BindView(R.id.aboutus_background)
    RelativeLayout aboutusBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.roadside);
        // Must follow setContentView: ButterKnife fills the @BindView fields from the inflated
        // layout through RoadsideScreen_ViewBinding.
        ButterKnife.bind(this);

        listviewRoadside.setAdapter(new VersionAdapter(this));

        listviewRoadside.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Trimmed, so stray spaces in the configured number do not end up in the tel: URI.
                mobile = desc[position].trim();

                if (position == 0) {
                        if (ActivityCompat.checkSelfPermission(RoadsideScreen.this, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // The call is not placed here. It happens in
                            // onRequestPermissionsResult once the user grants the permission, and
                            // denial does nothing.
                            ActivityCompat.requestPermissions(RoadsideScreen.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST);

                    } else {
                        CALL();
                    }
                }


            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    class VersionAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public VersionAdapter(RoadsideScreen context) {
            this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return title.length;
        }

        /**
         * Returns the position itself, since the rows are read straight from the parallel arrays.
         */
        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled row is reused and only its contents are reset below.
            if (view == null) {
                view = this.layoutInflater.inflate(R.layout.financial_list_item, null);
            }
            ImageView thumbView = (ImageView) view.findViewById(R.id.thumb);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            TextView descView = (TextView) view.findViewById(R.id.desc);
            thumbView.setBackgroundResource(thumb[position]);
            titleView.setText(title[position]);
            descView.setText(desc[position]);
            return view;
        }
    }
    /**
     * Asks for confirmation first. Ok sends ACTION_CALL, which dials mobile at once without
     * opening the dialer, and so needs CALL_PHONE. Cancel only closes the dialog.
     */
    public void CALL() {
        // setup the alert builder
        final  AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Call");
        builder.setMessage("Would You Like To Call \n" + mobile)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                        startActivity(callIntent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST) {
            // An empty result array means the request was interrupted, so no call is made.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CALL();
            }
        }
    }

    }
