package com.gallenex.dilawri.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gallenex.dilawri.util.Session;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Scans the card named in the "from" extra and stores what was read under the key the wallet
 * reads for that card ("HOG" or "HD"), then closes. A cancelled scan stores nothing.
 */
public class NewWalletScannerActivity extends Activity {
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getStringExtra("from");
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.setPrompt("Scan your " + from);
        intentIntegrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                Session.GetInstance(this).putStringPref(from.equals("HOG Rider Card") ? "HOG" : "HD", result.getContents());
            }
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
