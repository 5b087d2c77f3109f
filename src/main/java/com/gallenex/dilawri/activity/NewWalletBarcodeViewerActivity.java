/*
 * Shows the wallet card named by the "from" extra. It reads the number NewWalletScannerActivity
 * stored, under "HOG" for "HOG Rider Card" and "HD" for any other name, shows the name and number,
 * and draws the number as a 600×200 Code 128 barcode.
 */
package com.gallenex.dilawri.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallenex.dilawri.R;
import com.gallenex.dilawri.util.Session;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

/**
 * Shows the wallet card named in the "from" extra: its name, its stored number and that number as
 * a barcode.
 */
public class NewWalletBarcodeViewerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_wallet_barcode_viewer);

        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String from = getIntent().getStringExtra("from");
        // Any name other than "HOG Rider Card" reads the "HD" key.
        String number = Session.GetInstance(this).getStringPref(from.equals("HOG Rider Card") ? "HOG" : "HD");
        ((TextView) findViewById(R.id.lblCardName)).setText(from);
        ((TextView) findViewById(R.id.lblCardNumber)).setText(number);
        // If encoding fails, the exception is printed and the image stays empty while both texts
        // remain shown.
        try {
            ((ImageView) findViewById(R.id.imgBarcode)).setImageBitmap(
                    new BarcodeEncoder().encodeBitmap(number, BarcodeFormat.CODE_128, 600, 200));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
